package talent.common.more;

/**
 * Status string plus the latest edition text.
 */
public class versionInfo{
	public String status;
	public String latestSoftwareEdition;

	/** Whether the latest edition is newer than the given one, comparing the dotted numbers one by one; no latest edition is not newer. */
	public boolean isNewerThan(String edition) {
		if (latestSoftwareEdition == null) return false;
		String[] latest = latestSoftwareEdition.split("\\."), given = edition.split("\\.");
		for (int i = 0; i < Math.max(latest.length, given.length); i++) {
			int l = i < latest.length ? Integer.parseInt(latest[i].trim()) : 0;
			int g = i < given.length ? Integer.parseInt(given[i].trim()) : 0;
			if (l != g) return l > g;
		}
		return false;
	}
}

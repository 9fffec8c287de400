package talent.common.more;

/**
 * Status string plus the latest edition text, with no parsing done here.
 */
public class versionInfo{
	public String status;
	public String latestSoftwareEdition;
}

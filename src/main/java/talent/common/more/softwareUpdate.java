/*
 * Public-field record of a software package's name, edition, url and type.
 */
package talent.common.more;

public class softwareUpdate {
	public String name;
	public String edition;
	public String url;
	public String type;
	public String typeStr;
}

/*
 * Pairs a status string with one softwareUpdate record.
 */
package talent.common.more;

public class versionGetInfo{
	public String status;
	public softwareUpdate soft;
}

package talent.common.control.utils;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * 判断字符串是否为空：null 或 "" 都算空
	 */
	public static boolean isEmpty(String input) {
		return input == null || "".equals(input);
	}
}

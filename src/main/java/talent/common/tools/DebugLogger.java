/*
 * Logging helpers whose bodies are all empty, so each call, at any level, discards its tag and
 * text and does nothing.
 */
package talent.common.tools;

/**
 * 
 * log日志，方便测试时使用
 * 
 * 
 */
public class DebugLogger {
	public static void v(String tag, String text) {
	}

	public static void d(String tag, String text) {
	}

	public static void i(String tag, String text) {
	}

	public static void w(String tag, String text) {
	}

	public static void e(String tag, String text) {
	}

	public static void wtf(String tag, String text) {
	}
}

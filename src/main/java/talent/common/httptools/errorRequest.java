/*
 * Holds a failed request's status and error text, which no code here assigns; both are only read
 * through the getters.
 */
package talent.common.httptools;

/**
 * 请求失败时的回复：{"status":"false","error":"密码错误"}
 */
public class errorRequest {
	private String status;
	private String error;

	public String getStatus() {
		return status;
	}

	public String getError() {
		return error;
	}
}

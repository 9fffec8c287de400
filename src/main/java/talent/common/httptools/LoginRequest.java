/*
 * Read-only holder of a parsed login reply; status stays a string, and userInfo uses the greenDAO
 * UserInfo entity type.
 */
package talent.common.httptools;

import talent.common.greendao.UserInfo;

/**
 * 登录和获取用户信息的回复：{"status":"true","userInfo":{...}}
 */
public class LoginRequest {
	private String status;
	private UserInfo userInfo;

	public String getStatus() {
		return status;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}
}

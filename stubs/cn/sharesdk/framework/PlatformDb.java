// Stand-in for the ShareSDK sign-in/share service: the signed-in account of a platform. The
// values are derived from the platform name, e.g. QQ gives user id "qq-user-1" and token
// "qq-token-1".
package cn.sharesdk.framework;

public class PlatformDb {

	private final String key;
	private final String platformName;

	PlatformDb(String platformName) {
		this.platformName = platformName;
		this.key = platformName.toLowerCase();
	}

	public String getUserId() {
		return key + "-user-1";
	}

	public String getToken() {
		return key + "-token-1";
	}

	public String getUserName() {
		return platformName + "用户";
	}

	/** No avatar: "". */
	public String getUserIcon() {
		return "";
	}

	/** Seconds the token stays valid. */
	public long getExpiresIn() {
		return 7776000L;
	}
}

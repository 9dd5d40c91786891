// Stand-in for the upload SDK's Global (com.tencent.upload.common): holds the credentials set by UploadManager.authorize.
package com.tencent.upload.common;

import FileCloud.stAuth;

public class Global {

	private static String appId = "";
	private static String userId = "";
	private static String sign = "";

	public static synchronized void setAuth(String appId, String userId, String sign) {
		Global.appId = appId;
		Global.userId = userId;
		Global.sign = sign;
	}

	/**
	 * A new struct each time, because requests change its sign (setSign).
	 */
	public static synchronized stAuth getAuth() {
		return new stAuth(appId, userId, sign);
	}
}

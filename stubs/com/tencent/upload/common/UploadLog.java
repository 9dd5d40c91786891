// Stand-in for the upload SDK's UploadLog (com.tencent.upload.common): logs through android.util.Log.
package com.tencent.upload.common;

import android.util.Log;

public class UploadLog {

	public static void error(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}
}

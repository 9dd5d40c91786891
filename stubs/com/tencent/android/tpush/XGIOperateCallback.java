// Stand-in for XG push's XGIOperateCallback (com.tencent.android.tpush): the outcome of XGPushManager.registerPush.
package com.tencent.android.tpush;

/**
 * Told on the main thread whether a registration worked.
 */
public interface XGIOperateCallback {

	/**
	 * @param data the registered account
	 * @param flag 0
	 */
	void onSuccess(Object data, int flag);

	/**
	 * @param data the account that could not be registered
	 * @param errCode the server's HTTP status, or -1 when there was no usable answer
	 * @param msg what went wrong
	 */
	void onFail(Object data, int errCode, String msg);
}

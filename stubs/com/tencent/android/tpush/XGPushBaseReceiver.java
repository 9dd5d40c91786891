// Stand-in for XG push's XGPushBaseReceiver (com.tencent.android.tpush): turns a delivered push broadcast into callbacks.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * XGPushManager delivers each fetched message as a broadcast with action ACTION_PUSH_MESSAGE
 * (the manifest registers the app's subclass for it); onReceive hands it on as a shown
 * notification.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	static final String EXTRA_MSG_ID = "msgId";
	static final String EXTRA_TITLE = "title";
	static final String EXTRA_CONTENT = "content";
	static final String EXTRA_CUSTOM_CONTENT = "customContent";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
			return;
		}
		XGPushShowedResult result = new XGPushShowedResult(intent.getLongExtra(EXTRA_MSG_ID, 0L),
				getString(intent, EXTRA_TITLE), getString(intent, EXTRA_CONTENT),
				getString(intent, EXTRA_CUSTOM_CONTENT));
		onNotifactionShowedResult(context, result);
	}

	private static String getString(Intent intent, String name) {
		String value = intent.getStringExtra(name);
		return value == null ? "" : value;
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);
}

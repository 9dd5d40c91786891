// Stand-in for XG push's XGPushClickedResult (com.tencent.android.tpush): what the user did with a shown notification.
package com.tencent.android.tpush;

public class XGPushClickedResult {

	private long actionType;
	private String customContent;

	/**
	 * @param actionType 0 when the notification was clicked, 2 when it was cleared
	 * @param customContent the message's custom key-values as a JSON object string
	 */
	public XGPushClickedResult(long actionType, String customContent) {
		this.actionType = actionType;
		this.customContent = customContent;
	}

	public long getActionType() {
		return actionType;
	}

	public String getCustomContent() {
		return customContent;
	}

	@Override
	public String toString() {
		return "XGPushClickedResult [actionType=" + actionType + ", customContent=" + customContent + "]";
	}
}

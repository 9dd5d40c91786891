// Stand-in for XG push's XGPushShowedResult (com.tencent.android.tpush): a push message shown as a notification.
package com.tencent.android.tpush;

public class XGPushShowedResult {

	private long msgId;
	private String title;
	private String content;
	private String customContent;

	public XGPushShowedResult(long msgId, String title, String content, String customContent) {
		this.msgId = msgId;
		this.title = title;
		this.content = content;
		this.customContent = customContent;
	}

	public long getMsgId() {
		return msgId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	/**
	 * @return the message's custom key-values as a JSON object string
	 */
	public String getCustomContent() {
		return customContent;
	}

	@Override
	public String toString() {
		return "XGPushShowedResult [msgId=" + msgId + ", title=" + title + ", content=" + content
				+ ", customContent=" + customContent + "]";
	}
}

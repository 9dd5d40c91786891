// Stand-in for XG push's XGPushTextMessage (com.tencent.android.tpush): a message passed through without a notification.
package com.tencent.android.tpush;

public class XGPushTextMessage {

	private String title;
	private String content;
	private String customContent;

	public XGPushTextMessage(String title, String content, String customContent) {
		this.title = title;
		this.content = content;
		this.customContent = customContent;
	}

	public String getCustomContent() {
		return customContent;
	}

	@Override
	public String toString() {
		return "XGPushTextMessage [title=" + title + ", content=" + content + ", customContent="
				+ customContent + "]";
	}
}

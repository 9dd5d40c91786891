// Stand-in for the upload SDK's FileDeleteTask (com.tencent.upload.task.impl): deletes an uploaded file by URL.
package com.tencent.upload.task.impl;

public class FileDeleteTask {

	/**
	 * Called from the command's worker thread; onSuccess gets null.
	 */
	public interface IListener {
		void onSuccess(Void result);

		void onFailure(int ret, String msg);
	}

	private String url;
	private IListener listener;

	public FileDeleteTask(String url, IListener listener) {
		this.url = url;
		this.listener = listener;
	}

	public String getUrl() {
		return url;
	}

	public IListener getListener() {
		return listener;
	}
}

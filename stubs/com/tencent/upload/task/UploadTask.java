// Stand-in for the upload SDK's UploadTask (com.tencent.upload.task): a local file to upload and its listener.
package com.tencent.upload.task;

public abstract class UploadTask implements ITask {

	private String filePath;
	private IUploadTaskListener listener;

	protected UploadTask(String filePath, IUploadTaskListener listener) {
		this.filePath = filePath;
		this.listener = listener;
	}

	public String getFilePath() {
		return filePath;
	}

	public IUploadTaskListener getListener() {
		return listener;
	}
}

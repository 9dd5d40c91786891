// Stand-in for the upload SDK's IUploadTaskListener (com.tencent.upload.task): hears how an upload goes.
package com.tencent.upload.task;

import com.tencent.upload.task.data.FileInfo;

/**
 * Progress comes from the upload's worker thread; exactly one of onUploadSucceed / onUploadFailed
 * ends each upload, on the main thread.
 */
public interface IUploadTaskListener {

	void onUploadSucceed(FileInfo result);

	void onUploadFailed(int errorCode, String errorMsg);

	void onUploadProgress(long totalSize, long sentSize);

	void onUploadStateChange(ITask.TaskState state);
}

// Stand-in for the upload SDK's UploadManager (com.tencent.upload): uploads and deletes files in the cloud.
package com.tencent.upload;

import FileCloud.FileCommitRsp;
import FileCloud.FileDeleteRsp;
import FileCloud.FileUploadRsp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.upload.common.Global;
import com.tencent.upload.common.UploadLog;
import com.tencent.upload.network.transport.NetworkTransport;
import com.tencent.upload.request.file.FileCommitRequest;
import com.tencent.upload.request.file.FileDeleteRequest;
import com.tencent.upload.request.file.FileUploadRequest;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.UploadTask;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.FileDeleteTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * upload and sendCommand return at once; the work runs on a worker thread, which also calls the
 * task's listener, but for an upload's outcome (succeeded or failed), which comes on the main thread.
 *
 * An upload sends the file in chunks of CHUNK_SIZE under a new session (FileUploadRequest, one
 * per chunk, each answered with the bytes the cloud now holds), then commits the session
 * (FileCommitRequest), and the commit answer carries the file's URL.
 */
public class UploadManager {

	/** The local file could not be opened or read. */
	public static final int ERROR_FILE = -100;
	/** The cloud could not be reached or answered something unreadable. */
	public static final int ERROR_NETWORK = -101;

	private static final long CHUNK_SIZE = 64 * 1024;

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger();

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "upload-" + count.incrementAndGet());
			t.setDaemon(true);
			return t;
		}
	});

	public static void authorize(String appId, String userId, String sign) {
		Global.setAuth(appId, userId, sign);
	}

	/**
	 * Tasks are not persisted, so persistenceId is not used.
	 */
	public UploadManager(Context context, String persistenceId) {
	}

	public void upload(final UploadTask task) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				doUpload(task);
			}
		});
	}

	public void sendCommand(final FileDeleteTask task) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				doDelete(task);
			}
		});
	}

	private void doUpload(UploadTask task) {
		IUploadTaskListener listener = task.getListener();
		listener.onUploadStateChange(ITask.TaskState.UPLOADING);

		String url = null;
		int errorCode = 0;
		String errorMsg = null;
		InputStream in = null;
		try {
			String path = task.getFilePath();
			File file = new File(path);
			in = new FileInputStream(file);

			String session = UUID.randomUUID().toString();
			long offset = 0;
			FileUploadRequest request;
			do {
				request = new FileUploadRequest(path, in, session, offset, CHUNK_SIZE);
				FileUploadRsp rsp = new FileUploadRsp();
				NetworkTransport.send(request, rsp);
				if (rsp.result.ret != 0) {
					errorCode = rsp.result.ret;
					errorMsg = rsp.result.msg;
					break;
				}
				offset += request.getDataLength();
				listener.onUploadProgress(request.fileSize, offset);
			} while (!request.isComplete());

			if (errorMsg == null) {
				FileCommitRsp rsp = new FileCommitRsp();
				NetworkTransport.send(new FileCommitRequest(session, file.getName()), rsp);
				if (rsp.result.ret != 0) {
					errorCode = rsp.result.ret;
					errorMsg = rsp.result.msg;
				} else {
					url = rsp.status.get(session);
				}
			}
		} catch (FileNotFoundException e) {
			UploadLog.error("UploadManager", "open file error!", e);
			errorCode = ERROR_FILE;
			errorMsg = e.getMessage();
		} catch (Exception e) {
			UploadLog.error("UploadManager", "upload error!", e);
			errorCode = ERROR_NETWORK;
			errorMsg = e.getMessage();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					UploadLog.error("UploadManager", "close file error!", e);
				}
			}
		}

		// The outcome is reported on the main thread: the app's listeners build HTTP handlers there,
		// which need a looper.
		final IUploadTaskListener done = listener;
		final String doneUrl = url;
		final int doneCode = errorCode;
		final String doneMsg = errorMsg;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (doneUrl != null) {
					FileInfo info = new FileInfo();
					info.url = doneUrl;
					done.onUploadStateChange(ITask.TaskState.SUCCEED);
					done.onUploadSucceed(info);
				} else {
					done.onUploadStateChange(ITask.TaskState.FAILED);
					done.onUploadFailed(doneCode, doneMsg);
				}
			}
		});
	}

	private void doDelete(FileDeleteTask task) {
		int ret;
		String msg;
		try {
			FileDeleteRsp rsp = new FileDeleteRsp();
			NetworkTransport.send(new FileDeleteRequest(task.getUrl()), rsp);
			ret = rsp.result.ret;
			msg = rsp.result.msg;
		} catch (Exception e) {
			UploadLog.error("UploadManager", "delete error!", e);
			ret = ERROR_NETWORK;
			msg = e.getMessage();
		}

		if (ret == 0) {
			task.getListener().onSuccess(null);
		} else {
			task.getListener().onFailure(ret, msg);
		}
	}
}

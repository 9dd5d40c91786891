/*
 * Uploads a new product's images and attachments, then posts the product. onPreExecute shows a
 * progress dialog. doInBackground uploads each image and then each attachment through the upload
 * manager, waits for every callback, and swaps the request's lists for lists holding the uploaded
 * URLs. onPostExecute closes the dialog and, if that step returned true, posts the changed request
 * to "/product/create" with the ProductCreateHandler. Upload failures reach that same handler
 * through setErrorMessage and handleFailure, and the product is then never posted.
 */
package com.pelrano.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.pelrano.exceptions.NetworkNotConnectException;
import com.pelrano.utils.QCloudUtils;
import com.pelrano.vo.request.ProductCreateReq;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.UploadTask;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.PhotoUploadTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 上传图片的异步TASK。
 *
 */
public class ProductCreateTask extends AsyncTask<Void, Integer, Boolean> {

	Context ctx;

	ProductCreateReq req;

	/**
	 * Created in onPreExecute and dismissed in onPostExecute, which rely on that order.
	 */
	ProgressDialog dialog;

	ProductCreateHandler handler;

	public ProductCreateTask(Context ctx, ProductCreateReq req, ProductCreateHandler handler) {
		this.ctx = ctx;
		this.req = req;
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		// Indeterminate and not cancelable, so the user cannot close it while uploads run.
		dialog = ProgressDialog.show(ctx, null, "正在发布中。因发布内容较多，请稍候。", true,
				false);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		dialog.dismiss();
		if (result) {
			try {
				// A NetworkNotConnectException is only printed. In that case nothing is posted and
				// the dialog has already been dismissed.
				ObjectOnlyClient.post(ctx, "/product/create", req, handler);
			} catch (NetworkNotConnectException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {

	}

	/**
	 * 上传图片和附件，等待全部上传完成后替换为上传后的地址。
	 */
	@Override
	protected Boolean doInBackground(Void... params) {

		// Stays false when both lists are null. onPostExecute then posts nothing.
		boolean success = false;

		// Shared by the image and attachment phases. Any failed callback sets it, and each wait
		// loop returns false once it sees it set.
		final AtomicBoolean uploadFailed = new AtomicBoolean(false);

		List<ProductCreateReq.ImageFile> imageList = req.getImageFiles();
		if (imageList != null) {

			// Written by the upload callbacks and read by the wait loop below, so it is wrapped in
			// a synchronized list.
			final List<ProductCreateReq.ImageFile> imageUrls = Collections
					.synchronizedList(new ArrayList<ProductCreateReq.ImageFile>());

			for (int i = 0; i < imageList.size(); i++) {

				final ProductCreateReq.ImageFile image = imageList.get(i);

				final UploadTask task = new PhotoUploadTask(image.getImage(),
						new IUploadTaskListener() {

							@Override
							public void onUploadFailed(int errorCode,
									String errorMsg) {
								Log.e("QCloudUtils", errorCode + errorMsg);
								handler.setErrorMessage("图片上传失败，" + errorMsg);
								handler.handleFailure();
								uploadFailed.set(true);
							}

							@Override
							public void onUploadProgress(long totalSize,
									long recvDataSize) {
								Log.w("QCloudUtils", recvDataSize + "");
							}

							@Override
							public void onUploadStateChange(ITask.TaskState state) {
								Log.w("QCloudUtils", state.getDesc());
							}

							@Override
							public void onUploadSucceed(FileInfo result) {
								Log.w("QCloudUtils", result.url);
								ProductCreateReq.ImageFile imf = new ProductCreateReq.ImageFile();
								imf.setImage(result.url);
								// URLs are added in the order uploads finish, so this list need
								// not follow the order of imageList.
								imageUrls.add(imf);

							}
						});
				QCloudUtils.getInstance().getUploadManager().upload(task);
			}

			// 等待所有图片上传回调完成
			boolean wait = true;
			// Loops without sleeping until the count of finished uploads equals the count of
			// images. For example, with 3 images it exits once the third URL is added. A failure
			// ends it early with false.
			while (wait) {
				if (uploadFailed.get()) {
					return false;
				}
				if (imageList.size() == imageUrls.size()) {
					wait = false;
				}
			}
			
			// Replaces the local image entries with entries holding only the uploaded URL.
			req.setImageFiles(imageUrls);
			success = true;
		}
		
		// Reached only after every image has finished, so images and attachments upload in two
		// separate batches. If there are no images, this phase runs right away.
		List<ProductCreateReq.AttachmentFile> attachmentList = req.getAttachmentFiles();
		if (attachmentList != null) {

			final List<ProductCreateReq.AttachmentFile> attachmentUrls = Collections
					.synchronizedList(new ArrayList<ProductCreateReq.AttachmentFile>());

			for (final ProductCreateReq.AttachmentFile attachment : attachmentList) {
				
				// Attachments go through the same PhotoUploadTask type as the images.
				final UploadTask task = new PhotoUploadTask(attachment.getAttachment(),
						new IUploadTaskListener() {

							@Override
							public void onUploadFailed(int errorCode,
									String errorMsg) {
								Log.e("QCloudUtils", errorCode + errorMsg);
								handler.setErrorMessage("附件上传失败，" + errorMsg);
								handler.handleFailure();
								uploadFailed.set(true);
							}

							@Override
							public void onUploadProgress(long totalSize,
									long recvDataSize) {
								Log.w("QCloudUtils", recvDataSize + "");
							}

							@Override
							public void onUploadStateChange(ITask.TaskState state) {
								Log.w("QCloudUtils", state.getDesc());
							}

							@Override
							public void onUploadSucceed(FileInfo result) {
								Log.w("QCloudUtils", result.url);
								ProductCreateReq.AttachmentFile imf = new ProductCreateReq.AttachmentFile();
								imf.setAttachment(result.url);
								// Added in completion order, like the image URLs, so the order of
								// attachmentList is not kept.
								attachmentUrls.add(imf);
							}
						});
				QCloudUtils.getInstance().getUploadManager().upload(task);

			}

			// 等待所有附件上传回调完成
			boolean wait = true;
			while (wait) {
				if (uploadFailed.get()) {
					return false;
				}
				// Same count check as for images. With 2 attachments, the wait ends when the
				// second URL arrives.
				if (attachmentList.size() == attachmentUrls.size()) {
					wait = false;
				}
			}
			
			req.setAttachmentFiles(attachmentUrls);
			success = true;
		}
		// True when at least one list was present and every upload in the lists present succeeded.
		return success;
	}
}

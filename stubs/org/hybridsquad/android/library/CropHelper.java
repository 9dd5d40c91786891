// Stand-in for the photo cropper's CropHelper (org.hybridsquad.android.library): builds the gallery and camera intents and hands the image they return on as the cropped file.
package org.hybridsquad.android.library;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The callers start buildCropFromGalleryIntent with request code 127 and buildCaptureIntent with
 * 128, and pass every activity result to handleResult. The gallery, camera and crop apps are the
 * host's: a gallery result's image (data.getData()) is copied to params.uri unless it already is
 * that file (a gallery that crops writes there itself), a camera result is already at params.uri,
 * and either way the file at params.uri is handed to onPhotoCropped.
 */
public class CropHelper {

	private static final int REQUEST_CROP = 127;
	private static final int REQUEST_CAMERA = 128;

	public static Intent buildCropFromGalleryIntent(CropParams params) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		if (params.outputX > 0 && params.outputY > 0) {
			intent.putExtra("outputX", params.outputX);
			intent.putExtra("outputY", params.outputY);
		}
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
		return intent;
	}

	public static Intent buildCaptureIntent(Uri uri) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		return intent;
	}

	/**
	 * Acts on request codes 127 and 128 only: a cancel goes to onCropCancel, a RESULT_OK ends in
	 * onPhotoCropped, or in onCropFailed when there is no image to hand on.
	 */
	public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
		if (handler == null || (requestCode != REQUEST_CROP && requestCode != REQUEST_CAMERA)) {
			return;
		}
		if (resultCode == Activity.RESULT_CANCELED) {
			handler.onCropCancel();
			return;
		}
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		CropParams params = handler.getCropParams();
		if (params == null || params.uri == null) {
			handler.onCropFailed("No crop output uri");
			return;
		}
		File target = new File(params.uri.getPath());
		if (requestCode == REQUEST_CROP) {
			Uri picked = data == null ? null : data.getData();
			if (picked != null && !isFile(picked, target)) {
				Activity context = handler.getContext();
				if (context == null) {
					handler.onCropFailed("No activity to read the picked image with");
					return;
				}
				try {
					InputStream in;
					if ("file".equals(picked.getScheme())) {
						in = new FileInputStream(picked.getPath());
					} else {
						in = context.getContentResolver().openInputStream(picked);
					}
					copy(in, target);
				} catch (IOException e) {
					handler.onCropFailed("Cannot read the picked image " + picked + ": " + e.getMessage());
					return;
				}
			}
		}
		if (target.length() > 0) {
			handler.onPhotoCropped(params.uri);
		} else {
			handler.onCropFailed("No image at " + target.getPath());
		}
	}

	/**
	 * Deletes the file at uri's path if there is one; returns whether a file was deleted.
	 */
	public static boolean clearCachedCropFile(Uri uri) {
		if (uri == null || uri.getPath() == null) {
			return false;
		}
		File file = new File(uri.getPath());
		return file.exists() && file.delete();
	}

	private static boolean isFile(Uri uri, File file) {
		return "file".equals(uri.getScheme()) && uri.getPath() != null
				&& new File(uri.getPath()).getAbsolutePath().equals(file.getAbsolutePath());
	}

	private static void copy(InputStream in, File target) throws IOException {
		if (in == null) {
			throw new IOException("no stream");
		}
		File dir = target.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			if (out != null) {
				out.close();
			}
		}
	}
}

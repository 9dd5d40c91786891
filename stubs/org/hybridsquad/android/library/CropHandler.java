// Stand-in for the photo cropper's CropHandler (org.hybridsquad.android.library): what CropHelper reports a pick or capture to.
package org.hybridsquad.android.library;

import android.app.Activity;
import android.net.Uri;

public interface CropHandler {

	/**
	 * The image is ready as the file at getCropParams().uri, which is also the argument.
	 */
	void onPhotoCropped(Uri uri);

	void onCropCancel();

	void onCropFailed(String message);

	CropParams getCropParams();

	/**
	 * The activity that started the pick or capture.
	 */
	Activity getContext();
}

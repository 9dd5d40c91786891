// Stand-in for the photo cropper's CropParams (org.hybridsquad.android.library): where the cropped image goes and its size.
package org.hybridsquad.android.library;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class CropParams {

	/** The file the cropped image is written to: crop_cache_file.jpg on external storage. */
	public Uri uri;

	/** The output size asked of the host's crop step; 0 leaves it to the host. */
	public int outputX;
	public int outputY;

	public CropParams() {
		uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "crop_cache_file.jpg"));
	}
}

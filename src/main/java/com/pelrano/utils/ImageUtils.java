package com.pelrano.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.pelrano.ObjectOnlyApplication;

/**
 * Bitmap helpers for the round avatars.
 */
public class ImageUtils {

	/**
	 * Turns a loaded bitmap into the bitmap to show. FinalBitmap.display(View, String,
	 * BitmapCallback) calls it on each bitmap before setting it on the view.
	 */
	public interface BitmapCallback {
		public Bitmap process(Bitmap bitmap);
	}

	/** 头像圆角处理: the same rounding as toRoundCorner(bitmap, 2) */
	public static final BitmapCallback toRoundCornerBitmapCallback = new BitmapCallback() {
		@Override
		public Bitmap process(Bitmap bitmap) {
			return toRoundCorner(bitmap, 2);
		}
	};

	/**
	 * 圆角图片
	 * 
	 * @param pixels
	 *            divisor of the shorter side: the corner radius is min(width, height) / pixels, so
	 *            2 gives a circle on a square bitmap
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, float pixels) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, width, height);
		RectF rectF = new RectF(rect);
		float roundPx = Math.min(width, height) / pixels;

		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * Drawable转Bitmap; a drawable without an intrinsic size (a color or shape) is drawn at the
	 * head image size
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		if (width <= 0) {
			width = ObjectOnlyApplication.image_head_size;
		}
		if (height <= 0) {
			height = ObjectOnlyApplication.image_head_size;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}

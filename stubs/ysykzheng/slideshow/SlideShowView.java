// Stand-in for the slideshow widget ysykzheng.slideshow.SlideShowView: shows the given images one after another.
package ysykzheng.slideshow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelrano.ObjectOnlyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * A swipeable pager of ImageViews, one per image URL, loaded through the app's FinalBitmap. While
 * the view is attached and holds more than one image it moves on to the next image every
 * INTERVAL ms, wrapping round after the last. A click on an image goes to the image click
 * listener.
 */
public class SlideShowView extends FrameLayout {

	private static final long INTERVAL = 4000;

	private final ViewPager mViewPager;
	private final List<ImageView> mImageViews = new ArrayList<ImageView>();
	private View.OnClickListener mImageClickListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mAttached;

	private final Runnable mNextImage = new Runnable() {
		@Override
		public void run() {
			int count = mImageViews.size();
			if (count > 1) {
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
			}
			mHandler.postDelayed(this, INTERVAL);
		}
	};

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context);
		addView(mViewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Sets the listener every image (present and future) calls when clicked.
	 */
	public void setImageClickListener(View.OnClickListener listener) {
		mImageClickListener = listener;
		for (ImageView imageView : mImageViews) {
			imageView.setOnClickListener(listener);
		}
	}

	/**
	 * Replaces the images shown and starts again from the first.
	 */
	public void setImageData(String[] urls) {
		mImageViews.clear();
		for (String url : urls) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (mImageClickListener != null) {
				imageView.setOnClickListener(mImageClickListener);
			}
			ObjectOnlyApplication.get().getFinalBitmap().display(imageView, url);
			mImageViews.add(imageView);
		}
		mViewPager.setAdapter(new ImagePagerAdapter(new ArrayList<ImageView>(mImageViews)));
		restartTimer();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mAttached = true;
		restartTimer();
	}

	@Override
	protected void onDetachedFromWindow() {
		mAttached = false;
		mHandler.removeCallbacks(mNextImage);
		super.onDetachedFromWindow();
	}

	private void restartTimer() {
		mHandler.removeCallbacks(mNextImage);
		if (mAttached && mImageViews.size() > 1) {
			mHandler.postDelayed(mNextImage, INTERVAL);
		}
	}

	private static class ImagePagerAdapter extends PagerAdapter {

		private final List<ImageView> images;

		ImagePagerAdapter(List<ImageView> images) {
			this.images = images;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = images.get(position);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}

// Stand-in for TouchGallery's BasePagerAdapter (ru.truba.touchgallery.GalleryWidget): one page per resource, reporting the page shown.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Holds the resources (one page each) and tells the OnItemChangeListener when another page
 * becomes the current one. Subclasses build the page views in instantiateItem.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

	protected final Context mContext;
	protected final List<String> mResources;
	protected int mCurrentPosition = -1;
	protected OnItemChangeListener mOnItemChangeListener;

	public BasePagerAdapter(Context context, List<String> resources) {
		this.mContext = context;
		this.mResources = resources;
	}

	@Override
	public int getCount() {
		return mResources.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		if (mCurrentPosition == position) {
			return;
		}
		mCurrentPosition = position;
		if (mOnItemChangeListener != null) {
			mOnItemChangeListener.onItemChange(position);
		}
	}

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		this.mOnItemChangeListener = listener;
	}

	public static interface OnItemChangeListener {
		void onItemChange(int currentPosition);
	}
}

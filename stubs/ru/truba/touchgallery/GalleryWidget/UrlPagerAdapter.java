// Stand-in for TouchGallery's UrlPagerAdapter (ru.truba.touchgallery.GalleryWidget): pages that show images loaded from URLs.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelrano.ObjectOnlyApplication;

import java.util.List;

/**
 * One full-page ImageView per URL, loaded through the app's FinalBitmap and fitted inside the page.
 */
public class UrlPagerAdapter extends BasePagerAdapter {

	public UrlPagerAdapter(Context context, List<String> resources) {
		super(context, resources);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setBackgroundColor(Color.BLACK);
		container.addView(imageView);
		ObjectOnlyApplication.get().getFinalBitmap().display(imageView, mResources.get(position));
		return imageView;
	}
}

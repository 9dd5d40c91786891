// Stand-in for TouchGallery's GalleryViewPager (ru.truba.touchgallery.GalleryWidget): the full-screen pager of the image viewer.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Declared in the viewer's layout; pages come from a UrlPagerAdapter and are swiped as in any
 * ViewPager.
 */
public class GalleryViewPager extends ViewPager {

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

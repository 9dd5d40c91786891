/*
 * Shows the image URLs from the "images" extra in a swipeable full-screen pager.
 */
package com.pelrano;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.BasePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

public class ImageViewActivity extends LoginRequiredActivity {
	
	private GalleryViewPager mViewPager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_view_attachment); 
		ObjectOnlyApplication.addAtivityList(this);
		
		imageURLs = getIntent().getStringArrayExtra("images");
		// A missing extra gives an empty pager instead of a failure in the loop.
		if(imageURLs==null){
			imageURLs=new String[0];
		}
		List<String> resImages = new ArrayList<String>() ;
		// Copies each URL into the list that the adapter needs.
		for(String imageURL:imageURLs){
			Collections.addAll(resImages, imageURL);
		}
		UrlPagerAdapter pagerAdapter = new UrlPagerAdapter(this, resImages);
		// The page-change callback does nothing.
		pagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
			@Override
			public void onItemChange(int currentPosition) {

			}

		});

		mViewPager =(GalleryViewPager) findViewById(R.id.viewer);
		// Keeps three pages on each side of the current one loaded.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setFocusable(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
			
	
		mViewPager.setAdapter(pagerAdapter);
	}

	/**
	 * onCreate replaces this empty default.
	 */
	String[] imageURLs = new String[0];
	
}

// Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib): a side menu laid over the activity's content, shown and hidden by toggle().
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Wraps the activity's content view. Above it lie a dimming layer and the menu panel (a shadow
 * strip plus the menu view), both hidden until toggle(). The panel fills the screen but for the
 * behind offset on the left, so the menu lies on the right; tapping the dimmed content closes the
 * menu.
 */
public class SlidingMenu extends FrameLayout {

	private View fadeLayer;
	private LinearLayout panel;
	private View shadow;
	private FrameLayout menuFrame;

	private int behindOffset;
	private float fadeDegree;

	public SlidingMenu(Context context) {
		super(context);
		fadeLayer = new View(context);
		fadeLayer.setBackgroundColor(Color.BLACK);
		fadeLayer.setVisibility(View.GONE);
		fadeLayer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
		fadeLayer.setTranslationZ(1);
		addView(fadeLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.HORIZONTAL);
		panel.setVisibility(View.GONE);
		// Touches on the panel stay in the menu.
		panel.setClickable(true);
		shadow = new View(context);
		menuFrame = new FrameLayout(context);
		panel.setTranslationZ(2);
		addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		layoutPanel();
	}

	/** The app passes 1: the menu on the right, as the panel is laid out. */
	public void setMode(int mode) {
	}

	/**
	 * How the content may be swiped to open the menu. The app passes 2 (none): the menu opens
	 * only through toggle(), and swiping is not built.
	 */
	public void setTouchModeAbove(int touchMode) {
	}

	/** width of the shadow strip at the menu's inner edge */
	public void setShadowWidthRes(int resId) {
		int width = getResources().getDimensionPixelSize(resId);
		shadow.setLayoutParams(new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
	}

	/** pixels of the content that stay uncovered while the menu is open */
	public void setBehindOffset(int offset) {
		this.behindOffset = offset;
		layoutPanel();
	}

	/** how dark the content gets while the menu is open, 0 to 1 */
	public void setFadeDegree(float degree) {
		this.fadeDegree = degree;
		fadeLayer.setAlpha(degree);
	}

	/**
	 * Puts this view in the activity in place of its content view (the app passes 1,
	 * SLIDING_CONTENT), which then becomes the last child of this view: as in
	 * the library, where the menu's (behind) view comes before the content's, a lookup by id finds
	 * the menu's views first. The dimming layer and the panel stay above it (their Z).
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = parent.getChildAt(0);
		if (content != null) {
			parent.removeView(content);
			addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		parent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** inflates the menu layout into the panel */
	public void setMenu(int layoutRes) {
		menuFrame.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, menuFrame, true);
	}

	/** opens the menu when it is closed, closes it otherwise */
	public void toggle() {
		int visibility = panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
		panel.setVisibility(visibility);
		fadeLayer.setVisibility(fadeDegree > 0 ? visibility : View.GONE);
	}

	/** puts the shadow left of the menu, and leaves the behind offset free on the left */
	private void layoutPanel() {
		LayoutParams params = (LayoutParams) panel.getLayoutParams();
		if (shadow.getLayoutParams() == null) {
			shadow.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
		}
		panel.removeAllViews();
		params.leftMargin = behindOffset;
		panel.addView(shadow);
		panel.addView(menuFrame, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		shadow.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
				new int[] { 0x00000000, 0x66000000 }));
		panel.setLayoutParams(params);
	}
}

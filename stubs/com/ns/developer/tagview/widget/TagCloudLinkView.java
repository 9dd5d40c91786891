// Stand-in for TagCloudLinkView (com.ns.developer.tagview.widget): tags shown as clickable labels that wrap into rows.
package com.ns.developer.tagview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ns.developer.tagview.R;
import com.ns.developer.tagview.entity.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a list of tags; add() only appends, drawTags() rebuilds the labels from the list (one
 * R.layout.tag per tag), laid out left to right and wrapped into rows. A click on a tag's text
 * goes to the OnTagSelectListener. With the isDeletable attribute true each label shows its
 * delete mark, and a click on it removes the tag, redraws and tells the OnTagDeleteListener.
 * The styleable attributes colour and size the labels.
 */
public class TagCloudLinkView extends ViewGroup {

	private static final int SPACING_DP = 6;

	private final List<Tag> mTags = new ArrayList<Tag>();
	private OnTagSelectListener mSelectListener;
	private OnTagDeleteListener mDeleteListener;

	private final int mSpacing;
	private Integer mTagLayoutColor;
	private Integer mTagTextColor;
	private Float mTagTextSize;
	private boolean mDeletable;
	private Integer mDeletableTextColor;
	private Float mDeletableTextSize;

	public TagCloudLinkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SPACING_DP,
				context.getResources().getDisplayMetrics());
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagCloudLinkView);
		if (a.hasValue(R.styleable.TagCloudLinkView_tagLayoutColor)) {
			mTagLayoutColor = a.getColor(R.styleable.TagCloudLinkView_tagLayoutColor, 0);
		}
		if (a.hasValue(R.styleable.TagCloudLinkView_tagTextColor)) {
			mTagTextColor = a.getColor(R.styleable.TagCloudLinkView_tagTextColor, 0);
		}
		if (a.hasValue(R.styleable.TagCloudLinkView_tagTextSize)) {
			mTagTextSize = a.getDimension(R.styleable.TagCloudLinkView_tagTextSize, 0);
		}
		mDeletable = a.getBoolean(R.styleable.TagCloudLinkView_isDeletable, false);
		if (a.hasValue(R.styleable.TagCloudLinkView_deletableTextColor)) {
			mDeletableTextColor = a.getColor(R.styleable.TagCloudLinkView_deletableTextColor, 0);
		}
		if (a.hasValue(R.styleable.TagCloudLinkView_deletableTextSize)) {
			mDeletableTextSize = a.getDimension(R.styleable.TagCloudLinkView_deletableTextSize, 0);
		}
		a.recycle();
	}

	/**
	 * Appends a tag; it shows after the next drawTags().
	 */
	public void add(Tag tag) {
		mTags.add(tag);
	}

	/**
	 * The live list behind the view: changes to it show after the next drawTags().
	 */
	public List<Tag> getTags() {
		return mTags;
	}

	/**
	 * Rebuilds the labels from the tag list.
	 */
	public void drawTags() {
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < mTags.size(); i++) {
			final Tag tag = mTags.get(i);
			final int position = i;
			View tagLayout = inflater.inflate(R.layout.tag, this, false);
			if (mTagLayoutColor != null && tagLayout.getBackground() != null) {
				tagLayout.getBackground().mutate().setColorFilter(mTagLayoutColor, PorterDuff.Mode.SRC_IN);
			}

			TextView tagView = (TextView) tagLayout.findViewById(R.id.tag_txt);
			tagView.setText(tag.getText());
			if (mTagTextColor != null) {
				tagView.setTextColor(mTagTextColor);
			}
			if (mTagTextSize != null) {
				tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTagTextSize);
			}
			tagView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mSelectListener != null) {
						mSelectListener.onTagSelected(tag, position);
					}
				}
			});

			TextView deleteView = (TextView) tagLayout.findViewById(R.id.delete_txt);
			if (mDeletable) {
				deleteView.setVisibility(View.VISIBLE);
				if (mDeletableTextColor != null) {
					deleteView.setTextColor(mDeletableTextColor);
				}
				if (mDeletableTextSize != null) {
					deleteView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDeletableTextSize);
				}
				deleteView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						remove(position);
						if (mDeleteListener != null) {
							mDeleteListener.onTagDeleted(tag, position);
						}
					}
				});
			} else {
				deleteView.setVisibility(View.GONE);
			}
			addView(tagLayout);
		}
	}

	private void remove(int position) {
		mTags.remove(position);
		drawTags();
	}

	public void setOnTagSelectListener(OnTagSelectListener listener) {
		mSelectListener = listener;
	}

	public void setOnTagDeleteListener(OnTagDeleteListener listener) {
		mDeleteListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int maxRowWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();

		int x = 0;
		int rowHeight = 0;
		int usedWidth = 0;
		int usedHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > 0 && x + w > maxRowWidth) {
				usedHeight += rowHeight + mSpacing;
				x = 0;
				rowHeight = 0;
			}
			x += w;
			usedWidth = Math.max(usedWidth, x);
			x += mSpacing;
			rowHeight = Math.max(rowHeight, h);
		}
		usedHeight += rowHeight;

		int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRowWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > 0 && x + w > maxRowWidth) {
				y += rowHeight + mSpacing;
				x = 0;
				rowHeight = 0;
			}
			int left = getPaddingLeft() + x;
			int top = getPaddingTop() + y;
			child.layout(left, top, left + w, top + h);
			x += w + mSpacing;
			rowHeight = Math.max(rowHeight, h);
		}
	}

	public interface OnTagSelectListener {
		void onTagSelected(Tag tag, int position);
	}

	public interface OnTagDeleteListener {
		void onTagDeleted(Tag tag, int position);
	}
}

/*
 * Image view sized from a width-to-height ratio: it takes the offered width, derives the height,
 * and scales both down when the parent's height is smaller.
 */
package com.drabeto.keyboard.basetheme;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ListImageView extends ImageView {
	int width, imgwidth, imgheight, kb_height;
	Context context;
	Bitmap image;
	float ar;

	public ListImageView(Context context) {
		super(context);
		this.context = context;
	}

	public ListImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public ListImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Stores the ratio and asks for a new layout, so the next onMeasure uses it.
	 */
	void setAspectRatio(float aspectRatio) {
		ar = aspectRatio;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = (int) Math.ceil((float) width / ar);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		// A zero size in the height spec is treated as unbounded; otherwise the height is capped
		// and the width is recomputed from the ratio.
		if (h != 0 && height > h) {
			height = h;
			width = (int) Math.ceil((float) height * ar);
		}
		setMeasuredDimension(width, height);

	}
}

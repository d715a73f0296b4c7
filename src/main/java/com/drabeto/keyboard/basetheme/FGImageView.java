/*
 * Image view whose measured height follows a stored width-to-height ratio. It shrinks both sides
 * when the parent offers less height, and it reports every measured height to the registered
 * callback.
 */
package com.drabeto.keyboard.basetheme;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ImageView;

public class FGImageView extends ImageView {
	int width,imgwidth,imgheight,kb_height;
	Context context;
	Bitmap image;
	ViewInflateCallback callback;
	float ar;
	ImageButton moreButton, rateButton;
	public FGImageView(Context context) {
		super(context);
		this.context=context;
	}
	
	public FGImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	public FGImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	 void setAspectRatio(float aspectRatio) {
		     ar = aspectRatio;
		     requestLayout();
	 }
	
	 @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		     int width = MeasureSpec.getSize(widthMeasureSpec);
		     // Height is the width divided by ar, rounded up, so setAspectRatio should have set a
		     // positive ratio before layout measures the view.
		     int height = (int) Math.ceil((float) width / ar);
		     int h = MeasureSpec.getSize(heightMeasureSpec);
		// A height limit of zero counts as no limit. Example: width 1080 and ar 1.5 give a height
		// of 720; with h at 600 the size becomes 600 high by 900 wide.
		if (h != 0 && height > h) {
			height = h;
		      width = (int) Math.ceil((float) height * ar);
		}
		setMeasuredDimension(width, height);
		// Runs on every measure pass, so the callback can fire several times with the same height.
		if(callback != null){
			callback.onViewInflate(height);
		}
	}
	 public void setViews(ViewInflateCallback viewInflatecallback){
		 callback = viewInflatecallback; 
	 }
}

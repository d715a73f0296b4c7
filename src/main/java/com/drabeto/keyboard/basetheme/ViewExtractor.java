/*
 * Static helpers that inflate the popup preview layout and the horizontal candidate layout, each
 * returned without a parent.
 */
package com.drabeto.keyboard.basetheme;

import android.content.Context;
import android.view.View;

public final class ViewExtractor {

	public static View getPopupView(Context ctx) {
		return View.inflate(ctx, R.layout.popup_preview_layout, null);
	}

	public static View getCandidateView(Context ctx) {
		return View.inflate(ctx, R.layout.horizontal_candidate_view, null);
	}
}

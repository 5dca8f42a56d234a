/*
 * Stand-in for the ad service's AdView: the ad service is not rebuilt here. It is an empty view
 * that layouts can inflate, and loadAd shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain View that ignores the layout's ad size and unit id, which the real AdView reads.
 */
public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest adRequest) {
		// No ad service stands behind this view, so nothing is fetched or shown.
	}
}

// Stand-in for the old AdMob SDK's banner view, which no registry serves: a blank view that never shows an ad.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0); // no ad is ever loaded, so the empty banner takes no room
	}

	public void loadAd(AdRequest request) {
		// no ad service here: the banner stays empty
	}
}

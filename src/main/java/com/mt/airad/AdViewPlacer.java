/*
 * Adds an ad view to an activity inside a full-screen, transparent container. The view is a
 * horizontally centred banner whose width is the screen's shorter side and whose height is a sixth
 * of that width. The container starts hidden.
 */
package com.mt.airad;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

class AdViewPlacer {
	
	protected AdViewPlacer(Activity activity, ViewGroup vg, View adView, int pos) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int width = display.getWidth(); 
		@SuppressWarnings("deprecation")
		int height = display.getHeight(); 
		// Using the shorter side keeps the banner the same size in either orientation; a 480x800
		// screen gives a 480x80 banner both ways.
		if(width > height)
			width = height;
		LayoutParams params = new RelativeLayout.LayoutParams(width, width/6);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // position 12 anchors the view at the top, anything else at the bottom
        if(pos == 12)
        	params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        else
        	params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        vg.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        vg.addView(adView, params);
        vg.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        activity.addContentView(vg, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        // GONE, so the container takes no space and shows nothing until its visibility is changed.
        vg.setVisibility(View.GONE);
	}
}

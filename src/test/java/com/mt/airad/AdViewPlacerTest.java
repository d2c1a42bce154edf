/*
 * Checks where AdViewPlacer puts the ad view, inside a new RelativeLayout on a real Activity's
 * content view. The screen qualifiers make the shorter side 320, so the expected view is a
 * 320-wide strip.
 */
package com.mt.airad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w470dp-h320dp")
public class AdViewPlacerTest {

    /**
     * The group is expected to be added as the last child of the content view and to start GONE,
     * so the ad stays hidden until it is shown.
     */
    private RelativeLayout.LayoutParams place(int pos) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout group = new RelativeLayout(activity);
        View ad = new View(activity);
        new AdViewPlacer(activity, group, ad, pos);

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(group, content.getChildAt(content.getChildCount() - 1));
        assertEquals(View.GONE, group.getVisibility());
        return (RelativeLayout.LayoutParams) ad.getLayoutParams();
    }

    @Test
    public void viewTakesTheShorterSideAtTopForTwelveElseBottom() {
        RelativeLayout.LayoutParams top = place(12);
        assertEquals(320, top.width);
        // The height is a sixth of the width: 320 / 6 gives 53 in integer division. Position 12
        // aligns to the parent's top and 11 to its bottom, with the other rule left unset.
        assertEquals(320 / 6, top.height);
        assertEquals(RelativeLayout.TRUE, top.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(0, top.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);

        RelativeLayout.LayoutParams bottom = place(11);
        assertEquals(RelativeLayout.TRUE, bottom.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(0, bottom.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
    }
}

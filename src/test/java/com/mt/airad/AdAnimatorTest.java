/*
 * Checks the animations that AdAnimator puts on a view when it shows and hides it, using plain
 * Views that start GONE under Robolectric. The showStart helper reads the first frame's
 * translation of a show animation, so each pair of position and type can be checked by the offset
 * the view starts from.
 */
package com.mt.airad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdAnimatorTest {

    private View goneView() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setVisibility(View.GONE);
        return view;
    }

    /** Where the show animation of the given position and type starts, as {x, y} for a 100x50 view. */
    private float[] showStart(int bannerPos, int animType) {
        View view = goneView();
        new AdAnimator(bannerPos, animType).showAction(view);
        Animation animation = view.getAnimation();
        animation.initialize(100, 50, 100, 50);
        Transformation transformation = new Transformation();
        // Only the translation at time 0 is read, so the result says where the view enters from
        // and nothing about the later frames.
        animation.getTransformation(0, transformation);
        float[] values = new float[9];
        transformation.getMatrix().getValues(values);
        return new float[] {values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]};
    }

    @Test
    public void showAndHideToggleVisibilityWithTheAnimation() {
        AdAnimator animator = new AdAnimator(12, 7);
        View view = goneView();
        animator.showAction(view);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(view.getAnimation() instanceof AlphaAnimation);
        assertEquals(AdAnimator.DURATION, view.getAnimation().getDuration());

        // Once the animation is cleared the view is still VISIBLE, and showing it again is
        // expected to start no animation at all.
        view.clearAnimation();
        animator.showAction(view);
        assertNull(view.getAnimation());

        animator.hideAction(view);
        assertEquals(View.GONE, view.getVisibility());
        assertTrue(view.getAnimation() instanceof AlphaAnimation);
    }

    @Test
    public void typeAndPositionChooseTheAnimation() {
        View view = goneView();
        new AdAnimator(11, 4).showAction(view);
        assertTrue(view.getAnimation() instanceof ScaleAnimation);

        // Type 1 at position 11 starts 50 below and type 8 at position 12 starts 50 above. Types 2
        // and 3 start one width to the left and right. Type 0 at position 12 also starts from
        // below.
        assertEquals(50f, showStart(11, 1)[1], 0.01f);
        assertEquals(-50f, showStart(12, 8)[1], 0.01f);
        assertEquals(-100f, showStart(12, 2)[0], 0.01f);
        assertEquals(100f, showStart(12, 3)[0], 0.01f);
        assertEquals(50f, showStart(12, 0)[1], 0.01f);
    }
}

package com.mt.airad;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/** 
 * Builds the show and hide animations for an ad view.
 */

class AdAnimator {

  // Animations used when showing and hiding the view.
  private Animation inAnimation, outAnimation;

  //Specifies the animation duration. Default is 1 second
  protected static final long DURATION = 1000;

  /**
   * Constructor for class. Uses createAnimations to configure the
   * animations for the given banner position and animation type.
   */

  protected AdAnimator(int bannerPos, int animType) {
      // Every branch of the switch assigns both animations, so showAction and hideAction never
      // meet a null animation.
      createAnimations(bannerPos, animType);
  }

  /**
   * Shows the view with the show animation if it is currently gone.
   * @param v The view to be shown
   */

  protected void showAction(View v) {
      if (v.getVisibility() == View.GONE) {
          // The view is made visible before the animation starts so it is drawn while the
          // animation runs.
          v.setVisibility(View.VISIBLE);
          // The same Animation objects are reused for every show and hide, so the duration is
          // applied again on each call.
          inAnimation.setDuration(AdAnimator.DURATION);
          v.startAnimation(inAnimation);
      }
  }

  /**
   * Hides the view with the hide animation if it is currently visible.
   * @param v The view to be hidden
   */
  protected void hideAction(View v) {

      // Calling hide on a view that is already gone does nothing, so repeated calls do not restart
      // the animation.
      if (v.getVisibility() == View.VISIBLE) {
          outAnimation.setDuration(AdAnimator.DURATION);
          v.startAnimation(outAnimation);
          // The parent still draws a GONE child while it has an animation attached, so the hide
          // animation plays even though visibility changes at once.
          v.setVisibility(View.GONE);
      } 
  }

  /**
   * Configures the show and hide animations.
   * @param bannerPos Position of the ad; 11 anchors the animation at the bottom.
   * @param animType Type of animation to be used.
   */
  private void createAnimations(int bannerPos, int animType) {

      // Any animType not listed here falls to the default slide.
      switch (animType) {

          case 4:
              // Scale in and out

              if (bannerPos == 11) {

                  // The pivot is the horizontal centre and the bottom edge (1.0 of its own
                  // height), so the banner grows from the bottom. The other branch pivots on the
                  // top edge (0.0).
                  inAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                      Animation.RELATIVE_TO_SELF, 0.5f,
                      Animation.RELATIVE_TO_SELF, 1f);

                  outAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                      Animation.RELATIVE_TO_SELF, 0.5f,
                      Animation.RELATIVE_TO_SELF, 1f);

              } else {

              inAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                  Animation.RELATIVE_TO_SELF, 0.5f,
                  Animation.RELATIVE_TO_SELF, 0.0f);

              outAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                  Animation.RELATIVE_TO_SELF, 0.5f,
                  Animation.RELATIVE_TO_SELF, 0.0f);
            }

            // An acceleration factor of 4 makes the view leave sharply at the end. The show
            // animation eases in and out.
            outAnimation.setInterpolator(new AccelerateInterpolator(4.0f));
            inAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            break;


          case 7:
              // Fade in and out

              inAnimation = new AlphaAnimation(0.0f, 1.0f);
              outAnimation = new AlphaAnimation(1.0f, 0.0f);

              outAnimation.setInterpolator(new LinearInterpolator());
              inAnimation.setInterpolator(new LinearInterpolator());
              break;

          // Types 1 and 8 share the same slide.
          case 1:
          case 8:
              // Slide vertically from the banner's edge

              if (bannerPos == 11) {

              // A from-Y of 1.0 starts the view one full height below its rest position, and it
              // slides up to 0. The other branch starts at -1.0, one height above.
              inAnimation = new TranslateAnimation(
                  Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                  0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                  Animation.RELATIVE_TO_SELF, 0.0f);

              outAnimation = new TranslateAnimation(
                  Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                  0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                  Animation.RELATIVE_TO_SELF, 1.0f);

              } else {

              inAnimation = new TranslateAnimation(
                  Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                  0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                  Animation.RELATIVE_TO_SELF, 0.0f);

              outAnimation = new TranslateAnimation(
                  Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                  0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                  Animation.RELATIVE_TO_SELF, -1.0f);

              }

              outAnimation.setInterpolator(new AccelerateInterpolator(4.0f));
              inAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
              break;

          // An X of 1.0 is one full width to the right. The hide animation moves to -1.0, one
          // width to the left.
          case 3:
              // Enter from the right, leave to the left

              inAnimation = new TranslateAnimation(
                  Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                  0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                  Animation.RELATIVE_TO_SELF, 0.0f);

              outAnimation = new TranslateAnimation(
                  Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                  -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                  Animation.RELATIVE_TO_SELF, 0.0f);

              outAnimation.setInterpolator(new AccelerateInterpolator(4.0f));
              inAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
              break;

          case 2:
              // Enter from the left, leave to the right

              inAnimation = new TranslateAnimation(
                  Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
                  0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                  Animation.RELATIVE_TO_SELF, 0.0f);

              outAnimation = new TranslateAnimation(
                  Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                  1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                  Animation.RELATIVE_TO_SELF, 0.0f);

              outAnimation.setInterpolator(new AccelerateInterpolator(4.0f));
              inAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
              break;

          // The default is the same slide as types 1 and 8 with bannerPos 11, whatever bannerPos
          // is.
          default:
              // Slide up from the bottom

              inAnimation = new TranslateAnimation(
                  Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                  0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                  Animation.RELATIVE_TO_SELF, 0.0f);

              outAnimation = new TranslateAnimation(
              Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
              0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
              Animation.RELATIVE_TO_SELF, 1.0f);

              outAnimation.setInterpolator(new AccelerateInterpolator(4.0f));
              inAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
              break;

      }
  }
}

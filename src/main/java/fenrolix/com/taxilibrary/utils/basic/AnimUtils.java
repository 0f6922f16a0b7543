/*
 * Starts view animations in two ways: the older view-animation framework for one-axis slides, and
 * the property-animator framework for a single named float property. The slide helpers move the
 * view by side pixels over animationTime ms and keep it drawn at the end point. They forward every
 * lifecycle callback to the caller's listener and then set a zero-offset translation on the view.
 * The AnimatorSet overloads build a set holding one ObjectAnimator and start it at once.
 */
package fenrolix.com.taxilibrary.utils.basic;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimUtils {


    /**
     * 动画左右移动
     *
     * @param view
     * @param side
     * @param animationTime
     */

    public static void horizontalAnim(final View view, float side, long animationTime, final Animation.AnimationListener listener) {
        // Moves the drawn view from its own position by side pixels along x; the view's layout
        // bounds are not changed.
        Animation animation = new TranslateAnimation(0, side, 0, 0);
        // Without fill-after the view would be drawn back at its start once the animation ends.
        animation.setFillAfter(true);
        animation.setDuration(animationTime);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // listener must be non-null; each callback calls it without a check.
                listener.onAnimationStart(animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                listener.onAnimationRepeat(animation);

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                listener.onAnimationEnd(animation);
                // Runs after the caller's onAnimationEnd, replacing the finished animation on the
                // view with a zero-offset translation that is set but not started.
                TranslateAnimation a = new TranslateAnimation(0, 0, 0, 0);
                view.setAnimation(a);
            }
        });
        view.startAnimation(animation);
    }

    /**
     * 动画上下移动
     *
     * @param view
     * @param side
     * @param animationTime
     */

    public static void verticalAnim(final View view, float side, long animationTime, final Animation.AnimationListener listener) {
        // Same as horizontalAnim but along y, so a positive side moves the view down.
        Animation animation = new TranslateAnimation(0, 0, 0, side);
        animation.setFillAfter(true);
        animation.setDuration(animationTime);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                listener.onAnimationStart(animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                listener.onAnimationRepeat(animation);

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                listener.onAnimationEnd(animation);
                TranslateAnimation a = new TranslateAnimation(0, 0, 0, 0);
                view.setAnimation(a);
            }
        });
        view.startAnimation(animation);
    }

    /**
     * 动画
     *
     * @param view         View
     * @param animatorDime 属性
     * @param duration     时间
     * @param floats       数值
     */
    public static void AnimatorSet(View view, String animatorDime, long duration, float... floats) {
        // Passes a null interpolator, which leaves the set's default interpolation in place.
        AnimatorSet(view, animatorDime, null, duration, floats);
    }

    /**
     * 动画
     *
     * @param view         View
     * @param animatorDime 属性
     * @param duration     时间
     * @param floats       数值
     */
    public static void AnimatorSet(View view, String animatorDime, TimeInterpolator timeInterpolator, long duration, float... floats) {
        AnimatorSet animatorSet = new AnimatorSet();
        if (timeInterpolator != null) {
            animatorSet.setInterpolator(timeInterpolator);
        }
        // animatorDime is a property name such as translationX looked up on the view; with one
        // value the animation runs from the current value to it, with several it passes through
        // each in order.
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, animatorDime, floats));
        // setDuration returns the set, so the duration is applied to its child before start.
        animatorSet.setDuration(duration).start();
    }
}

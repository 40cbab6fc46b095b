package com.cylavo.dialer.theme.ui.widget;

import android.view.animation.Animation;

/**
 * An AnimationListener whose methods do nothing, to override only those needed.
 */
public class SimpleAnimationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

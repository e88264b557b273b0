package com.galritor.commboards.bank;

import android.animation.Animator;
import android.support.annotation.Nullable;

/**
 * An Animator listener that does nothing, so a subclass overrides only the callback it needs.
 * It is Java so that the parameters can be marked @Nullable: the Kotlin subclasses override with
 * Animator?, which a Kotlin class implementing the @NonNull-annotated framework interface rejects.
 */
public class SimpleAnimationListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(@Nullable Animator animation) {
    }

    @Override
    public void onAnimationEnd(@Nullable Animator animation) {
    }

    @Override
    public void onAnimationCancel(@Nullable Animator animation) {
    }

    @Override
    public void onAnimationRepeat(@Nullable Animator animation) {
    }
}

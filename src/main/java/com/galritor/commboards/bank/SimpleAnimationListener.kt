package com.galritor.commboards.bank

import android.animation.Animator

/**
 * An Animator listener that does nothing, so a subclass overrides only the callback it needs.
 */
open class SimpleAnimationListener : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator?) {
    }

    override fun onAnimationEnd(animation: Animator?) {
    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationRepeat(animation: Animator?) {
    }
}

/*
 * No-op implementation of every Animator.AnimatorListener callback, left open so subclasses
 * override only the ones they need.
 */
package com.zalratec.hailiangxs.utils

import android.animation.Animator

open class EmptyAnimatorListener:Animator.AnimatorListener{
    override fun onAnimationRepeat(animation: Animator?) {
    }

    override fun onAnimationEnd(animation: Animator?) {
    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationStart(animation: Animator?) {
    }
}

/*
 * Holds the view that each presenter drives; logEvent assumes the view's context is a BaseActivity
 * in order to read its screen name.
 */
package com.galritor.commboards.base

import android.os.Bundle

open class BasePresenter(val view: BaseView) {

    fun logEvent(str: String) {
        val bundle = Bundle()
        val screenName = (view.getContext() as BaseActivity).screenName
        bundle.putString("screen name", screenName)
    }

}

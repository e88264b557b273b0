/*
 * Forwards the image bank screen's cancel and image clicks directly to its view, with no logic of
 * its own.
 */
package com.galritor.commboards.bank

import com.galritor.commboards.base.BasePresenter

class ImageBankPresenter(view: ImageBankView) : BasePresenter(view) {
    private val myView = view

    fun cancelClicked() {
        myView.closeScreenWithAnalytics()
    }

    fun imageClicked(tag: Int) {
        myView.chooseImageWithTag(tag)
    }
}

/*
 * Forwards the picker's done action to its view, which handles navigation.
 */
package com.galritor.commboards.language

import com.galritor.commboards.base.BasePresenter

class LanguagePresenter(view: LanguageView) : BasePresenter(view) {

  var myView = view

    fun onDoneButtonClicked() {
        myView.goToUser()
    }
}

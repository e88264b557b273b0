/*
 * Turns InfoActivity's taps into view calls. Back closes the screen directly, while share,
 * website, YouTube and email each log a named event before asking the view to open the target.
 */
package com.galritor.commboards.info

import com.galritor.commboards.base.BasePresenter

class InfoPresenter(view: InfoView,
                    private val service: InfoService) : BasePresenter(view) {
  private val myView = view

  fun backClicked() {
    myView.closeScreen()
  }

  fun shareClicked() {
    logEvent("share")
    myView.showShareDialog()
  }

  fun websiteClicked() {
    logEvent("website")
    myView.goToWebsite()
  }

  fun youtubeClicked() {
    logEvent("youtube")
    myView.goToYouTube()
  }

  fun emailClicked() {
    logEvent("email")
    myView.goToEmail()
  }
}

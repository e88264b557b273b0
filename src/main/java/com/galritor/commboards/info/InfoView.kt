/*
 * Four view actions: showing a share dialog and opening three destinations.
 */
package com.galritor.commboards.info

import com.galritor.commboards.base.BaseView

interface InfoView : BaseView {
  fun showShareDialog()
  fun goToWebsite()
  fun goToYouTube()
  fun goToEmail()
}

/*
 * Fills the full-version screen's toolbar, three text rows and purchase button with localized
 * strings, then fades the three rows in one after another. createPresenter keeps the presenter in
 * the inherited presenter field as well as returning it. The purchase button's click handler casts
 * that field back to FullVersionPresenter to log an event before handing off to
 * Utils.goToFullPageAtGooglePlay. The dismiss button goes through closeScreenWithAnalytics
 * instead.
 */
package com.galritor.commboards.fullVersion

import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import com.galritor.commboards.R
import com.galritor.commboards.ScreenNames
import com.galritor.commboards.Utils
import com.galritor.commboards.base.BaseActivity
import com.galritor.commboards.base.BasePresenter
import com.galritor.commboards.lib.getLocalizedString

class FullVersionActivity : BaseActivity(), FullVersionView {
  override val screenName: String
    get() = ScreenNames.FullVersion

  override fun createPresenter(): BasePresenter {
    presenter = FullVersionPresenter(this)
    return presenter as FullVersionPresenter
  }

  override fun getContentView(): Int {
    return R.layout.activity_full_version
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    findViewById<TextView>(R.id.toolbarTitle).text = getLocalizedString(R.string.full_version_toolbar_title)
    findViewById<TextView>(R.id.toolbarSubTitle).text = getLocalizedString(R.string.full_version_toolbar_subtitle)
    findViewById<TextView>(R.id.tv1).text = getLocalizedString(R.string.full_version_tv1_title)
    findViewById<TextView>(R.id.tv2).text = getLocalizedString(R.string.full_version_tv2_title)
    findViewById<TextView>(R.id.tv3).text = getLocalizedString(R.string.full_version_tv3_title)
    findViewById<Button>(R.id.getFullVersion).text = getLocalizedString(R.string.get_full_version)

    findViewById<ImageButton>(R.id.dismiss).setOnClickListener {
      closeScreenWithAnalytics()
    }

    findViewById<Button>(R.id.getFullVersion).setOnClickListener {
      (presenter as FullVersionPresenter).logEvent("Get Full Version Clicked")
      Utils.goToFullPageAtGooglePlay(this@FullVersionActivity)
    }

    // Staggered fade: ll1 starts now, ll2 after 700 ms and ll3 after 1500 ms, each taking alpha to
    // 1 over 1000 ms. So ll2 begins while ll1 is still fading (700 < 1000), and ll3 starts 500 ms
    // after ll1 finishes.
    findViewById<LinearLayout>(R.id.ll1).animate().alpha(1f).setDuration(1000).start()
    findViewById<LinearLayout>(R.id.ll1).postDelayed(
        { findViewById<LinearLayout>(R.id.ll2).animate().alpha(1f).setDuration(1000).start() },
        700)

    // Both delayed starts are posted on ll1, so each delay is measured from this point in onCreate
    // rather than chained to the previous animation.
    findViewById<LinearLayout>(R.id.ll1).postDelayed(
        { findViewById<LinearLayout>(R.id.ll3).animate().alpha(1f).setDuration(1000).start() },
        1500)
  }
}

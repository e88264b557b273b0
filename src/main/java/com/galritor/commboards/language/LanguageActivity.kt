/*
 * Shows a language picker where each row applies a locale through Utils, logs the choice through
 * the presenter, and asks LanguagePresenter to move on, which calls back into goToUser. On
 * creation it also stores whether the build is paid, and when the onboarding flag is off it opens
 * the playground and closes itself. The presenter is built in createPresenter and kept in the base
 * class's presenter field. languagePresenter casts it back, so that cast holds only because
 * createPresenter stores a LanguagePresenter there.
 */
package com.galritor.commboards.language

import android.os.Bundle
import android.widget.LinearLayout
import com.galritor.commboards.R
import com.galritor.commboards.ScreenNames
import com.galritor.commboards.Utils
import com.galritor.commboards.base.BaseActivity
import com.galritor.commboards.base.BasePresenter
import com.galritor.commboards.lib.Constants
import com.galritor.commboards.lib.getBooleanProp
import com.galritor.commboards.lib.putBooleanProp
import com.galritor.commboards.utils.NavigationUtils

class LanguageActivity : BaseActivity(), LanguageView {

    override fun getContentView(): Int {
        return R.layout.activity_language
    }

    override val screenName: String
        get() = "Language Screen"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each row follows the same steps: set the locale, log an event, then navigate through the
        // presenter, which reaches goToUser.
        findViewById<LinearLayout>(R.id.hebrewContainer).setOnClickListener {
            Utils.setHebrew(this)
            languagePresenter().onDoneButtonClicked()
            languagePresenter().logEvent("Hebrew Clicked")

        }
        findViewById<LinearLayout>(R.id.englishContainer).setOnClickListener {
            Utils.setEnglish(this)
            languagePresenter().logEvent("English Clicked")
            languagePresenter().onDoneButtonClicked()
        }
        findViewById<LinearLayout>(R.id.spanishContainer).setOnClickListener {
            Utils.setSpanish(this)
            languagePresenter().logEvent("Spanish Clicked")
            languagePresenter().onDoneButtonClicked()
        }
        findViewById<LinearLayout>(R.id.russianContainer).setOnClickListener {
            Utils.setRussian(this)
            languagePresenter().logEvent("Russian Clicked")
            languagePresenter().onDoneButtonClicked()
        }
        findViewById<LinearLayout>(R.id.portoContainer).setOnClickListener {
            Utils.setPortuguese(this)
            languagePresenter().logEvent("Protuguese Clicked")
            languagePresenter().onDoneButtonClicked()
        }
        findViewById<LinearLayout>(R.id.chineseContainer).setOnClickListener {
            Utils.setChinese(this)
            languagePresenter().logEvent("Chinese Clicked")
            languagePresenter().onDoneButtonClicked()
        }
        findViewById<LinearLayout>(R.id.koreanContainer).setOnClickListener {
            Utils.setKorean(this)
            languagePresenter().logEvent("Korean Clicked")
            languagePresenter().onDoneButtonClicked()
        }

        // KEY_IS_PRO is rewritten on every creation as the inverse of Utils.isFree(), so the
        // stored flag follows the current build rather than an earlier value.
        val free = Utils.isFree()
        if (!free) {
            putBooleanProp(Constants.KEY_IS_PRO, true)
        } else {
            putBooleanProp(Constants.KEY_IS_PRO, false)
        }

        // The default is true, so on a first launch with nothing stored the picker stays on
        // screen.
        val showOnBoarding = getBooleanProp(Constants.KEY_SHOW_ONBOARDING, true)

        // Whether the build is free or not, once onboarding is switched off the picker is skipped:
        // the playground opens and this activity finishes, so the listeners set above are never
        // used.
        if (free) {
            if (!showOnBoarding) {
                NavigationUtils.goToActivity(this, ScreenNames.PLAYGROUND)
                finish()
            }
        } else {
            if (!showOnBoarding) {
                NavigationUtils.goToActivity(this, ScreenNames.PLAYGROUND)
                finish()
            }
        }
    }

    /**
     * Stores the presenter in the inherited field before returning it, which is what lets
     * languagePresenter cast it later.
     */
    override fun createPresenter(): BasePresenter {
        presenter = LanguagePresenter(this)
        return languagePresenter()
    }

    private fun languagePresenter() = presenter as LanguagePresenter

    /**
     * Reached through LanguagePresenter.onDoneButtonClicked after a language row is tapped; it
     * passes finish = true to the navigation helper.
     */
    override fun goToUser() {
        NavigationUtils.goToActivity(this, ScreenNames.USER, finish = true)
    }
}

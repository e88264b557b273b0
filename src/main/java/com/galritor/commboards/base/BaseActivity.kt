/*
 * Serves as the base for the app's screens. onCreate inflates the layout from getContentView and
 * then stores createPresenter's result in presenter, so a subclass's views exist before its
 * presenter is built. onResume sends a screen-view hit, named by screenName, to the app's
 * analytics tracker. The logEvent and close methods route events through the application's
 * logEvent.
 */
package com.galritor.commboards.base

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.galritor.commboards.BoardsApp

abstract class BaseActivity: AppCompatActivity(), BaseView {
    private var mTracker: Tracker? = null
    var presenter: BasePresenter? = null

    override fun onResume() {
        super.onResume()
        // The tracker is fetched again on every resume, so each return to the screen sends its own
        // screen-view hit.
        mTracker = (application as BoardsApp).getDefaultTracker()
        mTracker!!.screenName = screenName
        mTracker!!.send(HitBuilders.ScreenViewBuilder().build())
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentView())
        presenter = createPresenter()
    }

    fun dp(dp: Int): Int {
        val displayMetrics = resources.displayMetrics
        // Uses the logical density: at density 2.0 the factor is 2, so dp(10) returns 20.
        return Math.round(dp.toFloat() * displayMetrics.density)
    }

    override fun closeScreen() {
        finish()
    }


    /**
     * Logs a Closed event under this screen's name before finishing.
     */
    override fun closeScreenWithAnalytics() {
        logEvent("Closed")
        finish()
    }

    override fun getContext(): Context {
        return this
    }

    abstract val screenName: String
    protected abstract fun getContentView(): Int

    protected abstract fun createPresenter(): BasePresenter

    fun app(): BoardsApp {
        return application as BoardsApp
    }

    fun logEvent(event: String) {
        app().logEvent(screenName, event)
    }

    /**
     * Logs under the given screen name instead of this activity's; BaseService calls this with its
     * context's screenName.
     */
    fun logEvent(event: String, screenName: String) {
        app().logEvent(screenName, event)
    }

}

/*
 * Counts app launches in the "rateus" SharedPreferences file and periodically shows a rate-us
 * dialog. Once the user taps the rate button, the dialog stops appearing. app_launched updates the
 * counter and first-launch time through one editor and passes that same editor to showRateDialog.
 * It commits after the dialog is shown. The button later writes the never-again flag through that
 * editor and commits again. Both methods cast the context to BaseActivity for logging and
 * localized strings.
 */
package com.galritor.commboards.utils

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.galritor.commboards.R
import com.galritor.commboards.Utils
import com.galritor.commboards.base.BaseActivity
import com.galritor.commboards.lib.getLocalizedString

public object RateUs {

    // Options
    private var LAUNCHES_UNTIL_PROMPT = 3
    /**
     * Free and paid builds use separate thresholds, both currently 3.
     */
    private var LAUNCHES_UNTIL_PROMPT_LITE = 3

    fun app_launched(mContext: Context, screenName: String) {
        val prefs = mContext.getSharedPreferences("rateus", 0)
        if (prefs.getBoolean("dontshowagain", false)) {
            return
        }

        val editor = prefs.edit()

        // Increment launch counter
        val launch_count = prefs.getInt("launch_count", 0) + 1
        editor.putInt("launch_count", launch_count)

        // Get date of first launch
        var date_firstLaunch = prefs.getLong("date_firstlaunch", 0)
        // Zero means no launch has been recorded yet, so the current time is stored only on the
        // first call.
        if (date_firstLaunch == 0L) {
            date_firstLaunch = System.currentTimeMillis()
            editor.putLong("date_firstlaunch", date_firstLaunch)
        }

        // Prompt every n launches
        val i = if (Utils.isFree()) LAUNCHES_UNTIL_PROMPT_LITE else LAUNCHES_UNTIL_PROMPT
        // The counter is kept after each prompt, so with a threshold of 3 the dialog appears on
        // launches 3, 6 and 9; debug builds use 10, 20 and so on.
        if (launch_count % (if (Utils.isDebug()) 10 else i) == 0) {
            // This holds unless the device clock is earlier than the stored first-launch time.
            if (System.currentTimeMillis() >= date_firstLaunch) {
                (mContext as BaseActivity).logEvent("RATE US SHOWN", screenName)
                showRateDialog(mContext, editor, screenName)
            }
        }

        // The dialog does not block, so this commit runs before any button tap.
        editor.commit()
    }

    fun showRateDialog(mContext: Context, editor: SharedPreferences.Editor?, screenName: String) {
        val dialog = Dialog(mContext)

        val li = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val content = li.inflate(R.layout.rate_us_layout, null)
        val activity = mContext as BaseActivity

        val title = content.findViewById<TextView>(R.id.title)
        val subtitle = content.findViewById<TextView>(R.id.subtitle)
        val rateUs = content.findViewById<Button>(R.id.rateus)

        title.text = activity.getLocalizedString(R.string.rate_us_title)
        subtitle.text = activity.getLocalizedString(R.string.rate_us_subtitle)
        rateUs.text = activity.getLocalizedString(R.string.rate_us_button_txt)

        val star1 = content.findViewById<View>(R.id.star1)
        val star2 = content.findViewById<View>(R.id.star2)
        val star3 = content.findViewById<View>(R.id.star3)
        val star4 = content.findViewById<View>(R.id.star4)
        val star5 = content.findViewById<View>(R.id.star5)

        // Handler() binds to the calling thread's looper, so this must run on a thread with one,
        // such as the main thread. After 200 ms the stars fade in one after another.
        Handler().postDelayed({
            star1.animate().alpha(1f)
            star2.animate().alpha(1f).setStartDelay(200).start()
            star3.animate().alpha(1f).setStartDelay(380).start()
            star4.animate().alpha(1f).setStartDelay(550).start()
            star5.animate().alpha(1f).setStartDelay(700).start()
        }, 200)


        rateUs.setOnClickListener(View.OnClickListener {
            // Never Show Again
            editor?.putBoolean("dontshowagain", true)?.commit()
            activity.logEvent("RATE US CLICKED", screenName)
            dialog.dismiss()
            Utils.goToAppAtGooglePlay(activity)
        })

        // The no-title feature has to be requested before setContentView, as Dialog requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(content)
        dialog.show()
    }

}

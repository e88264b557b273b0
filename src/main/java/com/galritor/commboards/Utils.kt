/*
 * Stores and reads the chosen UI language as a short code under the "locale" preference, opens the
 * app's store listing, decides whether pro features are unlocked (a purchased flag or a trial
 * window), sorts cells inside a Realm write transaction, and shows a dialog where the user must
 * retype four random digits before the admin screen opens. The helpers keep no state of their own;
 * what they share lives in preferences read through Context extensions and in the default Realm.
 */
package com.galritor.commboards

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.galritor.commboards.base.BaseActivity
import com.galritor.commboards.lib.Constants
import com.galritor.commboards.lib.getBooleanProp
import com.galritor.commboards.lib.getLocalizedString
import com.galritor.commboards.lib.getLongProp
import com.galritor.commboards.lib.getStringProp
import com.galritor.commboards.lib.inflate
import com.galritor.commboards.lib.putStringProp
import com.galritor.commboards.models.Cell
import com.galritor.commboards.utils.NavigationUtils
import io.realm.Realm
import java.util.ArrayList
import java.util.Collections
import java.util.Random

object Utils {

    /**
     * The is* checks default to an empty string, so with no stored locale every one returns false,
     * while getLanguage below falls back to "en".
     */
    fun isHebrew(context: Context): Boolean {
        return context.getStringProp("locale", "") == "iw"
    }
    fun isEnglish(context: Context): Boolean {
        return context.getStringProp("locale", "") == "en"
    }
    fun isSpanish(context: Context): Boolean {
        return context.getStringProp("locale", "") == "es"
    }
    fun isRussian(context: Context): Boolean {
        return context.getStringProp("locale", "") == "ru"
    }
    fun setHebrew(context: Context) {
        context.putStringProp("locale", "iw")
    }
    fun setEnglish(context: Context) {
        context.putStringProp("locale", "en")
    }
    fun setSpanish(context: Context) {
        context.putStringProp("locale", "es")
    }
    fun setRussian(context: Context) {
        context.putStringProp("locale", "ru")
    }

    fun setPortuguese(context: Context) {
        context.putStringProp("locale", "pt")
    }

    fun setChinese(context: Context) {
        context.putStringProp("locale", "zh")
    }
    fun isChinese(context: Context): Boolean {
        return (context.getStringProp("locale", "") == "zh")
    }

    fun setKorean(context: Context) {
        context.putStringProp("locale", "ko")
    }
    fun isKorean(context: Context): Boolean {
        return (context.getStringProp("locale", "") == "ko")
    }
    fun getLanguage(context: Context): String {
        return context.getStringProp("locale", "en")
    }

    /**
     * Scans entries in the map's iteration order and returns the first key whose value equals the
     * argument, or null for an empty map or no match; with duplicate values, the iteration order
     * decides which key wins.
     */
    fun <T, E> getKeyByValue(map: Map<T, E>, value: E): T? {
        for ((key, value1) in map) {
            if (value == value1) {
                return key
            }
        }
        return null
    }


    /**
     * start is not added to the result, so (0, 8) gives values 1 to 9. The retry loop ends only if
     * excludeRows leaves at least one value in that range free.
     */
    private fun generateRandom(start: Int, end: Int, excludeRows: ArrayList<Int>): Int {

        val rand = Random()
        // yields a value between 1 and (end - start + 1), skipping excluded ones
        var randomNum = rand.nextInt(end - start + 1) + 1
        while (excludeRows.contains(randomNum)) {
            randomNum = rand.nextInt(end - start + 1) + 1
        }
        return randomNum
    }


    fun isDebug(): Boolean {
        return false
    }

    fun goToAppAtGooglePlay(activity: BaseActivity) {
        // The lite flavor opens its own listing, and any other flavor opens the full app's
        // listing.
        val appPackageName = if (isFree()) "com.galritor.commboards.lite" else "com.galritor.commboards"

        // If no installed app handles the market scheme, startActivity throws and the catch only
        // logs the event.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName"))
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            activity.logEvent("no activity found for rate us")

        }

    }

    fun isFree(): Boolean {
        return BuildConfig.FLAVOR.equals("lite")
    }

    /**
     * The package is fixed, so this opens the full app's listing from either flavor.
     */
    fun goToFullPageAtGooglePlay(activity: BaseActivity) {
        val appPackageName = "com.galritor.commboards"

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName"))
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            activity.logEvent("no activity found for rate us")

        }

    }


    fun isPorto(context: Context): Boolean {
        return context.getStringProp("locale", "") == "pt"
    }

    fun isValidAsPro(context: Context): Boolean {
        return isPro(context) || isInTrialPeriod(context)
    }

    /**
     * Elapsed time is measured from the stored trial start. With no stored start the default 0
     * makes the elapsed time the whole epoch time, so this returns false, and a start in the
     * future gives a negative value, so it returns true. The limit, 10,080,000 ms, is 2.8 hours.
     */
    private fun isInTrialPeriod(context: Context): Boolean {
        val daysPassedInMillis: Long = System.currentTimeMillis() - context.getLongProp(
            Constants.KEY_BEGINNING_OF_TRIAL_IN_MILLIS,
            0
        )
        return daysPassedInMillis < 10080000
    }

    private fun isPro(context: Context): Boolean {
        return context.getBooleanProp(Constants.KEY_IS_PRO, false)
    }


    /**
     * The list is sorted in place only if at least one cell has a non-null index, using Cell's own
     * ordering. The sort runs inside a write transaction on the default Realm, which is opened and
     * closed here.
     */
    fun sortWhenAvailable(cells: List<Cell>) {
        if (cells.firstOrNull {it.index != null } != null) {
            val realm = Realm.getDefaultInstance()
            realm.beginTransaction()
            Collections.sort(cells)
            realm.commitTransaction()
            realm.close()
        }
    }



/**
 * The dialog is built around the given Activity and passes it on to NavigationUtils when the
 * answer is right.
 */
fun showAdultVerificationQuestion(context:Activity) {

    val dialog: Dialog = Dialog(context)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    val contentView:View = context.inflate(R.layout.validation_question)

    dialog.setTitle(context.getLocalizedString(R.string.admin))
    val excludeNumbers = ArrayList<Int>()

    // Each pass excludes digits already drawn, so the four digits differ from one another, for
    // example 3, 7, 1, 9 giving "3719".
    for (i in 1..4) {
        val generated = generateRandom(0, 8, excludeNumbers)
        excludeNumbers.add(generated)
    }

    val stringNumber =
        "${excludeNumbers[0]}${excludeNumbers[1]}${excludeNumbers[2]}${excludeNumbers[3]}"

    val s = context.getLocalizedString(R.string.please_enter_the_following_number) + ":\n" + stringNumber
    contentView.findViewById<TextView>(R.id.mathQuestion).text = String.format(s)

    val done = contentView.findViewById<Button>(R.id.done)

        val result = contentView.findViewById<EditText>(R.id.result)
        result.setHint(context.getLocalizedString(R.string.enter_result))
        val error = contentView.findViewById<TextView>(R.id.error)
        // txt is fetched once here and read again at each check below.
        val txt: Editable = result.getText()
        // Enter or navigate-next only shows or clears the error text. Returning false lets the
        // field still handle the key, and this listener sees both key-down and key-up events.
        result.setOnKeyListener { v, keyCode, event ->
            // check if pressed button is navigate-next or enter
            if (keyCode == KeyEvent.KEYCODE_NAVIGATE_NEXT || keyCode == KeyEvent.KEYCODE_ENTER) {
                if (result.text == null || result.text.length <= 0 || txt.toString() != stringNumber) {
                    error.text = "** ${context.getLocalizedString(R.string.wrong_answer)}"
                } else {
                    error.setText("")
                }
            }
            false
        }

    done.text = context.getLocalizedString(R.string.done)

    // Only the Done button dismisses the dialog and then opens the admin screen, and only when the
    // typed text matches the digits exactly.
    done.setOnClickListener {
        if (result.text != null && result.text.length > 0 && txt.toString() == stringNumber) {
            dialog.dismiss()

            NavigationUtils.goToActivity(context, ScreenNames.ADMIN)
        } else {
            error.text = ("** ${context.getLocalizedString(R.string.wrong_answer)} **")
        }
    }

    // The dialog's minimum size is 70% of the host window's visible frame, so a 1080x1920 frame
    // gives a minimum of 756x1344.
    val displayRectangle = Rect()
    val window = context.window
    window.decorView.getWindowVisibleDisplayFrame(displayRectangle)

    contentView.setMinimumWidth((displayRectangle.width() * 0.7f).toInt())
    contentView.setMinimumHeight((displayRectangle.height() * 0.7f).toInt())

    dialog.setContentView(contentView)
    dialog.show()
}
}

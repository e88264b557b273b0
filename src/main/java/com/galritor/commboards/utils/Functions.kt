/*
 * Extension helpers for Android contexts, activities and views. The typed get/put pairs all read
 * and write one private preferences file named by Constants.PREF_NAME. The locale helpers resolve
 * strings in the locale saved under Constants.KEY_LOCALE, falling back to "en", without changing
 * the activity's own configuration. The rest are shortcuts for visibility, clicks, inflation and
 * dp-to-pixel conversion.
 */
package com.galritor.commboards.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import com.galritor.commboards.lib.Constants
import java.util.Locale

fun Context.getStringProp(key: String, def: String): String? {
    return getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE).getString(key, def)
}

fun Context.putStringProp(key: String, value: String) {
    // commit() writes to disk before returning, so each put blocks the calling thread until the
    // write finishes.
    getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit()
}

fun Context.getBooleanProp(key: String, def: Boolean): Boolean {
    return getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE).getBoolean(key, def)
}

fun Context.putBooleanProp(key: String, value: Boolean) {
    getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit()
}

fun Context.getIntProp(key: String, value: Int): Int {
    return getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE).getInt(key, value)
}

fun Context.putIntProp(key: String, value: Int) {
    getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).commit()
}

fun Context.getLongProp(key: String, value: Long): Long {
    return getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE).getLong(key, value)
}

fun Context.putLongProp(key: String, value: Long) {
    getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE).edit().putLong(key, value).commit()
}

fun Activity.getLocalizedResources(desiredLocale: Locale): Resources {
    // Works on a copy so that the activity's own configuration stays unchanged.
    val conf = Configuration(resources.configuration)
    conf.setLocale(desiredLocale)
    val localizedContext = createConfigurationContext(conf)
    return localizedContext.resources
}

fun Activity.getLocalizedString(stringResId: Int): String {
    // A stored code such as "fr" becomes Locale("fr"), and the string is looked up in that
    // locale's resources.
    return getLocalizedResources(Locale(getStringProp(Constants.KEY_LOCALE, "en"))).getString(stringResId)
}

fun Activity.showToast(msg: String) {
    Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
}

fun Activity.inflate(layoutResId: Int): View {
    val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    // With a null parent, the root element's layout_ attributes are not applied to the returned
    // view.
    return inflater.inflate(layoutResId, null)
}

fun View.gone() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

/**
 * crossinline is needed because body runs inside the listener lambda, and its result is discarded.
 */
inline fun View.click(crossinline body: () -> Any) {
    this.setOnClickListener { _ -> body() }
}

fun Context.dp(dp: Int): Int {
    // Scales by the screen's logical density, so at density 2.0 (xhdpi), 16 becomes 32 px. The
    // result is rounded to the nearest pixel.
    return Math.round(dp * resources.displayMetrics.density)
}

fun View.dp(dp: Int): Int {
    // Same rounding as Context.dp, using the view's resources.
    return Math.round(dp * resources.displayMetrics.density)
}

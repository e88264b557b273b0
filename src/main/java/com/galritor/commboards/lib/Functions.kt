/*
 * Extension helpers for Android contexts, activities and views that store settings, load strings
 * in a chosen locale, and show, hide, scale and size views. All the prop getters and setters share
 * one private preferences file named by Constants.PREF_NAME. getLocalizedString reads its locale
 * code from that file under KEY_LOCALE, so putStringProp must store it first or "en" is used. The
 * animation helpers differ in when visibility changes: before the scale-up, or only after the
 * scale-down ends.
 */
package com.galritor.commboards.lib

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.support.annotation.RequiresApi
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast

import com.galritor.commboards.bank.SimpleAnimationListener

import java.util.Locale

/**
 * SHARED PREFERENCES METHODS
 */

fun Context.getStringProp(key: String, def: String) :String {
    // The default is returned only when the key has never been written to this file.
    return getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE).getString(key, def)
}

fun Context.putStringProp(key: String, value: String) {
    // commit writes synchronously and blocks the calling thread until the value is on disk, so a
    // following get sees it at once.
    getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit()
}

fun Context.getBooleanProp(key: String, def: Boolean) :Boolean {
    return getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE).getBoolean(key, def)
}

fun Context.putBooleanProp(key: String, value: Boolean) {
    getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit()
}

fun Context.getIntProp(key: String, value: Int) :Int {
    return getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE).getInt(key, value)
}

fun Context.putIntProp(key: String, value: Int) {
    getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).commit()
}

fun Context.getLongProp(key: String, value: Long) :Long {
    return getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE).getLong(key, value)
}

fun Context.putLongProp(key: String, value: Long) {
    getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE).edit().putLong(key, value).commit()
}

/**
 * LOCALIZATION METHODS
 */

@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
fun getLocalizedResources(context: Context, desiredLocale: Locale): Resources {
    // Copies the configuration, so setting the locale leaves the context's own resources
    // unchanged.
    val conf = Configuration(context.resources.configuration)
    conf.setLocale(desiredLocale)
    // A new context carries the locale, so only the returned Resources use it.
    val localizedContext = context.createConfigurationContext(conf)
    return localizedContext.resources
}

@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
fun Activity.getLocalizedResources(desiredLocale: Locale): Resources {
    val conf = Configuration(resources.configuration)
    conf.setLocale(desiredLocale)
    val localizedContext = createConfigurationContext(conf)
    return localizedContext.resources
}

@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
fun Activity.getLocalizedString(stringResId: Int) : String {
    // A stored code such as "fr" selects French strings; an unset key gives "en".
    val desiredLocale = Locale(getStringProp(Constants.KEY_LOCALE, "en"))
    val localizedResources = getLocalizedResources(desiredLocale)
    return localizedResources.getString(stringResId)
}

/**
 * UTILITY METHODS
 */

fun Activity.showToast(msg: String) {
    Toast.makeText(this@showToast, msg, Toast.LENGTH_LONG).show()
}

fun Activity.inflate(layoutResId: Int) : View {
    val inflater =  getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    // With a null parent, layout parameters on the layout's root element are not applied.
    return inflater.inflate(layoutResId, null)
}

fun View.gone() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.isVisible() :Boolean {
    return visibility == View.VISIBLE
}

fun View.scale(scale: Float) {
    scaleX = scale
    scaleY = scale
}

fun View.animateScaleTo(targetScale: Float) {
    // Only this helper sets a fixed 300 ms; the other scale helpers keep the animator's default
    // duration.
    animate()
            .scaleX(targetScale)
            .scaleY(targetScale)
            .setDuration(300)
            .start()
}

fun View.animateScaleToAndGone(targetScale: Float) {
    val animator = animate()
            .scaleX(targetScale)
            .scaleY(targetScale)

    // The view stays visible while shrinking and is set to GONE only when the animation ends.
    animator.setListener(object : SimpleAnimationListener() {

        override fun onAnimationEnd(animation: Animator?) {
            super.onAnimationEnd(animation)

            gone()
        }

    })

    animator.start()
}

fun View.animateScaleToAndShow(targetScale: Float) {
    animate()
            .scaleX(targetScale)
            .scaleY(targetScale)
            .start()

    // Visibility is set right after the animation starts, so the view is seen while it grows.
    show()
}

fun View.click(body: () -> Any) {
    setOnClickListener { body() }
}

fun Context.dp(dp: Int) :Int {
    // Scales by the logical density, e.g. density 2.0 gives dp(10) = round(10 * 2.0) = 20 pixels.
    return Math.round(dp * resources.displayMetrics.density)
}

fun View.dp(dp: Int) :Int {
    // Same rounding as Context.dp, using the view's own resources.
    return Math.round(dp * resources.displayMetrics.density)
}

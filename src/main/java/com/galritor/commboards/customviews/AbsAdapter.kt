package com.galritor.commboards.customviews

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics

/**
 * A RecyclerView adapter that keeps the context it was created with.
 */
abstract class AbsAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Same formula as Context.dp in lib/Functions.kt: xdpi over the 160 baseline.
     */
    fun dp(dp: Int): Int {
        return Math.round(dp * (context.resources.displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT))
    }
}

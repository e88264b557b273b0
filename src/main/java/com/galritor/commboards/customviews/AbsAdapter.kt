package com.galritor.commboards.customviews

import android.content.Context
import android.support.v7.widget.RecyclerView
import com.galritor.commboards.lib.dp

/**
 * A RecyclerView adapter that keeps the context it was created with.
 */
abstract class AbsAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun dp(dp: Int): Int = context.dp(dp)
}

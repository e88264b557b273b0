/*
 * Grid layout manager whose isLayoutRTL override returns true exactly when Utils.isHebrew(context)
 * does, replacing the base class's own direction check.
 */
package com.galritor.commboards.customviews

import android.content.Context
import android.support.v7.widget.GridLayoutManager

import com.galritor.commboards.Utils

class LocaleAwareLayoutManager(private val context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {
  override fun isLayoutRTL(): Boolean {
    var isRtl = false

    if (Utils.isHebrew(context)) {
      isRtl = true
    }

    return isRtl
  }
}

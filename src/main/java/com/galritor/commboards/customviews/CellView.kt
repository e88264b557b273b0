package com.galritor.commboards.customviews

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Root of the cell layout, which CellAdapter inflates for each board cell.
 */
class CellView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle)

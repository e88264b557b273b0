package com.galritor.commboards.customviews

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

/**
 * Root of the cell_for_bank layout: the image that ImageAdapter sizes and binds.
 */
class RectngularImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ImageView(context, attrs, defStyle)

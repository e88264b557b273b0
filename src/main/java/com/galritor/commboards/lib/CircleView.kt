/*
 * Draws a filled circle whose radius is half the view's width, with an outer ring that depends on
 * state. A selected view gets a ring in the cell border color. An unselected view whose stored
 * color id is android.R.color.white gets a thin grey ring, and any other unselected view gets no
 * ring. setInnerColor stores a color resource id and resolves it into the fill paint, and onDraw
 * compares that stored id, not the resolved color.
 */
package com.galritor.commboards.lib

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.galritor.commboards.R

open class CircleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {

    private val paint: Paint = Paint()
    private val borderPaint: Paint = Paint()

    /**
     * Holds a color resource id, not an ARGB value; it stays 0 until setInnerColor runs, so an
     * unselected view then draws with no ring.
     */
    private var color = 0

    init {
        paint.isAntiAlias = true
        borderPaint.isAntiAlias = true
        borderPaint.color = this.resources.getColor(R.color.cell_border_color)
    }

    override fun onDraw(canvas: Canvas) {
        when (isSelected) {
            // The fill is inset by dp(2), so a band of borderPaint that wide shows around it; the
            // unselected white case insets by dp(1) for a thinner ring.
            true -> {
                borderPaint.color = this.resources.getColor(R.color.cell_border_color)
                canvas.drawCircle(width.toFloat() / 2, height.toFloat() / 2, (width / 2).toFloat(), borderPaint)
                canvas.drawCircle(width.toFloat() / 2, height.toFloat() / 2, (width / 2).toFloat() - dp(2), paint)
            }

            false -> {
                when {
                    color == android.R.color.white -> {
                        // Sets borderPaint to a fixed opaque grey in that branch; the selected
                        // branch resets it to the border color before drawing.
                        borderPaint.color = 0xFF979797.toInt()
                        canvas.drawCircle(width.toFloat() / 2, height.toFloat() / 2, (width / 2).toFloat(), borderPaint)
                        canvas.drawCircle(width.toFloat() / 2, height.toFloat() / 2, (width / 2).toFloat() - dp(1), paint)
                    }
                    else ->
                        canvas.drawCircle(width.toFloat() / 2, height.toFloat() / 2, (width / 2).toFloat(), paint)
                }
            }
        }
    }

    // Measured as a square using the width spec for both dimensions
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }


    /**
     * color!! throws on null, so callers must pass a resource id; invalidate schedules a redraw
     * with the new fill.
     */
    fun setInnerColor(color: Int?) {
        this.color = color!!
        paint.color = this.resources.getColor(color)
        this.invalidate()
    }

}

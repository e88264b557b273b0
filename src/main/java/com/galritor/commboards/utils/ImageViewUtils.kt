/*
 * Helpers that put images into ImageViews and prepare bitmaps for display. loadFile hands a local
 * file path to Glide. setImageForCell chooses between that file path and a drawable resource
 * looked up in the application's resourcesMap, and clears the view in every other case. getBitmap
 * decodes a content Uri in two passes: the first reads only the dimensions, the second decodes
 * pixels with a sample size. getRotateDrawable wraps a bitmap so that each draw rotates the canvas
 * around the bitmap's center.
 */
package com.galritor.commboards.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.content.Context
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.galritor.commboards.BoardsApp
import com.galritor.commboards.lib.Constants
import com.galritor.commboards.models.Cell
import java.io.File
import java.io.IOException

object ImageViewUtils {

    fun loadFile(image: ImageView, imageUri: String?) {
        if (imageUri != null && !imageUri.isBlank()) {
            val file = File(imageUri)
            val uri = Uri.fromFile(file)
            Glide.with(image.context).load(uri).into(image)
        }
    }

    fun setImageForCell(imageView: ImageView, cell: Cell?) {
        if (cell != null && cell.imageTypeToSave == Constants.URI) {
            loadFile(imageView, cell.imageUri)
        } else if (cell != null && cell.imageTypeToSave == Constants.RES_ID) {
            // The casts need the view's context to be an Activity whose application is BoardsApp;
            // any other context throws ClassCastException.
            val application = (imageView.context as Activity).application
            val resourcesMap = (application as BoardsApp).resourcesMap
            val resId = resourcesMap.get(cell.resourceKey)
            // The image is set only when the key is positive and the map holds it; otherwise
            // control falls through and the view is cleared.
            if (cell.resourceKey > 0 && resId != null) {
                imageView.setImageResource(resId)
                return
            }
            imageView.setImageResource(0)
        } else {
            imageView.setImageResource(0)
        }
    }

    @Throws(IOException::class)
    fun getBitmap(context: Context, data: Uri): Bitmap? {
        var bitmap: Bitmap? = null
        // Decode bounds only
        var inputStream = context.getContentResolver().openInputStream(data)
        var bitmapOptions = BitmapFactory.Options()
        bitmapOptions.inJustDecodeBounds = true
        bitmapOptions.inDither = true
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888 //optional
        BitmapFactory.decodeStream(inputStream, null, bitmapOptions)
        inputStream.close()

        // BitmapFactory reports -1 when the bounds decode fails, so an unreadable stream skips the
        // second decode and null is returned.
        if (bitmapOptions.outWidth != -1 && bitmapOptions.outHeight != -1) {
            val ratio = 1.0
            bitmapOptions = BitmapFactory.Options()
            // With ratio 1.0, floor gives 1 and highestOneBit gives 1, so the image is decoded at
            // full size.
            bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio)
            bitmapOptions.inDither = true
            bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888 //optional
            inputStream = context.getContentResolver().openInputStream(data)
            bitmap = BitmapFactory.decodeStream(inputStream, null, bitmapOptions)
            inputStream.close()
        }
        return bitmap
    }

    /**
     * Rounds the ratio down to a power of two, for example 5.7 floors to 5 and gives 4, while a
     * ratio below 1 gives 0 and returns 1.
     */
    private fun getPowerOfTwoForSampleRatio(ratio: Double): Int {
        val k = Integer.highestOneBit(Math.floor(ratio).toInt())
        if (k == 0) return 1
        else return k
    }

    fun getRotateDrawable(context: Context, b: Bitmap, angle: Float): Drawable {

        return object : BitmapDrawable(context.getResources(), b) {

            override fun draw(canvas: Canvas) {
                // Save and restore keep the rotation from affecting later drawing on the same
                // canvas.
                canvas.save()
                // Integer division puts the pivot at the truncated center, so a 101 pixel wide
                // bitmap pivots at x 50.
                canvas.rotate(angle, (b.getWidth() / 2).toFloat(), (b.getHeight() / 2).toFloat())
                super.draw(canvas)
                canvas.restore()
            }
        }
    }
}

/*
 * Shows a grid of drawable images, and tags each one with its key from the app's resourcesMap so
 * the click listener can tell which image was picked. currentDrawableIds holds the subset on
 * screen and starts as all of drawableIds. filterFor maps a button id to a category name, and
 * doFilterInner rebuilds the subset by matching resource entry names. The context must be an
 * Activity whose application is a BoardsApp.
 */
package com.galritor.commboards

import android.app.Activity
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.galritor.commboards.customviews.AbsAdapter
import com.galritor.commboards.customviews.RectngularImageView
import com.galritor.commboards.lib.inflate

class ImageAdapter(context: Context,
                   private var drawableIds:List<Int>,
                   private var clickListener: View.OnClickListener)
    : AbsAdapter(context) {

    private val currentDrawableIds = ArrayList<Int>()
    /**
     * The resource map is read once at creation and used to look up each image's key in reverse.
     */
    private var map: Map<Int, Int>? = null

    init {
        currentDrawableIds.addAll(drawableIds)
        val app = (context as Activity).application
        map = (app as BoardsApp).resourcesMap
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val cellView = (holder as ImageViewHolder).cellView
        val image = cellView?.findViewById<ImageView>(R.id.image)

        val resId = currentDrawableIds[position]
        // The tag is the map key whose value equals resId, as returned by Utils.getKeyByValue.
        image?.tag = Utils.getKeyByValue(map!!, resId)
        image?.setImageResource(resId)
        image?.setOnClickListener { clickListener.onClick(it) }
    }


    override fun getItemCount(): Int {
        return currentDrawableIds.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val cell = (context as Activity).inflate(R.layout.cell_for_bank)
        val image = cell.findViewById<ImageView>(R.id.image)
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        // When the parent is null, the image keeps the layout parameters it was inflated with.
        val measuredHeight = parent?.measuredHeight
        if (measuredHeight != null) {
            // Three rows of images fit into the visible height
            val size = measuredHeight /3 - dp(16)
            image.layoutParams = ViewGroup.MarginLayoutParams(size,size)
            val marginLayoutParams = image.layoutParams as ViewGroup.MarginLayoutParams
            marginLayoutParams.setMargins(dp(4),dp(4),dp(4),dp(4))
        }
        return ImageViewHolder(cell)
    }

    /**
     * An id outside the five listed ones leaves the current images unchanged.
     */
    fun filterFor(id: Int?) {
        if (id ==  R.id.food){
            doFilterInner("eat")
        }else if (id ==  R.id.all){
            doFilterInner("all")
        }else if (id ==  R.id.drink){
            doFilterInner("drink")
        }else if (id ==  R.id.play){
            doFilterInner("play")
        }else if (id ==  R.id.general){
            doFilterInner("general")
        }
    }

    private fun doFilterInner(categoryName: String) {
        val app = (context as Activity).application as BoardsApp

        val drawableMap = app.resourcesMap
        currentDrawableIds.clear()
        // "all" restores the constructor's list. The other categories draw from the map values
        // instead, so their order follows the map's key iteration.
        if (categoryName == "all"){
            currentDrawableIds.addAll(drawableIds)
        }else {
            for (key in drawableMap.keys) {
                val resourceForKey = drawableMap[key] as Int
                val rName: String = getResourceNameById(resourceForKey)
                if (categoryName == "general"){
                    // The general category gathers three name groups instead of a single one.
                    if(rName.contains("_general_") || rName.contains("_feel_") || rName.contains("_hello_") ){
                        currentDrawableIds.add(resourceForKey)
                    }
                }else {
                    // A name matches only when the category appears between underscores; for
                    // example, "eat" matches an entry name containing "_eat_".
                    if (rName.contains("_$categoryName" + "_")) {
                        currentDrawableIds.add(resourceForKey)
                    }
                }
            }
        }
        notifyDataSetChanged()
    }

    private fun getResourceNameById(id: Int): String {
        return context.resources.getResourceEntryName(id)
    }

    class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        /**
         * The cast requires the root of R.layout.cell_for_bank to be a RectngularImageView.
         */
        var cellView: RectngularImageView? = itemView as RectngularImageView
    }

}

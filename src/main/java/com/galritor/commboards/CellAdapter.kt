/*
 * Feeds a RecyclerView with Cell items and binds each one to a CellView holder that shows its
 * name, its image, an optional edit icon and a background. Each constructor sorts its source list
 * and copies it into the adapter's own list. setItems later replaces that content and can put a
 * built back cell first, which isBackAvailable and getBack expect to find at index 0. For admin
 * use, onItemMove reorders the list in memory during drags, and saveNewOrder then writes each
 * position to the Repository as the cell's index. The editable and isInMain flags are read only
 * during binding, so setting them changes rows only after they are bound again.
 */
package com.galritor.commboards

import android.app.Activity
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.galritor.commboards.admin.AdminActivity
import com.galritor.commboards.admin.ItemTouchHelperAdapter
import com.galritor.commboards.base.BaseActivity
import com.galritor.commboards.customviews.CellView
import com.galritor.commboards.lib.Constants
import com.galritor.commboards.lib.getLocalizedString
import com.galritor.commboards.lib.gone
import com.galritor.commboards.lib.show
import com.galritor.commboards.models.Cell
import com.galritor.commboards.utils.ImageViewUtils

import io.realm.RealmList

import java.util.Collections

class CellAdapter : RecyclerView.Adapter<CellAdapter.CellViewHolder>, ItemTouchHelperAdapter {
    /**
     * The adapter keeps its own list, so drag swaps and setItems change this list and not the
     * RealmList it was filled from.
     */
    private val cells: ArrayList<Cell> by lazy { arrayListOf<Cell>() }
    private lateinit var cellClickListener: View.OnClickListener
    /**
     * This stays null unless the first constructor is used; in that case binding never attaches a
     * listener to the edit icon.
     */
    private var editClickListener: View.OnClickListener? = null
    private var editable: Boolean = false
    /**
     * Chooses the background scheme in handleBackgroundColor: app colours when true, a selection
     * border when false.
     */
    private var isInMain = true
    private var columns: Int = 0

    private lateinit var context:Context

    constructor(context:Context,
                cell: Cell,
                cellClickListener: View.OnClickListener,
                cellEditClickListener: View.OnClickListener,
                columns:Int)
            :super(){

        cells.clear()
        // The list is sorted before it is copied, so the adapter starts in sorted order.
        Utils.sortWhenAvailable(cell.cellList)
        cells.addAll(cell.cellList)
        this.cellClickListener = cellClickListener
        editClickListener = cellEditClickListener
        this.columns = columns
        this.context = context
    }

    constructor(context:Context,
                cell: Cell,
                cellClickListener: View.OnClickListener,
                columns:Int)
            :super(){
        cells.clear()
        Utils.sortWhenAvailable(cell.cellList)
        cells.addAll(cell.cellList)
        this.cellClickListener = cellClickListener
        this.columns = columns
        this.context = context
    }

    constructor(context:Context,
                cells: RealmList<Cell>,
                cellClickListener: View.OnClickListener,
                isInMain:Boolean,
                columns:Int)
            :super(){
        this.cells.clear()
        Utils.sortWhenAvailable(cells)
        this.cells.addAll(cells)
        this.cellClickListener = cellClickListener
        this.isInMain = isInMain
        this.columns = columns
        this.context = context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CellViewHolder {
        val layoutInflater = parent.context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val cellView = layoutInflater.inflate(R.layout.cell, parent, false)
        return CellViewHolder(cellView)
    }

    override fun onBindViewHolder(holder: CellViewHolder, position: Int) {
        val cell = cells[position]
        // The tag lets the shared click listener tell which cell a tapped view belongs to.
        holder.cellView.tag = cell
        holder.cellView.setOnClickListener(cellClickListener)
        holder.text.text = cell.name
        holder.edit.tag = cell
        ImageViewUtils.setImageForCell(holder.image, cell)
        val innerContainer = holder.innerContainer
        // This runs after setImageForCell so that the back arrow replaces whatever image the back
        // cell would otherwise get.
        populateBackCellWithEdit(cell, holder)
        if (editClickListener != null) {
            holder.edit.setOnClickListener(editClickListener)
        }
        holder.grad.visibility = if (editable) View.VISIBLE else View.GONE
        // Holders are reused, so the background and text colour are reset here before
        // handleBackgroundColor applies this cell's colour.
        holder.innerContainer.background = null
        holder.text.setBackgroundColor(ContextCompat.getColor(context, R.color.white_80))

        handleBackgroundColor(cell, innerContainer)

    }

    /**
     * In main mode the colour comes from the app map keyed by cell.color, and a missing key falls
     * back to yellow for the profile picture and white for the rest. Otherwise only selected cells
     * get the black border.
     */
    private fun handleBackgroundColor(cell: Cell, innerContainer: View) {
        if (isInMain) {
            // Main mode requires the context to be a BaseActivity, because the colour map comes
            // from its app().
            val baseActivity:BaseActivity = context as BaseActivity
            val colorsMapNameToResId = baseActivity.app().colorsMapNameToResId
            var colorResId: Int? = colorsMapNameToResId[cell.color]
            if (colorResId != null) {
                innerContainer.setBackgroundColor(ContextCompat.getColor(context, colorResId))
            } else if (cell.id == Constants.CELL_ID_PROFILE_PIC) {
                innerContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.yellow))
            } else {
                innerContainer.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
            }
        } else {
            if (cell.isSelected){
                // The border drawable replaces the plain colour, and the unselected branch sets
                // white again when the holder is reused.
                innerContainer.background = ContextCompat.getDrawable(context, R.drawable.black_border)
            }else {
                innerContainer.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
            }
        }
    }


    private fun populateBackCellWithEdit(cell: Cell, holder: CellViewHolder) {
        if (cell.id == Constants.CELL_ID_BACK) {
            holder.image.setImageResource(R.drawable.np_back_new);
            val context = holder.itemView.context
            // When Utils.isHebrew reports true, the arrow is turned 180 degrees so that it points
            // the other way.
            if (Utils.isHebrew(context)){
                holder.image.rotation = 180F
            }
            // The back cell never shows the edit icon, even in editable mode.
            holder.edit.gone()
        } else {
            // A holder that showed the flipped back arrow is reused upright.
            holder.image.rotation = 0F
            if (editable) {
                holder.edit.show()
            } else {
                holder.edit.gone()

            }
        }
    }

    override fun getItemCount(): Int {
        return cells.size
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {

        // The back and profile picture cells can neither be moved nor be replaced
        if (cells.get(fromPosition).id == Constants.CELL_ID_BACK || cells.get(fromPosition).id == Constants.CELL_ID_PROFILE_PIC ){
            return false
        }
        if (cells.get(toPosition).id == Constants.CELL_ID_BACK || cells.get(toPosition).id == Constants.CELL_ID_PROFILE_PIC ){
            return false
        }
        // Adjacent swaps shift the cells in between; for example, moving from 1 to 3 swaps (1,2)
        // and then (2,3), so the old item 1 ends at 3 and items 2 and 3 move up one place.
        if (fromPosition < toPosition) {
            for (i in fromPosition..toPosition - 1) {
                Collections.swap(cells, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(cells, i, i - 1)
            }
        }
        notifyItemMoved(fromPosition, toPosition)
        // Drags require the context to be an AdminActivity; any other context throws
        // ClassCastException here.
        val context = context as AdminActivity
        context.setIsInDraggingMode(true);
        return true
    }

    override fun onItemDismiss(position: Int) {
       //do nothing
    }

    /**
     * Replaces all content. With showBack, the back cell comes first and carries the given parent.
     */
    fun setItems(parent:Cell,cellList: List<Cell>?, showBack:Boolean) {
        cells.clear()
        if (showBack){
            val back = Cell()
            back.setParent(parent)
            back.setId(Constants.CELL_ID_BACK)
            back.setName((context as Activity).getLocalizedString(R.string.back))
            back.setResourceKey(R.drawable.back)
            cells.add(back)
        }
        if (cellList != null) {
            Utils.sortWhenAvailable(cellList)
            cells.addAll(cellList)
        }

        notifyDataSetChanged()
    }

    /**
     * Only cells whose id equals the given cell's id are marked selected, and every row is
     * notified so that the border is redrawn in non-main mode.
     */
    fun select(cell:Cell) {
        for (e in cells) {
            e.setSelected(e.id == cell.id )
            notifyItemChanged(cells.indexOf(e))
        }
    }

    /**
     * Nothing is notified here, so the edit icon and grad view change only on the next bind.
     */
    fun setIsEditable(isEditable:Boolean) {
        editable = isEditable
    }

    fun isBackAvailable(): Boolean {
        return cells.size > 0 && cells[0].id == Constants.CELL_ID_BACK
    }

    /**
     * Callers must check isBackAvailable first; on an empty list this throws
     * IndexOutOfBoundsException.
     */
    fun getBack(): Cell {
        return cells[0]
    }

    fun setIsInMain(isInMain: Boolean) {
        this.isInMain = isInMain
    }

    /**
     * The list position becomes the stored index string. The back cell is skipped but still
     * counts, so with a back cell at 0 the first real cell gets "1". Each cell is written in its
     * own transaction.
     */
    fun saveNewOrder() {
        for (index in 0..cells.size - 1) {
            if(cells[index].id != Constants.CELL_ID_BACK) {
                Repository.realm.beginTransaction()
                val cell = Repository.getCell(cells[index].id)
                cell.setIndex(index.toString())
                Repository.realm.copyToRealmOrUpdate(cell)
                Repository.realm.commitTransaction()
            }
        }
        notifyDataSetChanged()

    }

    inner class CellViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The cast requires the root view of R.layout.cell to be a CellView.
         */
        var cellView: CellView = itemView as CellView
        val text: TextView = itemView.findViewById<TextView>(R.id.text)
        val edit: ImageView = itemView.findViewById<ImageView>(R.id.edit)
        val grad: View = itemView.findViewById(R.id.grad)
        val image: ImageView = itemView.findViewById<ImageView>(R.id.image)
        val innerContainer = itemView.findViewById<LinearLayout>(R.id.innerContainer)
    }
}

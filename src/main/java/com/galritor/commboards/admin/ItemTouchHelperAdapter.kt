package com.galritor.commboards.admin

/**
 * Receives the moves that SimpleItemTouchHelperCallback detects.
 */
interface ItemTouchHelperAdapter {
    /**
     * Returns false to reject the move.
     */
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean

    fun onItemDismiss(position: Int)
}

package com.galritor.commboards.admin

import com.galritor.commboards.Repository
import com.galritor.commboards.base.BasePresenter
import com.galritor.commboards.lib.Constants
import com.galritor.commboards.models.Cell
import com.galritor.commboards.playground.PlaygroundService

class AdminPresenter(view: AdminView, private val service: PlaygroundService) : BasePresenter(view) {


    private val mainState: Cell
    private val myView: AdminView
    private var parentCandidate: Cell? = null

    init {
        // This is read once, so viewLoaded always redraws this root cell, whatever entry was
        // opened since.
        mainState = service.mainCell
        this.myView = view
    }

    fun viewLoaded() {
        // get the first state, that is currently in the state object.
        val nextState = mainState.cellList
        myView.showGrid(mainState, nextState, false)
    }

    fun addNewClicked() {
        myView.navigateToNewBoardCreationScreen(parentCandidate)
    }

    fun onEntryEditClicked(cell: Cell) {
        // pass down
        if (cell.isValid) {
            myView.goToCellEditing(cell)
        }

    }


    /**
     * The back entry reloads the main cell's children. Every branch records the clicked cell, or the
     * main cell for the back entry, as parentCandidate, so a new board goes under it.
     */
    fun onEntryClicked(cell: Cell) {
        if (isBack(cell)) {
            val parent = Repository.getCell(Constants.CELL_ID_MAIN)
            val cells = parent?.cellList
            val showBack = parent?.id != Constants.CELL_ID_MAIN
            // This throws if the main cell is missing from the repository.
            myView.refresh(cell, cells!!, showBack)
        } else {
            val nextState = service.getNextState(cell)
            // Entries with no children leave the grid as it is.
            if (nextState != null && nextState.size > 0) {
                myView.refresh(cell, nextState, cell.parent != null)
            }
        }
        parentCandidate = if (isBack(cell)) Repository.getCell(Constants.CELL_ID_MAIN) else cell

    }

    private fun isBack(cell: Cell): Boolean {
        return cell.id == Constants.CELL_ID_BACK
    }

    fun backClicked() {
        myView.closeScreen()
    }

    /**
     * The dismissal runs first, so the reordering tooltip is requested before this flag is stored.
     */
    fun tooltipCellDoneClicked() {
        myView.dismissPopupForCellEditing()
        service.putBooleanProp(Constants.KEY_SHOW_CELL_TOOLTIP, false)
    }

    fun onGridPopulated() {
        // At most one tooltip is shown per population. The reorder tooltip waits until the
        // cell-editing one is no longer due.
        if (service.shouldShowTooltip(Constants.KEY_SHOW_CELL_TOOLTIP)) {
            myView.showTooltipForCellEditing()
        } else if (service.shouldShowTooltip(Constants.KEY_SHOW_CELL_REORDER_TOOLTIP)) {
            myView.showReorderingPopup()
        }
    }

    val columnCount: Int
        get() = service.columnCount

    fun cellEditingPopupDismissed() {
        service.tooltipShown(Constants.KEY_SHOW_CELL_TOOLTIP)
        myView.showReorderingPopup()
    }

    fun onReorderPopupDoneClicked() {
        service.tooltipShown(Constants.KEY_SHOW_CELL_REORDER_TOOLTIP)
        myView.dismissPopupCellForReorder()
    }

    /**
     * checks to see if the user is valid to create a new cell in the system
     */
    fun isUserValidForPremium(): Boolean {
        return service.isValidAsPro()
    }

    /**
     * checks to see if the user is valid to create a new cell in the system
     */
    fun isValidAsPro(): Boolean {
        return service.isValidAsPro()
    }

}

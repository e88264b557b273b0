package com.galritor.commboards.admin

import com.galritor.commboards.base.BaseView
import com.galritor.commboards.models.Cell
import io.realm.RealmList

interface AdminView : BaseView {

    fun showGrid(cell: Cell, nextState: RealmList<Cell>, showBack : Boolean)

    // this means i want to edit the item.
    fun goToCellEditing(cell: Cell)
    /**
     * update this view so cells reflect changes in parent.
     */
    fun refresh(parent: Cell, cells: RealmList<Cell>, showBack: Boolean)

    /**
     * parentCandidate is null until an entry has been clicked.
     */
    fun navigateToNewBoardCreationScreen(parentCandidate: Cell?)


    fun showTrialDialog()

    fun dismissPopupForCellEditing()

    fun dismissPopupCellForReorder()

    fun showTooltipForCellEditing()

    fun showReorderingPopup()
}

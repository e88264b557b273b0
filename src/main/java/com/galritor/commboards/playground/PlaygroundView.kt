/*
 * Screen operations the presenter calls to update the sentence, the grid, dialogs, popups and
 * tooltips.
 */
package com.galritor.commboards.playground

import com.galritor.commboards.base.BaseView
import com.galritor.commboards.models.Cell

import io.realm.RealmList

interface PlaygroundView : BaseView {

    fun updateSentenceInUI(newSentence: CharSequence)

    fun appendToSentence(text: String)

    fun dismissTrialPopup()

    fun goToAdmin()

    fun showExitDialog()

    fun dismissAreYouSureDialog()

    fun goToProPageOnGooglePlay()

    fun showGrid(cell: Cell)

    /**
     * Draws cellList for the given cell and shows a back control when showBack is true.
     */
    fun refreshCells(parent: Cell, cellList: RealmList<Cell>, showBack: Boolean)

    fun showWhatsNewPopup()

    fun dismissWhatsNewPopup()

    fun showAdminTooltip()

    fun dismissAdminTooltip()

    fun showAdultVerificationQuestion()

    fun showBackSpaceTooltip()

    fun dismissBackSpaceTooltip()
}

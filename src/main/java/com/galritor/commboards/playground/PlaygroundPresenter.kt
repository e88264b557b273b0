/*
 * Drives the board screen: a tap on a cell may add its name to the sentence, plays a recording or
 * speaks the name, then swaps the grid to the cell's children or back to the main board. The
 * presenter holds the sentence text, set by sentenceChanged and trimmed a word at a time on
 * backspace. Sound and storage go through the service, whose speech engine starts in onCreate and
 * stops in onDestroy. First-run tooltips form a chain of what's new, then admin, then backspace,
 * each marked shown before the next is checked.
 */
package com.galritor.commboards.playground

import com.galritor.commboards.Repository
import com.galritor.commboards.Utils
import com.galritor.commboards.base.BasePresenter
import com.galritor.commboards.lib.Constants.CELL_ID_BACK
import com.galritor.commboards.lib.Constants.CELL_ID_MAIN
import com.galritor.commboards.lib.Constants.CELL_ID_PROFILE_PIC
import com.galritor.commboards.lib.Constants.KEY_SHOWN_ADMIN_TOOLTIP
import com.galritor.commboards.lib.Constants.KEY_SHOWN_BACKSPACE_TOOLTIP
import com.galritor.commboards.lib.Constants.KEY_SHOW_WHATS_NEW
import com.galritor.commboards.models.Cell

class PlaygroundPresenter(view: PlaygroundView,
                          private val service: PlaygroundServiceImpl)
    : BasePresenter(view) {
    private val myView: PlaygroundView = view
    private var sentence: String? = null
    lateinit private var mainCell: Cell

    fun backSpaceClicked() {
        logEvent("Backspace Clicked")
        if (sentence == null || sentence?.length == 0) return

        // Drop the last word of the sentence (ignoring trailing empty parts)
        val arr = sentence!!.split(" ".toRegex())
        val updatedArr = arr.dropLastWhile { it.isEmpty() }.toTypedArray()
        val sb = StringBuilder()
        for (i in 0 until updatedArr.size - 1) {
            sb.append(updatedArr[i]).append(" ")
        }

        this.sentence = sb.toString()

        myView.updateSentenceInUI(sentence!!)
    }

    fun sentenceChanged(sentence: String) {
        this.sentence = sentence
    }

    fun onEntryClicked(cell: Cell) {
        // Appends when the cell is the profile-picture cell or is not the back cell, and the cell
        // is not flagged to ignore word and sound.
        if ((cell.id == CELL_ID_PROFILE_PIC || cell.id != CELL_ID_BACK) && !cell.isIgnoreWordAndSound) {
            myView.appendToSentence(cell.name)
        }

        if (!cell.isIgnoreWordAndSound && cell.id != CELL_ID_BACK) {
            val isRecorded = cell.isRecorded
            val path = cell.soundUri
            // A recorded path ending in 3gp plays as a URI, and any other path plays as a file.
            // With no path the name is spoken. Back and ignored cells make no sound.
            if (isRecorded && path != null) {

                if (path.endsWith("3gp")) {
                    service.playSoundFromUri(path)
                } else {
                    service.playSoundFromFile(path)
                }

            } else if (path != null) {
                service.playSoundFromFile(path)
            } else {
                service.speak(cell.name)
            }
        }

        if (isBack(cell)) {
            // Back returns to the main board, and an id of -1 leaves the grid unchanged. The back
            // control shows only if the fetched board is not the main one.
            val mainBoard = Repository.getCell(CELL_ID_MAIN)

            if (-1 != mainBoard.id) {
                val cellList = mainBoard.cellList
                myView.refreshCells(cell, cellList, mainBoard.id != CELL_ID_MAIN)
            }

        } else {
            val cellList = service.getNextState(cell)

            // A null or empty child list leaves the grid as it is, so a leaf cell only speaks. The
            // back control shows when the tapped cell has a parent.
            if (cellList != null && cellList.size > 0) {

                if (cell.parent != null) {
                    myView.refreshCells(cell, cellList, true)
                } else {
                    myView.refreshCells(cell, cellList, false)
                }
            }
        }

        if (cell.id == CELL_ID_BACK) {
            service.logEvent("Back Cell Clicked")
        } else {
            service.logEvent("Cell Clicked " + cell.name)
        }
    }

    private fun isBack(cell: Cell): Boolean {
        return cell.id == CELL_ID_BACK
    }

    fun onAdminClicked() {
        if (service.shouldShowCodeForAdmin()) {
            myView.showAdultVerificationQuestion()
        } else {
            myView.goToAdmin()
        }

        logEvent("Admin Clicked")
    }

    fun viewLoaded() {
        // Stores the first repository entry as the root board and draws it.
        mainCell = service.mainCell
        myView.showGrid(mainCell)
    }

    fun backPressLongClicked() {
        logEvent("Backspace Long Clicked")
        myView.updateSentenceInUI("")
    }

    fun goBack(cell: Cell) {
        // Moves up two levels to the grandfather's cells, and nothing happens without a
        // grandfather. The back control hides when that level is the main board.
        val grandfather = cell.parent.parent
        if (grandfather != null) {
            val cellList = grandfather.cellList
            myView.refreshCells(cell, cellList, grandfather.id != CELL_ID_MAIN)
        }
    }

    fun userWantsToExit() {
        logEvent("Exit Dialog Shown")
        myView.showExitDialog()
    }

    fun exitConfirmed() {
        logEvent("Exit Dialog Confirm Clicked")
        myView.closeScreen()
    }

    fun cancelExitClicked() {
        logEvent("Exit Dialog Cancel Clicked")
        myView.dismissAreYouSureDialog()
    }

    fun whatsNewPopupClosed() {
        // Marking a key as shown stores false, so shouldShowTooltip stays false for it. Here admin
        // follows what's new, and below backspace follows admin.
        service.tooltipShown(KEY_SHOW_WHATS_NEW)
        myView.dismissWhatsNewPopup()
        if (service.shouldShowTooltip(KEY_SHOWN_ADMIN_TOOLTIP)) {
            myView.showAdminTooltip()
        }
    }

    fun adminToolTipNextClicked() {
        service.tooltipShown(KEY_SHOWN_ADMIN_TOOLTIP)
        myView.dismissAdminTooltip()
        if (service.shouldShowTooltip(KEY_SHOWN_BACKSPACE_TOOLTIP)) {
            myView.showBackSpaceTooltip()
        }
    }

    fun backSpaceToolTipDoneClicked() {
        service.tooltipShown(KEY_SHOWN_BACKSPACE_TOOLTIP)
        myView.dismissBackSpaceTooltip()
    }

    val columnCount: Int
        get() = service.columnCount

    /**
     * The speech engine set up in onCreate is released with the screen.
     */
    fun onDestroy() {
        service.shutdownTtsEngine()
    }

    fun onCreate() {
        // The speech engine must be running before a tap can call speak. The launch goes to RateUs
        // only in the free build, and onboarding is switched off.
        service.initializeTtsEngine()
        if (Utils.isFree()) {
            service.appLaunched()
        }

        if (service.shouldShowTooltip(KEY_SHOWN_ADMIN_TOOLTIP)) {
            myView.showAdminTooltip()
        }

        service.turnOffOnBoarding()
    }
}

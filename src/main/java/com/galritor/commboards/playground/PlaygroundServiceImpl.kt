/*
 * Backs the presenter with preferences read and written through extension functions on the hosting
 * activity, plus the shared Repository and RateUs. Most methods cast the context to Activity or
 * BaseActivity, so it has to be one of those. A flag that was never written reads as true, so its
 * tooltip or prompt keeps showing until false is stored.
 */
package com.galritor.commboards.playground

import android.app.Activity
import android.content.Context
import android.util.Log

import com.galritor.commboards.Repository
import com.galritor.commboards.Utils
import com.galritor.commboards.base.BaseActivity
import com.galritor.commboards.base.BaseService
import com.galritor.commboards.lib.Constants
import com.galritor.commboards.lib.getBooleanProp
import com.galritor.commboards.lib.getIntProp
import com.galritor.commboards.lib.getLongProp
import com.galritor.commboards.lib.putBooleanProp
import com.galritor.commboards.lib.putLongProp
import com.galritor.commboards.models.Cell
import com.galritor.commboards.utils.RateUs

import io.realm.RealmList

class PlaygroundServiceImpl(context: Context) : BaseService(context), PlaygroundService {

    /**
     * Falls back to six columns when no count has been saved.
     */
    override val columnCount: Int
        get() = context.getIntProp(Constants.KEY_NUMBER_OF_COLUMNS, 6)

    private val tag = "javaClass"

    override fun putBooleanProp(key: String, value: Boolean) {
        (context as Activity).putBooleanProp(key, value)
    }

    override val mainCell: Cell
        get() = Repository.entries[0]

    override fun getNextState(currentCell: Cell): RealmList<Cell>? {
        return handleGetBoard(currentCell)
    }

    override fun delete(cellId: Int) {
        Repository.delete(cellId)
    }

    private fun handleGetBoard(cell: Cell?): RealmList<Cell>? {
        // A back cell maps to the main board's children, any other cell to its own list, and null
        // to null.
        return if (cell != null && cell.id == Constants.CELL_ID_BACK) {

            val playgroundCell = Repository.getCell(Constants.CELL_ID_MAIN)
            playgroundCell.cellList

        } else cell?.cellList
    }

    override fun setTrialPopupClosed() {
        (context as Activity).putBooleanProp(Constants.KEY_SHOW_WHATS_NEW, true)
    }

    override fun shouldShowTooltipForCell(): Boolean {
        return (context as Activity).getBooleanProp(Constants.KEY_SHOW_CELL_TOOLTIP, true)
    }

    override fun shouldShowTooltipForReordering(): Boolean {
        return (context as Activity).getBooleanProp(Constants.KEY_SHOW_CELL_REORDER_TOOLTIP, true)
    }

    override fun shouldShowWhatsNew(): Boolean {
        return (context as Activity).getBooleanProp(Constants.KEY_SHOW_WHATS_NEW, true)
    }

    override fun appLaunched() {
        RateUs.app_launched(context, contextAsActivity.screenName)
    }

    override fun isProUser(): Boolean {
        return !Utils.isFree()
    }

    private val contextAsActivity: BaseActivity
        get() = context as BaseActivity

    override fun setTrialBeginning() {
        // Zero is the unset default, so only the first call records the current time and later
        // calls keep that start.
        val longProp = contextAsActivity.getLongProp(Constants.KEY_BEGINNING_OF_TRIAL_IN_MILLIS, 0)
        Log.d(tag, "long prop = $longProp")
        if (longProp == 0L) {
            contextAsActivity.putLongProp(Constants.KEY_BEGINNING_OF_TRIAL_IN_MILLIS, System.currentTimeMillis())
        }
    }

    fun turnOffOnBoarding() {
        contextAsActivity.putBooleanProp(Constants.KEY_SHOW_ONBOARDING, false)
    }

    override fun isValidAsPro(): Boolean {
        return Utils.isValidAsPro(context as BaseActivity)
    }

    override fun shouldShowTooltip(key: String): Boolean {
        return (context as Activity).getBooleanProp(key, true)
    }

    override fun tooltipShown(key: String) {
        // Storing false makes shouldShowTooltip return false for this key from then on.
        putBooleanProp(key, false)
    }

    fun shouldShowCodeForAdmin(): Boolean {
        // Until this flag is stored as false, opening admin asks the verification question first.
        return contextAsActivity.getBooleanProp(Constants.KEY_CODE_FOR_ADMIN_REQUIRED, true)
    }
}

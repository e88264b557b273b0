/*
 * Declares what the screen needs for boards, tooltip and trial flags, pro status and sound.
 * getNextState returns the cell list to show after a tap, or null.
 */
package com.galritor.commboards.playground

import com.galritor.commboards.models.Cell

import io.realm.RealmList

interface PlaygroundService {

    val columnCount: Int

    val mainCell: Cell

    fun getNextState(cell: Cell): RealmList<Cell>?

    fun delete(cellId: Int)

    fun setTrialPopupClosed()

    fun shouldShowTooltipForCell(): Boolean

    fun shouldShowWhatsNew(): Boolean

    fun shouldShowTooltipForReordering(): Boolean

    fun appLaunched()

    fun isProUser(): Boolean

    fun playSoundFromFile(uri: String?)

    fun speak(tts: String)

    fun setTrialBeginning()

    fun playSoundFromUri(uri: String?)

    fun isValidAsPro(): Boolean

    fun shouldShowTooltip(key: String): Boolean

    fun tooltipShown(key: String)

    fun putBooleanProp(key: String, value: Boolean)
}

/*
 * Forwards the sound screen's save and cancel clicks to the view, logging an event after a save.
 */
package com.galritor.commboards.sound

import com.galritor.commboards.base.BasePresenter

class SoundPresenter(val soundView: SoundView) : BasePresenter(soundView) {


    fun cancelClicked() {
        soundView.closeScreenWithAnalytics()
    }

    fun saveClicked() {
        soundView.doSave()
        logEvent("Recorded Audio")
    }
}

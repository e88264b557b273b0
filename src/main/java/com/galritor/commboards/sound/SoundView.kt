package com.galritor.commboards.sound

import com.galritor.commboards.base.BaseView

interface SoundView : BaseView {
    /**
     * Returns the recorded file's path to the caller and closes the screen.
     */
    fun doSave()
}

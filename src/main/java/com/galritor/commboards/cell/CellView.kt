/*
 * Screen operations the cell presenter calls: filling fields on load, starting image and sound
 * pickers, playing sounds, showing or dismissing dialogs and closing. Each method is one action
 * the implementing screen carries out, while the presenter decides when.
 */
package com.galritor.commboards.cell

import com.galritor.commboards.base.BaseView
import com.galritor.commboards.models.Cell

import io.realm.RealmList

interface CellView : BaseView {
    fun setText(name: String)
    fun clearPopupsOrClose()
    fun displayChosenImage(uri: String?)
    fun navigateToRecordingSound(imageResourceKey: Int?, imagePath: String?, currentSoundPath: String?)
    fun goToCameraWithResult()
    fun goToPhotoChoosing()
    fun goToBank()
    fun warnDelete()
    fun dismissDeleteDialog()
    /**
     * playSoundTTS speaks text, while playSound and playSoundUri take stored paths;
     * playSoundClicked chooses among the three.
     */
    fun playSoundTTS(name: String)
    fun playSound(soundUri: String)
    fun playSoundUri(currentSoundPath: String?)
    fun setShowOrHideDelete(show: Boolean)
    /**
     * selectedParentID is the parentForSpinner value screenLoaded received, passed on unchanged.
     */
    fun bindSpinner(entries: RealmList<Cell>, selectedParentID: Int)
    fun bindCheckbox(isParent: Boolean)
    fun initUI(isExistingCell: Boolean)
    fun setIgnoreCheckbox(ignoreWordAndSound: Boolean)
    fun alertCantSaveEmptyName()
    fun loadImage(imagePath: String?)
    fun loadResource(resId: Int)
    fun displayCurrentImageResource(imageResourceKey: Int)
    fun dismissAreYouSureYouWantToLeaveWithoutSavingDialog()
    fun exitWithoutSaving()
    fun setCurrentColor(cellBackgroundColor: String?)
}

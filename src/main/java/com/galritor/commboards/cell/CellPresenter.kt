/*
 * Holds the edit state of one board cell while the screen is open and turns view events into
 * service calls and view updates. screenLoaded must run first: it reads the cell and its parent
 * through CellService, copies image, sound, color and flags into the presenter's fields, and
 * pushes them to CellView. Later events, such as picking an image, recording a sound, choosing a
 * parent or editing the name, only change those fields. saveClicked then hands the collected
 * fields to saveExisting or saveNew, depending on whether the cell's id is above zero, and closes
 * the screen.
 */
package com.galritor.commboards.cell

import com.galritor.commboards.Repository
import com.galritor.commboards.base.BasePresenter
import com.galritor.commboards.lib.Constants
import com.galritor.commboards.models.Cell

class CellPresenter(
    view: CellView,
    private val service: CellService
) : BasePresenter(view){

    private var isIgnoreWordAndSound: Boolean = false
    private val myView: CellView = view
    private var cell: Cell? = null
    private var parentCandidate: Cell? = null
    private var candidateName: String? = null
    /**
     * Decides which image field counts: Constants.RES_ID uses currentResourceKey, Constants.URI
     * uses currentImagePath; each image setter below switches it.
     */
    private var imageType = Constants.RES_ID
    private var currentResourceKey: Int? = null // resource image
    private var currentImagePath: String? = null // custom image
    private var currentSoundPath: String? = null // custom sound
    /**
     * Sent to the save calls; set on load from parent-board membership and afterwards by the
     * checkbox.
     */
    private var isParent: Boolean = false
    private var cellBackgroundColor: String? = null

    /**
     * A cellId above zero loads an existing cell. Any other value starts a new cell under the main
     * board. parentForSpinner is only handed on to the spinner.
     */
    fun screenLoaded(cellId: Int, parentForSpinner: Int) {
        if (cellId > 0) { // existing cell
            cell = service.getEntryById(cellId)
            candidateName = cell!!.name
            parentCandidate = service.getEntryById(cell!!.parentId)
            if (cell != null) {
                imageType = cell?.getImageTypeToSave() as Int
                currentSoundPath = cell!!.soundUri
                currentImagePath = cell!!.imageUri
                currentResourceKey = cell!!.resourceKey
            } else {
                imageType = Constants.RES_ID
            }
            // A cell found in the service's parent-board list is treated as a parent, so saving
            // keeps it one unless the checkbox is cleared.
            if (service.getAvailableParentBoards().contains(cell)) {
                isParent = true
            }
            cellBackgroundColor = cell!!.color
        } else { // new cell
            // A new cell starts under the main board until onParentChosen picks another.
            parentCandidate = Repository.getCell(Constants.CELL_ID_MAIN)
            isParent = false
        }

        cell?.let {
            isIgnoreWordAndSound = it.isIgnoreWordAndSound!!
        }

        // The spinner is bound only when a parent was found.
        parentCandidate?.let {
            it.isSelected = true
            myView.bindSpinner(service.getAvailableParentBoards(), parentForSpinner)
        }

        cell?.let {
            if (it.id > 0) {
                it.name?.let { name -> myView.setText(name) }
                // Only these two image types load a picture; any other value leaves the image area
                // untouched.
                when (imageType) {
                    Constants.RES_ID -> {
                        myView.loadResource(it.getResourceKey())
                    }
                    Constants.URI -> {
                        myView.loadImage(it.imageUri)
                    }
                }
            }
        }
        // After this, -1 is what changeSoundClicked and the save calls receive for a cell without
        // a resource key.
        if (currentResourceKey == 0) { // 0 is stored in place of a missing resource key
            currentResourceKey = -1
        }
        // Delete is offered only when a cell was loaded.
        myView.setShowOrHideDelete(cell != null)
        myView.initUI(cellId > 1)
        myView.setIgnoreCheckbox(isIgnoreWordAndSound)
        myView.setCurrentColor(cellBackgroundColor)
    }

    /**
     * Shows the path most recently stored by setCurrentImagePath; only the type is switched here.
     */
    fun onPhotoPickedFromGallery() {
        imageType = Constants.URI
        myView.displayChosenImage(currentImagePath)
    }

    /**
     * Replaces the parent that the next save will use; the spinner itself is not touched.
     */
    fun onParentChosen(id: Int) {
        parentCandidate = service.getEntryById(id)
    }

    fun setCurrentImagePath(currentImagePath: String) {
        imageType = Constants.URI
        this.currentImagePath = currentImagePath
    }

    fun fromCameraClicked() {
        logEvent("IMG Camera")
        myView.goToCameraWithResult()
    }

    fun fromGalleryClicked() {
        logEvent("IMG Gallery")
        myView.goToPhotoChoosing()
    }

    fun deleteClicked() {
        logEvent("Deleted cell")
        myView.warnDelete()
    }

    /**
     * Relies on a loaded cell, which is the only case where the delete button is shown.
     */
    fun deleteConfirmed() {
        service.delete(cell!!.id)
        view.closeScreen()
    }

    fun deleteCanceled() {
        myView.dismissDeleteDialog()
    }

    /**
     * Takes the first match in order: a freshly recorded path, then speech of the saved name when
     * the cell has no sound, then a recorded sound by URI, then any other stored sound, and
     * finally speech of the typed name. For example, an existing cell with no soundUri speaks
     * cell.name, not the just-edited candidateName.
     */
    fun playSoundClicked() {
        logEvent("play sound in cell")
        when {
            currentSoundPath != null -> {// path was set after recording
                myView.playSoundUri(currentSoundPath)
            }
            cell != null && cell!!.soundUri == null && cell!!.name != null -> {
                myView.playSoundTTS(cell!!.name)
            }
            cell != null && cell!!.isRecorded && cell!!.soundUri != null -> {
                myView.playSoundUri(cell!!.soundUri)
            }
            cell != null && cell!!.soundUri != null -> {
                myView.playSound(cell!!.soundUri)
            }
            candidateName != null -> {
                myView.playSoundTTS(candidateName!!)
            }
        }
    }

    fun changeSoundClicked() {
        myView.navigateToRecordingSound(currentResourceKey , currentImagePath , currentSoundPath)
    }

    fun nameChanged(newName: String) {
        candidateName = newName
    }

    fun parentCheckBoxChecked(isChecked: Boolean) {
        isParent = isChecked
    }

    fun ignoreWordAndSoundChecked(checked: Boolean) {
        isIgnoreWordAndSound = checked
    }

    /**
     * Empty text is refused with an alert and nothing is saved. Otherwise the name stored is
     * candidateName, not s, and an id above zero selects saveExisting while any other id selects
     * saveNew.
     */
    fun saveClicked(s: String) {
        if (s.isEmpty()) {
            logEvent("Saved Empty String")
            myView.alertCantSaveEmptyName()
        } else {
            if (cell == null) {
                cell = Cell()
            }
            if (cell!!.id > 0) {
                service.saveExisting(cell, imageType,currentResourceKey,candidateName,currentImagePath,parentCandidate,isParent,currentSoundPath,isIgnoreWordAndSound,cellBackgroundColor)
            } else { // new cell
                service.saveNew(candidateName,imageType,currentResourceKey,currentImagePath,parentCandidate,isParent,currentSoundPath,isIgnoreWordAndSound,cellBackgroundColor)
            }
            view.closeScreen()
        }
        // Runs after either branch and logs the held cell's name, which this method does not
        // update from candidateName.
        getName()?.let { logEvent(it) }
    }

    fun getName(): String? { return cell?.name }

    fun backClicked() {
        myView.clearPopupsOrClose()
    }

    /**
     * Picking a resource switches imageType back to RES_ID, so an earlier photo path stays in
     * currentImagePath but is no longer the chosen type.
     */
    fun setCurrentImageResource(tag: Int) {
        imageType = Constants.RES_ID
        currentResourceKey = tag
        myView.displayCurrentImageResource(tag)
    }

    /**
     * A non-null path makes playSoundClicked prefer it and is passed to the save call.
     */
    fun onSoundFileReady(soundFilePath: String) {
        currentSoundPath = soundFilePath
    }

    /**
     * True only for an unsaved cell whose typed name has non-blank text; a loaded cell, or one
     * created by saveClicked, always gives false.
     */
    fun hasText(): Boolean {
        var result = false
        // since Cell represents a word on the board, if its persisted already, the db
        // is the record of truth. The name field is just a copy of the text shown
        // the user.
        // But if you havent saved it, the field is the source of truth for now.
        // And of course be careful of empty edittexts.
        if (cell == null && !candidateName.isNullOrBlank()){
            result = true
        }
        return result
    }

    fun keepEditingClicked() {
        myView.dismissAreYouSureYouWantToLeaveWithoutSavingDialog()
    }

    fun exitWithoutSavingClicked() {
        myView.exitWithoutSaving()
    }

    fun setCellBackgroundColor(color: String) {
        logEvent("color clicked $color")
        cellBackgroundColor = color
    }

    fun fromBankClicked() {
        logEvent("IMG Bank")
        myView.goToBank()
    }
}

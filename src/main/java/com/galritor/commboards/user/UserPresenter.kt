/*
 * Turns the user screen's clicks into calls on UserView, logging each one, and keeps the current
 * image path that the view sets and reads back. PICK_IMAGE and TAKE_PHOTO are the request codes
 * the view uses with startActivityForResult and matches in onActivityResult.
 */
package com.galritor.commboards.user

import com.galritor.commboards.base.BasePresenter
import com.galritor.commboards.lib.Constants

class UserPresenter(view: UserView) : BasePresenter(view )
{

    private var currentImagePath: String? = null
    private var currentImageType: Int? = null
    private var isFemale: Boolean = false

    private val myView: UserView = view

    companion object
    {
        const val PICK_IMAGE = 1
        const val TAKE_PHOTO = 2
    }

    fun changeImageClicked()
    {
        logEvent("Change Image Clicked")
        myView.showImageOptions()
    }

    fun fromCameraClicked()
    {
        logEvent("IMG Camera")
        myView.cancelImageDialog()
        myView.goToCameraWithResult()
    }

    fun fromGalleryClicked()
    {
        logEvent("IMG Gallery")
        myView.cancelImageDialog()
        myView.goToPhotoChoosingWithResult()
    }

    fun cancelImageClicked()
    {
        myView.cancelImageDialog()
    }

    fun setCurrentImagePath(currentImagePath: String)
    {
        // Every path set here is marked with type Constants.URI, whether it came from the camera
        // or the gallery.
        this.currentImageType = Constants.URI
        this.currentImagePath = currentImagePath
    }

    fun onPhotoPickedFromGallery()
    {
        // Requires a path set beforehand, normally by createImageFile; with none, !! throws
        // NullPointerException.
        myView.displayChosenImage(currentImagePath!!)
    }

    fun onFemaleClicked()
    {
        logEvent("Female Clicked")
        this.isFemale = true
        myView.loadBoardsForFemale()
    }

    fun onMaleClicked()
    {
        logEvent("Male Clicked")
        this.isFemale = false
        myView.loadBoardsForMale()
    }

    /**
     * Returns null until an image has been chosen.
     */
    fun getImagePath(): String?
    {
        return currentImagePath
    }



}

/*
 * Lists the screen actions UserPresenter can ask its view to perform, which UserActivity
 * implements.
 */
package com.galritor.commboards.user

import com.galritor.commboards.base.BaseView

interface UserView : BaseView
{
    fun showImageOptions()
    fun cancelImageDialog()
    fun goToCameraWithResult()
    fun goToPhotoChoosingWithResult()
    fun displayChosenImage(currentImagePath: String)
    fun goToPlayGround()
    fun loadBoardsForMale()
    fun loadBoardsForFemale()

}

/*
 * Runs the profile setup screen, where the user picks a profile image from the camera or gallery
 * and then a gender, after which default boards are stored in Realm and the playground opens. Each
 * button goes to UserPresenter, which calls back into the UserView methods here, so control passes
 * from view to presenter and back. The chosen image path lives in the presenter: createImageFile
 * and the gallery result store it through setCurrentImagePath, and loadAllBoards reads it with
 * getImagePath. createImageFile must store the path before the camera starts, because the
 * TAKE_PHOTO result only displays that stored path.
 */
package com.galritor.commboards.user

import android.animation.Animator
import android.app.Activity
import android.graphics.Bitmap
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow

import com.galritor.commboards.PreBuiltCells
import com.galritor.commboards.R
import com.galritor.commboards.Repository
import com.galritor.commboards.ScreenNames
import com.galritor.commboards.Utils
import com.galritor.commboards.base.BaseActivity
import com.galritor.commboards.base.BasePresenter
import com.galritor.commboards.bank.SimpleAnimationListener
import com.galritor.commboards.lib.getLocalizedString
import com.galritor.commboards.lib.gone
import com.galritor.commboards.lib.inflate
import com.galritor.commboards.lib.show
import com.galritor.commboards.models.Cell
import com.galritor.commboards.utils.ImageViewUtils
import com.galritor.commboards.utils.NavigationUtils

import io.realm.Realm

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import kotlinx.android.synthetic.main.activity_user.*

import org.jetbrains.anko.doAsync

class UserActivity : BaseActivity(), UserView
{

    companion object
    {
        private val TAG = UserActivity::class.java.simpleName
        private var ANIMATION_DURATION: Long = 250


    }

    override fun getContentView() = R.layout.activity_user

    private var imagePopup: PopupWindow? = null

    // Filled from Repository.entries at the end of loadAllBoards, just before this screen
    // finishes.
    private val allEntries: ArrayList<Cell> = ArrayList()

    // The cast works because createPresenter stores a UserPresenter in presenter; any other
    // presenter type would throw ClassCastException here.
    val userPresenter get() = presenter as UserPresenter

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        changeImage.text = getLocalizedString(R.string.choose_user_image)
        next.text = getLocalizedString(R.string.next)
        male.text = getLocalizedString(R.string.male)
        female.text = getLocalizedString(R.string.female)

        changeImage.setOnClickListener {
            userPresenter.changeImageClicked()
        }
        male.setOnClickListener {
            userPresenter.onMaleClicked()
        }
        female.setOnClickListener {
            userPresenter.onFemaleClicked()
        }
        // When Utils.isHebrew is true, the photo buttons fade out over 300 ms and the gender
        // buttons fade in, so the user picks a gender; otherwise male is chosen at once and no
        // gender choice is shown.
        next.setOnClickListener {
            logEvent("Next Clicked")
            if (Utils.isHebrew(this))
            {
                photoButtonsContainer.animate()
                        .alpha(0f)
                        .setDuration(300)
                        .setListener(object : SimpleAnimationListener()
                        {
                            override fun onAnimationEnd(animation: Animator?)
                            {
                                super.onAnimationEnd(animation)
                                photoButtonsContainer.gone()
                                genderButtonsContainer.show()
                                // Set after show() so the 300 ms fade-in starts from fully
                                // transparent instead of jumping to visible.
                                genderButtonsContainer.alpha = 0f
                                genderButtonsContainer.animate().alpha(1f).setDuration(300)
                            }
                        })
                        .start()
            }
            else
            {
                userPresenter.onMaleClicked()
            }
        }
    }
    override val screenName = "User Profile Screen"

    override fun createPresenter(): BasePresenter
    {
        // The field is assigned here as well as returned so that the userPresenter getter can read
        // it.
        presenter = UserPresenter(this)
        return presenter as UserPresenter
    }

    override fun showImageOptions()
    {
        val popupView = inflate(R.layout.layout_image_options)
        val gallery: Button = popupView.findViewById(R.id.gallery)
        val camera: Button = popupView.findViewById(R.id.camera)
        val remove: View = popupView.findViewById(R.id.remove)
        remove.gone()
        gallery.text = getLocalizedString(R.string.from_gallery)
        camera.text = getLocalizedString(R.string.from_camera)

        val cancel: ImageView = popupView.findViewById(R.id.cancel)

        // Fills the screen, and the last argument makes the popup focusable, so it takes touches
        // and key events while shown.
        imagePopup = PopupWindow(
                popupView,
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
                true)

        gallery.setOnClickListener {
            userPresenter.fromGalleryClicked()
            imagePopup?.dismiss()
        }
        camera.setOnClickListener {
            userPresenter.fromCameraClicked()
            imagePopup?.dismiss()
        }
        // Cancel does not dismiss the popup directly; the presenter calls cancelImageDialog back
        // to do it.
        cancel.setOnClickListener {
            userPresenter.cancelImageClicked()
        }
        imagePopup?.showAtLocation(changeImage, Gravity.CENTER, 0, 0)

    }

    override fun cancelImageDialog()
    {
        imagePopup?.dismiss()
    }

    override fun goToCameraWithResult()
    {

        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // resolveActivity returns null when no app can take a picture, and then nothing happens.
        if (takePictureIntent.resolveActivity(packageManager) != null)
        {
            // Create the File where the photo should go
            var photoFile: File? = null
            try
            {
                photoFile = createImageFile()
            }
            catch (ex: IOException)
            {
                // Error occurred while creating the File
                println("ex = $ex")
            }
            // Continue only if the File was successfully created
            if (photoFile != null)
            {
                // The authority string has to match a FileProvider declared for the app, or
                // getUriForFile throws IllegalArgumentException.
                val photoURI: Uri? = FileProvider.getUriForFile(this, "com.galritor.commboards.fileprovider", photoFile)
                // EXTRA_OUTPUT makes the camera write the full-size photo into the file rather
                // than returning it in the result intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                startActivityForResult(takePictureIntent, UserPresenter.TAKE_PHOTO)
            }
        }
    }

    // The name is "JPEG_" plus the timestamp plus "_", and createTempFile adds random digits and
    // ".jpg" so names never collide. If the app's external pictures directory is null,
    // createTempFile falls back to the default temp directory. Each call also replaces the
    // presenter's current path.
    @Throws(IOException::class)
    fun createImageFile(): File
    {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        val storageDir: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val image = File.createTempFile(
                imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */
                                       )

        // Save the file path in the presenter
        userPresenter.setCurrentImagePath(image.absolutePath)
        return image
    }

    override fun goToPhotoChoosingWithResult()
    {
        val intent = Intent()
        intent.setType("image/*")
        intent.setAction(Intent.ACTION_GET_CONTENT)
        // The chooser wraps an ACTION_GET_CONTENT request for any image type; the picked content
        // Uri returns in onActivityResult under PICK_IMAGE.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_photo)), UserPresenter.PICK_IMAGE)
    }

    override fun displayChosenImage(currentImagePath: String)
    {
        val view = findViewById<ImageView>(R.id.image)
        ImageViewUtils.loadFile(view, currentImagePath)
    }

    override fun goToPlayGround()
    {
        NavigationUtils.goToActivity(this, ScreenNames.PLAYGROUND)
        finish()
    }

    override fun loadBoardsForMale()
    {
        loadAllBoards(true)
    }

    override fun loadBoardsForFemale()
    {
        loadAllBoards(false)
    }

    // Builds the prebuilt cells for the current language and the given gender, stores any missing
    // ones in Realm, copies Repository.entries, then opens the playground and finishes this
    // screen.
    fun loadAllBoards(male: Boolean)
    {
        val languageCode = Utils.getLanguage(this)
        val realm = Realm.getDefaultInstance()
        val preBuiltCells = PreBuiltCells(this, languageCode, male, userPresenter.getImagePath())
        val path = userPresenter.getImagePath()
        // The path also goes to the constructor; setProfileImagePath is only called when an image
        // was actually chosen.
        if (path != null)
        {
            preBuiltCells.setProfileImagePath(userPresenter.getImagePath())
        }
        val defaultCells: List<Cell> = preBuiltCells.allEntries
        insertBoardsToRealm(realm, defaultCells)
        realm.close()
        // Every repository entry is appended to allEntries by index.
        val repository = Repository.entries
        val repositorySize = repository.size
        var i =0
        while (i < repositorySize){
            allEntries.add(repository[i])
            i++
        }

        goToPlayGround()

    }

    // Recursive: each cell is looked up by id and copied only when no stored cell has that id,
    // each in its own transaction. It still descends into cellList when the parent is already
    // stored, so missing child cells get added. A later cell with a duplicate id is skipped
    // because the first one was already committed.
    private fun insertBoardsToRealm(
        realm: Realm,
        defaultCells: List<Cell>
                                   )
    {
        for (cell in defaultCells)
        {
            val storedCell = realm.where(Cell::class.java)
                    .equalTo("id", cell.id)
                    .findFirst()

            if (storedCell == null)
            {
                realm.beginTransaction()
                realm.copyToRealm(cell)
                realm.commitTransaction()
            }
            if (cell.cellList != null)
            {
                val cellList = cell.cellList
                insertBoardsToRealm(realm, cellList)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {

        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK, such as a cancelled camera or picker, are ignored.
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == UserPresenter.PICK_IMAGE)
            {

                if (data != null)
                {
                    try
                    {
                        // Decoding, scaling and writing run off the main thread. The bitmap is
                        // stretched to exactly 512x512 regardless of aspect ratio, with no
                        // filtering, and written as PNG, which ignores the quality value 60.
                        this@UserActivity.doAsync { // this code is being executed asynchronously
                            val contentURI = data.data
                            var bitmapNew = ImageViewUtils.getBitmap(this@UserActivity, contentURI)
                            bitmapNew = Bitmap.createScaledBitmap(bitmapNew, 512, 512, false)

                            // createImageFile already stores this path in the presenter from the
                            // background thread; the UI block below sets it again.
                            val file = createImageFile()
                            val fOut = FileOutputStream(file)

                            bitmapNew?.compress(Bitmap.CompressFormat.PNG, 60, fOut)
                            fOut.flush()
                            fOut.close()
                            // Show the scaled image on the main thread
                            runOnUiThread {
                                findViewById<ImageView>(R.id.image).setImageBitmap(bitmapNew)
                                userPresenter.setCurrentImagePath(file.path)
                            }
                        }


                    }
                    catch (e: IOException)
                    {
                        e.printStackTrace()
                    }

                }
            }
            else if (requestCode == UserPresenter.TAKE_PHOTO)
            {
                // The camera has already written into the file from createImageFile, whose path
                // the presenter holds, so displaying that path shows the new photo.
                userPresenter.onPhotoPickedFromGallery()
            }
        }
    }

    override fun onBackPressed()
    {
        super.onBackPressed()
        finish()
        // Back leaves this screen and returns to the language screen.
        NavigationUtils.goToActivity(this, ScreenNames.LANGUAGE, finish = true)
    }

}

/*
 * Runs the screen for creating or editing a single board cell: its name, whether it is a category,
 * its parent cell, its background colour, its image (from the camera, gallery or image bank) and
 * its sound (text-to-speech or a recording). The activity only draws the screen. Its listeners
 * forward each user action to CellPresenter, and the presenter answers through the CellView
 * methods implemented here. The presenter also holds the shared state, such as the current image
 * path, which createImageFile records before the camera or the gallery copy writes to that file.
 * In onCreate, the header stub must be inflated and every listener wired before screenLoaded
 * passes in the cell and parent ids.
 */
package com.galritor.commboards.cell

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.speech.tts.TextToSpeech
import android.support.v4.content.FileProvider
import android.text.Editable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.galritor.commboards.CellAdapter
import com.galritor.commboards.R
import com.galritor.commboards.Repository
import com.galritor.commboards.ScreenNames
import com.galritor.commboards.Utils
import com.galritor.commboards.base.BaseActivity
import com.galritor.commboards.base.BasePresenter
import com.galritor.commboards.customviews.LocaleAwareLayoutManager
import com.galritor.commboards.lib.CircleView
import com.galritor.commboards.lib.Constants
import com.galritor.commboards.lib.SimpleTextWatcher
import com.galritor.commboards.lib.gone
import com.galritor.commboards.lib.getLocalizedString
import com.galritor.commboards.lib.inflate
import com.galritor.commboards.lib.show
import com.galritor.commboards.models.Cell
import com.galritor.commboards.sound.SoundActivity
import com.galritor.commboards.utils.ImageViewUtils
import com.galritor.commboards.utils.NavigationUtils
import com.galritor.commboards.utils.PopupManager
import com.galritor.commboards.utils.SoundService
import io.realm.RealmList
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.activity_cell.*
import kotlinx.android.synthetic.main.tooltip.view.*
import org.jetbrains.anko.doAsync

class CellActivity : BaseActivity(), CellView {
    override val screenName: String
        get() = "Cell Screen"
    override fun getContentView() = R.layout.activity_cell
    /**
     * Holds the last bitmap decoded from a gallery pick. It is written on a background thread and
     * then read on the UI thread to display it.
     */
    var bitmapFromGallery: Bitmap? = null

    /**
     * These buttons live in the header layout inflated from cellHeaderViewStub, so they are only
     * assigned in initViewsAndTexts. Touching them before that call throws because they are
     * lateinit.
     */
    lateinit var back: Button
    lateinit var done: Button
    private var deletePopup: PopupWindow? = null
    private var areYouSureYouWantToExitPopup: PopupWindow ? = null
    lateinit var delete: ImageButton
    private var textToSpeech: TextToSpeech? = null
    private var emptyTitlePopup: PopupWindow? = null

    override fun createPresenter(): BasePresenter {
        // Stores the presenter in the base class field, and cellPresenter casts it back so the
        // rest of the activity can reach presenter-specific methods.
        presenter = CellPresenter(this, CellService(this))
        return cellPresenter
    }

    val cellPresenter: CellPresenter
        get() = presenter as CellPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // TextToSpeech initialises asynchronously. The US locale is applied only once the engine
        // reports a status other than ERROR.
        textToSpeech = TextToSpeech(this, { status -> if (status != TextToSpeech.ERROR) textToSpeech?.setLanguage(Locale.US) })
        parent_check.setOnCheckedChangeListener { _, isChecked -> cellPresenter.parentCheckBoxChecked(isChecked) }
        play_and_write.setOnCheckedChangeListener { _, isChecked -> cellPresenter.ignoreWordAndSoundChecked(isChecked) }
        // Must run before the done, delete and back listeners below, because those buttons exist
        // only after the header stub is inflated.
        initViewsAndTexts()
        fromCamera.setOnClickListener { cellPresenter.fromCameraClicked() }
        fromGallery.setOnClickListener { cellPresenter.fromGalleryClicked() }
        fromBank.setOnClickListener { cellPresenter.fromBankClicked() }
        changeSound.setOnClickListener { cellPresenter.changeSoundClicked() }
        image.setImageResource(R.drawable.ic_img_placeholder_grey)
        imageTop.setImageResource(R.drawable.ic_img_placeholder_grey)
        name.addTextChangedListener(object : SimpleTextWatcher () {
            override fun afterTextChanged(editable: Editable) {
                super.afterTextChanged(editable)
                cellPresenter.nameChanged(editable.toString())
                // Mirrors the typed name into the colour preview so the sample label always shows
                // the current text.
                selectColorNameText.findViewById<TextView>(R.id.text).text = name.text.toString()
            }

        })
        done.setOnClickListener { cellPresenter.saveClicked(name.text.toString()) }
        delete.setOnClickListener { cellPresenter.deleteClicked() }
        back.setOnClickListener { cellPresenter.backClicked() }
        playSound.setOnClickListener { cellPresenter.playSoundClicked() }
        // Each id falls back to -1 when the launching intent did not supply it. This runs last so
        // the presenter's callbacks find all views and listeners ready.
        cellPresenter.screenLoaded(intent.getIntExtra(Constants.KEY_CELL_ID, -1), intent.getIntExtra(Constants.KEY_PARENT_ID, -1))
    }

    private fun initViewsAndTexts() {
        parent_check.text = getLocalizedString(R.string.is_category)
        name.hint = getLocalizedString(R.string.name_hint)
        cell_options.text = getLocalizedString(R.string.cell_options)
        play_and_write.text = getLocalizedString(R.string.ignore_word)
        cell_category.text = getLocalizedString(R.string.assign_parent_cell)
        cell_image.text = getLocalizedString(R.string.cell_image)
        cell_sound.text = getLocalizedString(R.string.cell_sound)
        cell_bg_style.text = getLocalizedString(R.string.bg_color)
        // The header layout is chosen by language: the Hebrew variant when Utils.isHebrew is true,
        // otherwise the English one.
        if (Utils.isHebrew(this)) cellHeaderViewStub.setLayoutResource(R.layout.cell_header_hebrew)
        else cellHeaderViewStub.setLayoutResource(R.layout.cell_header_english)
        cellHeaderViewStub.inflate()
        back = findViewById<Button>(R.id.back)
        done = findViewById<Button>(R.id.done)
        delete = findViewById<ImageButton>(R.id.delete)

        back.setText(getLocalizedString(R.string.back))
        done.setText(getLocalizedString(R.string.done))
        playSound.setText(getLocalizedString(R.string.play_sound))
        changeSound.setText(getLocalizedString(R.string.record_new_sound))
        fromCamera.setText(getLocalizedString(R.string.from_camera))
        fromGallery.setText(getLocalizedString(R.string.from_gallery))
        fromBank.setText(getLocalizedString(R.string.image_bank))
    }

    /**
     * For an existing cell, the category checkbox and its card are hidden, so the category flag
     * can only be set while creating a cell. The name is aligned right for Hebrew and left
     * otherwise.
     */
    override fun initUI(isExistingCell: Boolean) {
        if (isExistingCell) {
            parent_check.gone()
            card_parent.gone()
        }
        if (Utils.isHebrew(this)) name.gravity = Gravity.RIGHT
        else name.gravity = Gravity.LEFT
        initColors()
    }

    /**
     * Clears every circle, then selects the one whose tag equals the colour name. With a null or
     * unknown name, nothing ends up selected and the preview background is left unchanged.
     */
    override fun setCurrentColor(cellBackgroundColor: String?) {
        colorListView.forEach({ it.isSelected = false })
        val checked: View? = colors.findViewWithTag(cellBackgroundColor)
        if (checked != null) checked.isSelected = true
        edit.gone()
        grad.gone()
        val inner: LinearLayout = colorSelection.findViewById(R.id.inner)
        inner.findViewById<TextView>(R.id.text).setText(cellPresenter.getName())
        // The preview background is set only when the colour name maps to a resource id in the
        // application's colour map.
        val backgroundResourceID: Int? = app().colorsMapNameToResId[cellBackgroundColor]
        if(backgroundResourceID != null){
            inner.setBackgroundColor(resources.getColor(backgroundResourceID))
        }
    }

    /**
     * Set in initColors, which initUI calls. setCurrentColor iterates it, so it must run after
     * initUI or the lateinit access throws.
     */
    private lateinit var colorListView: List<CircleView>

    private fun initColors() {
        val colorsMap = app().colorsMapNameToResId
        white.setInnerColor(colorsMap["white"])
        yellow.setInnerColor(colorsMap["yellow"])
        green.setInnerColor(colorsMap["green"])
        green_light.setInnerColor(colorsMap["light_green"])
        grey.setInnerColor(colorsMap["grey"])
        red.setInnerColor(colorsMap["red"])
        blue.setInnerColor(colorsMap["blue"])
        purple.setInnerColor(colorsMap["purple"])
        // The order here differs from the assignment order above. Selection works by tag and view
        // identity, so the list order does not matter.
        colorListView = listOf(white, yellow, green, grey, red, green_light, blue, purple)
        colorListView.forEach {
            it.isSelected = false
            // Clicking a circle makes it the only selected one, tells the presenter the colour
            // name, and repaints the preview background.
            it.setOnClickListener {
                v ->
                colorListView.forEach {
                    it.isSelected = false
                }
                v.isSelected = true
                // the color key is the tag of the circle this listener was attached to
                val color = it.tag as String
                cellPresenter.setCellBackgroundColor(color)
                // Resets only the lower image view, and only if the placeholder id has an entry in
                // resourcesMap. imageTop keeps its current picture.
                loadResource(image, R.drawable.ic_img_placeholder_grey)
                val colorResId = app().colorsMapNameToResId[color]
                // Unlike setCurrentColor, this assumes every circle's tag has a colour map entry.
                // A missing entry throws here.
                colorSelection.findViewById<LinearLayout>(R.id.inner).setBackgroundColor(resources.getColor(colorResId!!))
                logEvent("color picked " + color)
            }
        }
    }

    override fun setIgnoreCheckbox(ignoreWordAndSound: Boolean) {
        play_and_write.isChecked = ignoreWordAndSound
    }

    /**
     * Shows candidate parent cells. Clicking one reads the Cell from the clicked view's tag,
     * highlights it in the adapter and reports its id to the presenter.
     */
    override fun bindSpinner(entries: RealmList<Cell>, selectedParentID: Int) {
        // Two columns, running right to left for Hebrew.
        parents.layoutManager = LocaleAwareLayoutManager(this, 2)
        val parentsAdapter = CellAdapter(this, entries, View.OnClickListener { v ->
            val cell = v.tag as Cell
            (parents.adapter as CellAdapter).select(cell)
            cellPresenter.onParentChosen(cell.id)
        }, false, 1)
        // A preselected parent, passed as any id other than -1, is highlighted and also reported
        // through onParentChosen, just as a user click would be.
        if (selectedParentID != -1) {
            val cell = Repository.getCell(selectedParentID)
            parentsAdapter.select(cell)
            cellPresenter.onParentChosen(selectedParentID)
        }
        parentsAdapter.setIsInMain(false)
        parents.adapter = parentsAdapter
    }

    /**
     * Opens a system chooser for any image type. The result returns to onActivityResult under
     * PICK_IMAGE.
     */
    override fun goToPhotoChoosing() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_photo)), Constants.PICK_IMAGE)
    }

    /**
     * Launches only when some app can handle image capture. The target file is created first, so
     * the camera writes straight into it through a FileProvider content URI under the
     * "<package>.fileprovider" authority. If file creation fails, nothing is launched.
     */
    override fun goToCameraWithResult() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            var photoFile: File? = null
            try {
                photoFile = createImageFile()
            } catch (ex: IOException) {
                println("ex = $ex")
            }
            val packageName = "com.galritor.commboards"
            if (photoFile != null) {
                val photoURI = FileProvider.getUriForFile(this, "$packageName.fileprovider", photoFile)
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                startActivityForResult(takePictureIntent, Constants.TAKE_PHOTO)
            }
        }
    }

    /**
     * Creates a uniquely named JPEG file in the app's external Pictures directory. As a side
     * effect it records the file's absolute path in the presenter, so each call replaces the
     * presenter's current image path. File.createTempFile adds random characters between the
     * timestamped prefix and ".jpg", and it uses the default temp directory if getExternalFilesDir
     * returns null.
     */
    @Throws(IOException::class)
    fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        val storageDir: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val image: File = File.createTempFile(imageFileName, /* prefix */ ".jpg", /* suffix */ storageDir /* directory */)
        cellPresenter.setCurrentImagePath(image.absolutePath)
        return image
    }

    /**
     * A string starting with "content" is treated as a content URI. Any other value goes to
     * ImageViewUtils.loadFile as a file path. Both image views always receive the same picture. A
     * null argument throws.
     */
    override fun displayChosenImage(uri: String?) {
        if (uri!!.startsWith("content")) {
            imageTop.setImageURI(Uri.parse(uri))
            image.setImageURI(Uri.parse(uri))
        } else {
            ImageViewUtils.loadFile(imageTop, uri)
            ImageViewUtils.loadFile(image, uri)
        }
    }

    override fun setText(title: String) {
        name.setText(title)
        // Moves the cursor to the end of the text, so for the title "Dog" the selection lands at
        // index 3.
        name.setSelection(title.length)
    }

    override fun loadImage(imagePath: String?) {
        ImageViewUtils.loadFile(imageTop, imagePath)
        ImageViewUtils.loadFile(image, imagePath)
    }

    /**
     * The argument is a key into the application's resourcesMap, not a drawable id. If the key has
     * no entry, both image views keep their current image.
     */
    override fun loadResource(resId: Int) {
        val resourceId: Int? = app().resourcesMap[resId]
        if (resourceId != null) {
            imageTop.setImageResource(resourceId)
            image.setImageResource(resourceId)
        }
    }

    fun loadResource(imageView: ImageView, resId: Int) {
        val resourceId: Int? = app().resourcesMap[resId]
        if (resourceId != null) {
            imageView.setImageResource(resourceId)
        }
    }

    override fun setShowOrHideDelete(show: Boolean) {
        delete.also { if (show) it.show() else it.gone() }
    }

    override fun warnDelete() {
        val confirmClickListener = View.OnClickListener { cellPresenter.deleteConfirmed() }
        val cancelClickListener = View.OnClickListener { cellPresenter.deleteCanceled() }
        // Anchored to the done button. Confirm and cancel each go to the presenter, which decides
        // whether to call dismissDeleteDialog.
        deletePopup = PopupManager(this).show(done, R.layout.layout_delete_warning,
                getLocalizedString(R.string.are_you_sure_you_want_to_delete_this_cell),
                getLocalizedString(R.string.delete),
                getLocalizedString(R.string.cancel),
                confirmClickListener,
                cancelClickListener)
    }

    override fun dismissDeleteDialog() {
        deletePopup?.dismiss()
    }

    override fun playSoundTTS(name: String) {
        // QUEUE_FLUSH drops any utterance still playing, so repeated taps restart the word instead
        // of queuing it.
        textToSpeech?.speak(name, TextToSpeech.QUEUE_FLUSH, null)
    }

    override fun playSound(path: String) {
        SoundService.getInstance(this).play(path)
    }

    /**
     * The current name is always sent as "text". The resource id, image path and existing sound
     * path are added only when non-null. The recording returns under REQ_CODE_SOUND.
     */
    override fun navigateToRecordingSound(resId: Int?, imagePath: String?, currentSoundPath: String?) {
        val intent = Intent(this, SoundActivity::class.java)
        intent.putExtra("text", name.text.toString())
        resId?.let {
            intent.putExtra(Constants.KEY_RES_ID, it)
        }
        imagePath?.let {
            intent.putExtra(Constants.IMAGE_PATH, it)
        }
        currentSoundPath?.let {
            intent.putExtra(Constants.SOUND_FILE_KEY, it)
        }
        startActivityForResult(intent, Constants.REQ_CODE_SOUND)
    }

    override fun bindCheckbox(isParent: Boolean) {
        parent_check.isChecked = isParent
    }

    override fun playSoundUri(soundPath: String?) {
        SoundService.getInstance(this).playSoundFromUri(soundPath)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results are handled, so a cancelled picker, camera or recorder leaves
        // the cell unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Constants.PICK_IMAGE) {
                if (data != null) {
                    try {
                        // Decoding and writing the bitmap run off the main thread. The image views
                        // are then updated through runOnUiThread, because views may only be
                        // touched on the UI thread. createImageFile points the presenter at the
                        // new file, so the gallery picture is saved as the cell's image path.
                        doAsync {
                            bitmapFromGallery = ImageViewUtils.getBitmap(this@CellActivity, data.data)
                            val imageFile = createImageFile()
                            val outStream = FileOutputStream(imageFile)
                            // Writes the decoded bitmap as PNG into the file just created, then
                            // flushes and closes the stream before the image is shown.
                            bitmapFromGallery!!.compress(Bitmap.CompressFormat.PNG, 60, outStream)
                            outStream.flush()
                            outStream.close()
                            runOnUiThread {
                                imageTop.setImageBitmap(bitmapFromGallery)
                                image.setImageBitmap(bitmapFromGallery)
                            }
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            } else if (requestCode == Constants.TAKE_PHOTO) {
                // The camera has already written to the file whose path createImageFile gave the
                // presenter, so only a notification is needed here.
                cellPresenter.onPhotoPickedFromGallery()

            } else if (requestCode == Constants.PICK_FROM_BANK) {
                // The bank returns an image key under KEY_RES_ID. The key becomes -1 if the extra
                // is absent.
                cellPresenter.setCurrentImageResource(data!!.getIntExtra(Constants.KEY_RES_ID, -1))
            } else if (requestCode == Constants.REQ_CODE_SOUND) {
                val soundFile = data!!.getStringExtra(Constants.SOUND_FILE_KEY)
                // The presenter is notified only when the recorder returned a sound path.
                if (soundFile != null) {
                    cellPresenter.onSoundFileReady(soundFile)
                }
            }
        }
    }

    override fun alertCantSaveEmptyName() {
        logEvent("Saved Empty String")
        // The popup is created focusable and shown below the done button. Its OK button dismisses
        // it through the emptyTitlePopup field.
        val popupView = inflate(R.layout.tooltip)
        popupView.text.text = this.getLocalizedString(R.string.must_provide_a_word)
        popupView.ok.setText(this.getLocalizedString(R.string.ok))
        popupView.ok.setOnClickListener { emptyTitlePopup?.dismiss() }
        this.emptyTitlePopup = PopupWindow(popupView, WRAP_CONTENT, WRAP_CONTENT, true)
        emptyTitlePopup?.showAsDropDown(done)
    }

    override fun displayCurrentImageResource(imageResourceKey: Int) {
        val resId = app().resourcesMap[imageResourceKey]
        if (resId != null) {
            imageTop.setImageResource(resId)
            image.setImageResource(resId)
        }
    }

    /**
     * Dismisses every popup so none outlives the activity window. It also stops and shuts down the
     * speech engine to release it.
     */
    override fun onDestroy() {
        super.onDestroy()
        deletePopup?.dismiss()
        areYouSureYouWantToExitPopup?.dismiss()
        textToSpeech?.stop()
        textToSpeech?.shutdown()
        emptyTitlePopup?.dismiss()
    }

    /**
     * The system back key takes the same path as the back button, so the presenter can ask about
     * unsaved text instead of closing immediately.
     */
    override fun onBackPressed() {
        cellPresenter.backClicked()
    }

    override fun dismissAreYouSureYouWantToLeaveWithoutSavingDialog() {
        areYouSureYouWantToExitPopup?.dismiss()
    }

    override fun exitWithoutSaving() {
        areYouSureYouWantToExitPopup?.dismiss()
        finish()
    }

    /**
     * If the presenter reports text, this reuses the delete-warning layout anchored to the back
     * button. Its confirm action means keep editing and its cancel action means exit without
     * saving. With no text, the screen closes at once.
     */
    override fun clearPopupsOrClose() {
        if (cellPresenter.hasText()) {
            val confirmClickListener = View.OnClickListener { cellPresenter.keepEditingClicked() }
            val cancelClickListener = View.OnClickListener { cellPresenter.exitWithoutSavingClicked() }
            areYouSureYouWantToExitPopup = PopupManager(this).show(back, R.layout.layout_delete_warning,
                    getLocalizedString(R.string.are_you_sure_you_dont_want_to_save),
                    getLocalizedString(R.string.keep_editing),
                    getLocalizedString(R.string.exit_without_saving),
                    confirmClickListener,
                    cancelClickListener)
        } else {
            finish()
        }
    }

    override fun goToBank() {
        // The image bank answers through onActivityResult under PICK_FROM_BANK.
        NavigationUtils.goToActivityWithResult(this, ScreenNames.IMAGE_BANK, requestCode = Constants.PICK_FROM_BANK)
    }
}

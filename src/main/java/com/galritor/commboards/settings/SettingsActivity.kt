/*
 * Drives the settings screen by wiring localized labels, a column-count radio group, max-volume
 * and admin-code checkboxes, a reset confirmation popup and a hidden backup button to a
 * SettingsPresenter. The presenter answers through the SettingsView methods here, which update
 * controls, show or dismiss dialogs, navigate or restart the app. A BillingProcessor is created in
 * onCreate, records a pro flag when the unlock product is bought, and is released in onDestroy.
 * The backup path starts from a permission request answer: readData picks entry paths on the UI
 * context and zips their folders on a background pool.
 */
package com.galritor.commboards.settings

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.TextView
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.BillingProcessor.IBillingHandler
import com.anjlab.android.iab.v3.TransactionDetails
import com.galritor.commboards.R
import com.galritor.commboards.Repository
import com.galritor.commboards.ScreenNames
import com.galritor.commboards.Utils
import com.galritor.commboards.base.BaseActivity
import com.galritor.commboards.base.BasePresenter
import com.galritor.commboards.language.LanguageActivity
import com.galritor.commboards.lib.Constants
import com.galritor.commboards.lib.getLocalizedString
import com.galritor.commboards.lib.gone
import com.galritor.commboards.lib.putBooleanProp
import com.galritor.commboards.utils.NavigationUtils
import com.galritor.commboards.utils.PopupManager
import com.galritor.commboards.utils.ProductIdConstants
import com.galritor.commboards.utils.Zipper
import java.io.File
import kotlin.coroutines.experimental.CoroutineContext
import kotlinx.android.synthetic.main.activity_settings.*
import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.launch

class SettingsActivity : BaseActivity(), SettingsView, IBillingHandler {

    private val TAG = SettingsActivity::class.java.simpleName
    private lateinit var headerTitle: TextView
    private lateinit var info: Button
    private lateinit var back: Button

    /**
     * Casts the presenter held by BaseActivity, so it is valid only after createPresenter has
     * stored a SettingsPresenter there.
     */
    private val settingsPresenter: SettingsPresenter
        get() = presenter as SettingsPresenter

    override val screenName: String
        get() = "Settings"

    override fun createPresenter(): BasePresenter {
        // Assigns the inherited field directly so the settingsPresenter cast works, and returns
        // that same instance.
        presenter = SettingsPresenter(this, SettingsService(this))
        return presenter as SettingsPresenter
    }

    override fun getContentView(): Int {
        return R.layout.activity_settings
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the listeners below, because back and info are lateinit fields that
        // exist only once the header stub has been inflated.
        initViewsAndTexts()

        // This activity is passed as the billing handler, so the IBillingHandler callbacks below
        // receive the processor's events.
        bp = BillingProcessor(this, app().key, this)

        info.setOnClickListener {
            settingsPresenter.infoClicked()
        }

        back.setOnClickListener {
            settingsPresenter.backClicked()
        }

        // Each radio button's tag holds its column count as text; for example, tag "5" is parsed
        // to 5 and sent to the presenter, and a non-numeric tag would throw NumberFormatException.
        numColumns.setOnCheckedChangeListener{ group, checkedId ->
            val tag = group.findViewById<RadioButton>(checkedId).tag as String
            val numCols = Integer.parseInt(tag)
            settingsPresenter.columnCountChangedTo(numCols)
        }

        // The stored value is applied before the listener is attached, so the initial state is not
        // reported back to the presenter as a change.
        useMaxVolumeCheckbox.isChecked = settingsPresenter.getMaxVolume()
        useMaxVolumeCheckbox.setOnCheckedChangeListener(){ _, isChecked ->
            settingsPresenter.maxVolumeChangedTo(isChecked)
        }

        requireCodeForAdmin.isChecked = settingsPresenter.getIsCodeRequired()
        requireCodeForAdmin.setOnCheckedChangeListener(){ _, isChecked ->
            settingsPresenter.changeRequiredCodeForAdminTo(isChecked)
        }

        reset.text = getLocalizedString(R.string.reset)
        reset.setOnClickListener {
            settingsPresenter.resetClicked()
        }
        resetText.text = getLocalizedString(R.string.are_you_sure_you_want_to_reset_settings)


        // The button starts hidden; a click asks for write-storage permission with request code
        // 100, and the answer arrives in onRequestPermissionsResult.
        backup.gone()
        backup.setOnClickListener {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 100
            )

        }

        settingsPresenter.viewLoaded()
    }

    private fun initViewsAndTexts() {
        // A Hebrew locale selects the right-to-left header layout; a ViewStub can be inflated only
        // once, which this single call per onCreate respects.
        if (Utils.isHebrew(this)) {
            headerStub.layoutResource = R.layout.setting_header_rtl
        } else {
            headerStub.layoutResource = R.layout.setting_header_ltr
        }
        headerStub.inflate()

        headerTitle = findViewById<TextView>(R.id.headerTitle)
        headerTitle.text = getLocalizedString(R.string.settings)

        back = findViewById<Button>(R.id.back)
        info = findViewById<Button>(R.id.info)
        back.text = getLocalizedString(R.string.back)
        info.text = getLocalizedString(R.string.info)

        numberOfColumnsTitle.text = getLocalizedString(R.string.number_of_columns)
        requireCodeForAdmin.text = getLocalizedString(R.string.require_code_for_admin)
        useMaxVolumeCheckbox.text = getLocalizedString(R.string.use_max_volume)
    }

    override fun showTrialDialog() {
        NavigationUtils.goToActivity(this, ScreenNames.FullVersion)
    }

    override fun updateColumnsCount(columnCount: Int) {
        // Maps counts 3 to 10 to their radio buttons, and any other value falls back to six
        // columns; for example, 12 selects numColumns6. If the change listener is already
        // attached, checking a different button reports the mapped count to the presenter.
        var idOfRadioButton = when (columnCount) {

            3 -> R.id.numColumns3
            4 -> R.id.numColumns4
            5 -> R.id.numColumns5
            6 -> R.id.numColumns6
            7 -> R.id.numColumns7
            8 -> R.id.numColumns8
            9 -> R.id.numColumns9
            10 -> R.id.numColumns10
            else -> {
                System.out.print("can't update column count with value " + columnCount)
                // You shouldn't reach here
                R.id.numColumns6
            }

        }
        numColumns.check(idOfRadioButton)
    }

    override fun updateMaxVolume(maxVolume: Boolean) {
        useMaxVolumeCheckbox.isChecked = maxVolume
    }

    /**
     * Held so dismissResetDialog and onDestroy can close the popup; it stays null until the reset
     * dialog is first shown.
     */
    private var resetPopup: PopupWindow? = null

    override fun showResetDialog() {

        val confirmClickListener = View.OnClickListener {
            settingsPresenter.resetConfirmClicked()
        }
        val cancelClickListener = View.OnClickListener {
            settingsPresenter.resetCancelClicked()
        }
        // The popup is anchored to the reset button; the cancel label and listener pair with each
        // other, and so do the reset label and the confirm listener.
        resetPopup =
                PopupManager(this).show(
                        reset,
                        R.layout.layout_delete_warning,
                        getLocalizedString(R.string.are_you_sure_you_want_to_reset),
                        getLocalizedString(R.string.cancel),
                        getLocalizedString(R.string.reset),
                        cancelClickListener,
                        confirmClickListener)
    }

    override fun restartApp() {
        // Sets the onboarding flag first, then starts LanguageActivity with CLEAR_TOP, and
        // finishAffinity closes the activities that share this affinity.
        putBooleanProp(Constants.KEY_SHOW_ONBOARDING, true)
        val intent = Intent(this, LanguageActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finishAffinity()
    }

    private lateinit var bp: BillingProcessor
    /**
     * UI runs work on the main thread, while CommonPool is the shared background pool that
     * readData uses for zipping.
     */
    private val uiContext: CoroutineContext = UI
    private val bgContext: CoroutineContext = CommonPool

    override fun onDestroy() {
        if (bp != null) {
            bp.release()
        }
        super.onDestroy()
        // Closes a popup that is still showing so its window does not outlive the activity.
        if (resetPopup != null && resetPopup!!.isShowing) {
            resetPopup!!.dismiss()
        }
    }

    override fun dismissResetDialog() {
        if (resetPopup != null) {
            resetPopup!!.dismiss()
        }
    }

    override fun goToInfo() {
        NavigationUtils.goToActivity(this, ScreenNames.INFO)
    }

    override fun onBillingInitialized() {
        val listOwnedProducts = bp.listOwnedProducts()
        val isAvailable = BillingProcessor.isIabServiceAvailable(this)
        if (isAvailable && listOwnedProducts.isEmpty()) {
        }
    }

    override fun onPurchaseHistoryRestored() {}

    override fun onProductPurchased(productId: String, transactionDetails: TransactionDetails?) {
        logEvent("product purchased " + productId + ", details : " + transactionDetails)

        // Only the unlock product sets the pro flag; any other product id is only logged.
        if (ProductIdConstants.PRODUCT_ID_UNLOCK_PRO_FEATURES == productId) {
            putBooleanProp(Constants.KEY_IS_PRO, true)
        }
    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {

    }

    private val unlockProId = ProductIdConstants.PRODUCT_ID_UNLOCK_PRO_FEATURES

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Pass on the activity result to the helper for handling
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // readData runs for every permission answer, whatever the request code or grant result.
        readData()
    }

    // Zips the folders holding the first image and the first sound into backup archives
    private fun readData(): Job = launch(uiContext) {
        // Keeps the entries that have an image or sound URI; the first of each serves as a sample
        // path whose folder is archived.
        val imageUris = Repository.entries.filter { it.imageUri != null }
        val soundUris = Repository.entries.filter { it.soundUri != null }

        // String concatenation turns each URI into text for the File constructor.
        val imagePath = "" + imageUris[0].imageUri
        val soundsPath = "" + soundUris[0].soundUri

        // The zipping runs on CommonPool, so file I/O stays off the main thread while the outer
        // coroutine waits.
        val backupTask = async(bgContext) {
            val imagefile = File(imagePath)
            val uriImage = Uri.fromFile(imagefile)

            Log.i("IMAGES", uriImage.path);
            // Splitting on the last segment keeps the text before it, which is the parent folder
            // with its trailing slash. For example, /data/imgs/a.png gives /data/imgs/, so the
            // archive is written to /data/imgs/backup_images.zip.
            val folderPathImages: String = uriImage.path.split(uriImage.lastPathSegment)[0]
            Zipper.zipFileAtPath(folderPathImages, folderPathImages + "backup_images.zip", null);

            val soundfile = File(soundsPath)
            val uriSound = Uri.fromFile(soundfile)

            Log.i("SOUNDS", uriSound.path);
            val folderPath: String = uriSound.path.split(uriSound.lastPathSegment)[0]
            // Derives the sound folder the same way as the image folder; unlike the image call,
            // this one passes "3gp" as the third argument to Zipper.
            Zipper.zipFileAtPath(folderPath, folderPath + "backup_sounds.zip", "3gp");
        }


        // await suspends until both archives are written and rethrows any exception from the
        // background block into this coroutine.
        backupTask.await()
    }
}

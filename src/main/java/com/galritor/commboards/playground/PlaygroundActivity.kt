/*
 * Runs a grid-based sentence-building screen as the passive view of PlaygroundPresenter: lifecycle
 * events, cell taps, backspace, admin and back presses, and every sentence edit are forwarded to
 * the presenter, which calls back into the view methods to draw the grid, change the sentence and
 * open or close popups. Tooltips and the what's-new popup are PopupWindows shown together with a
 * black overlay on the window's root view, which clearDim removes. playgroundPresenter only works
 * once presenter holds a PlaygroundPresenter, and refreshCells and onBackPressed expect showGrid
 * to have installed a CellAdapter.
 */
package com.galritor.commboards.playground

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.galritor.commboards.CellAdapter
import com.galritor.commboards.R
import com.galritor.commboards.ScreenNames
import com.galritor.commboards.Utils
import com.galritor.commboards.base.BaseActivity
import com.galritor.commboards.base.BasePresenter
import com.galritor.commboards.customviews.LocaleAwareLayoutManager
import com.galritor.commboards.lib.SimpleTextWatcher
import com.galritor.commboards.lib.getLocalizedString
import com.galritor.commboards.lib.inflate
import com.galritor.commboards.models.Cell
import com.galritor.commboards.utils.NavigationUtils
import com.galritor.commboards.utils.PopupManager
import io.realm.RealmList
import kotlinx.android.synthetic.main.activity_playground.*

class PlaygroundActivity : BaseActivity(), PlaygroundView {

    override val screenName = "PlayGround Screen"
    override fun getContentView() = R.layout.activity_playground
    // The cast throws ClassCastException if presenter is null or holds another BasePresenter type.
    val playgroundPresenter : PlaygroundPresenter
        get() = presenter as PlaygroundPresenter

    private lateinit var trialPopup : PopupWindow
    private var exitWindow : PopupWindow? = null
    // Holds only the most recently shown tooltip, because configTooltip overwrites it each time.
    private var tooltipPopup : PopupWindow? = null
    internal var whatsNewPopup: PopupWindow? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        playgroundPresenter.onCreate()
    }

    override fun showAdminTooltip() {
        // The no-argument Handler posts to the current thread's Looper, so the tooltip is built
        // 1000 ms later.
        Handler().postDelayed({

            val popupLayout = inflate(R.layout.tooltip)
            val msg = popupLayout.findViewById<TextView>(
                    R.id.text)
            val closePopupButton = popupLayout.findViewById<TextView>(
                    R.id.next)
            msg.text = getLocalizedString(R.string.tooltip_admin_txt)
            closePopupButton.text = getLocalizedString(R.string.next)

            // Clears the dim first and then reports the tap; this listener leaves the popup itself
            // open, and dismissAdminTooltip is the method here that closes it.
            closePopupButton.setOnClickListener {
                clearDim(this.window.decorView.rootView as ViewGroup)
                playgroundPresenter.adminToolTipNextClicked()
            }

            val anchor = findViewById<LinearLayout>(R.id.admin)
            configTooltip(popupLayout, anchor)

        }, 1000)
    }

    // Closes whatever tooltip tooltipPopup currently points at, which may be the backspace one.
    override fun dismissAdminTooltip() {
        tooltipPopup?.dismiss()
    }

    override fun showBackSpaceTooltip() {
        // Queued with no delay, so the tooltip is built after the message currently running.
        Handler().post {

            val popupLayout = inflate(R.layout.tooltip)
            val msg = popupLayout.findViewById<TextView>(
                    R.id.text)
            val closePopupButton = popupLayout.findViewById<TextView>(
                    R.id.next)

            closePopupButton.setOnClickListener {
                playgroundPresenter.backSpaceToolTipDoneClicked()
                clearDim(this.window.decorView.rootView as ViewGroup)
            }

            msg.text = getLocalizedString(R.string.tooltip_backspace_text)
            closePopupButton.text = getLocalizedString(R.string.done)

            val target = findViewById<ImageView>(R.id.backSpace)
            configTooltip(popupLayout, target)

        }
    }

    // Shares tooltipPopup with dismissAdminTooltip, so either method closes the current tooltip.
    override fun dismissBackSpaceTooltip() {
        tooltipPopup?.dismiss()
    }

    // Wraps the inflated layout in a wrap-content popup and shows it below the anchor, shifted 40
    // dp in negative x. It then dims the window. Any previous tooltip is not dismissed here; its
    // reference is only replaced.
    internal fun configTooltip(popupLayout: View, anchor : View) {
        this.tooltipPopup = PopupWindow(
                popupLayout,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)

        this.tooltipPopup?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        this.tooltipPopup?.showAsDropDown(anchor, -dp(40), 0)

        dim()
    }

    // 0.5f becomes overlay alpha 127 in applyDim; below API 18 no dim is applied.
    internal fun dim() {
        val container = this.window.decorView.rootView as ViewGroup
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            applyDim(container, 0.5f)
        }
    }

    // Builds the presenter on the first call only; later calls return the existing instance.
    override fun createPresenter(): BasePresenter {
        if (presenter == null) {
            presenter = PlaygroundPresenter(this, PlaygroundServiceImpl(this))
        }
        return presenter as PlaygroundPresenter
    }

    override fun onResume() {
        super.onResume()

        // The grid's column count comes from the presenter, and this layout manager is rebuilt on
        // every resume.
        playgroundView.setHasFixedSize(true)
        val columnCount = playgroundPresenter.columnCount
        val layoutManager = LocaleAwareLayoutManager(this, columnCount)
        playgroundView.layoutManager = layoutManager

        // The presenter is told backPressLongClicked before onAdminClicked, in that order.
        admin.setOnClickListener {
            playgroundPresenter.backPressLongClicked()
            playgroundPresenter.onAdminClicked()
        }

        backSpace.setOnClickListener { playgroundPresenter.backSpaceClicked() }
        // Returning true consumes the long press, so the plain click listener does not also fire.
        backSpace.setOnLongClickListener { playgroundPresenter.backPressLongClicked() ; true }

        // Fires for programmatic changes as well, so updateSentenceInUI, appendToSentence and the
        // clearing in refreshCells all reach sentenceChanged.
        sentence.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                super.afterTextChanged(editable)
                playgroundPresenter.sentenceChanged(editable.toString())
            }
        })

        // Runs only after the layout manager and listeners are in place, on every resume.
        playgroundPresenter.viewLoaded()
    }

    override fun updateSentenceInUI(newSentence: CharSequence) {
        sentence.text = newSentence
    }

    // Swaps the adapter's items and redraws the whole grid. When showBack is false the sentence is
    // emptied, which in turn reports an empty sentence to the presenter.
    override fun refreshCells(parent: Cell, cells: RealmList<Cell>, showBack: Boolean) {
        (playgroundView.adapter as CellAdapter).setItems(parent, cells, showBack)
        playgroundView.adapter.notifyDataSetChanged()

        if (showBack == false) sentence.text = ""
    }

    override fun showAdultVerificationQuestion() {
        Utils.showAdultVerificationQuestion(this)
    }

    override fun showGrid(cell: Cell) {
        // A new adapter replaces the old one on each call. Taps read the Cell from the view's tag,
        // and cells whose name is null are ignored.
        val adapter = CellAdapter(this, cell, object : View.OnClickListener  {
            override fun onClick(view : View) {

                val cell = view.tag as Cell
                if (cell.name != null) {
                    playgroundPresenter.onEntryClicked(cell)
                }
            }
        } , playgroundPresenter.columnCount)

        playgroundView.adapter = adapter
    }

    override fun appendToSentence(text: String) {
        sentence.append(text + " ")
    }


    override fun showExitDialog() {
        val confirmClickListener = object : View.OnClickListener {
            override fun onClick(view: View) {
                playgroundPresenter.exitConfirmed()
            }
        }
        val cancelClickListener = object : View.OnClickListener {
            override fun onClick(view: View) {
                playgroundPresenter.cancelExitClicked()
            }
        }

        // Anchored at the admin view; the returned popup is stored so dismissAreYouSureDialog can
        // close it.
        this.exitWindow = PopupManager(this).show(admin, R.layout.layout_delete_warning,
                getLocalizedString(R.string.are_you_sure_you_want_to_exit),
                getLocalizedString(R.string.exit),
                getLocalizedString(R.string.cancel),
                confirmClickListener, cancelClickListener)

    }

    override fun dismissAreYouSureDialog() {
        this.exitWindow?.dismiss()
    }

    // Casts the current adapter, so a back press before showGrid has run throws.
    override fun onBackPressed() {
        val adapter = playgroundView.adapter as CellAdapter

        // if not at root level of hierarchy, then go up one level; otherwise exit.
        if (adapter.isBackAvailable()) {
            playgroundPresenter.goBack(adapter.getBack())
        }
        else {
            playgroundPresenter.userWantsToExit()
        }
    }

    override fun goToProPageOnGooglePlay() {
        Utils.goToFullPageAtGooglePlay(this)
    }

    override fun dismissTrialPopup() {
        trialPopup.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Open popups are closed here, and the presenter is torn down after them.
        exitWindow?.dismiss()
        whatsNewPopup?.dismiss()
        tooltipPopup?.dismiss()
        playgroundPresenter.onDestroy()
    }

    override fun showWhatsNewPopup() {
        // Built 1000 ms later. showAtLocation with Gravity.CENTER centres the popup in the window,
        // and admin only supplies the window token.
        Handler().postDelayed({
            val popupLayout = inflate(R.layout.whats_new_popup)
            whatsNewPopup = PopupWindow(popupLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            val closePopupButton = popupLayout.findViewById<Button>(R.id.closeWelcomePopup)
            // Only notifies the presenter; closing is done through dismissWhatsNewPopup.
            closePopupButton.setOnClickListener {
                playgroundPresenter.whatsNewPopupClosed()
            }

            popupLayout.findViewById<TextView>(R.id.section2).text = getLocalizedString(R.string.we_decided_to_let_you)
            popupLayout.findViewById<Button>(R.id.closeWelcomePopup).text = getLocalizedString(R.string.lets_start)


            whatsNewPopup?.showAtLocation(admin, Gravity.CENTER, 0, 0)
            dim()
        }, 1000)
    }

    override fun dismissWhatsNewPopup() {
        whatsNewPopup?.dismiss()
    }

    // The black drawable is sized to the parent's dimensions at call time and drawn above all
    // children. Its alpha is 255 times dimAmount, truncated: 0.5f gives 127.5, stored as 127.
    private fun applyDim(parent: ViewGroup, dimAmount: Float) {
        val dim = ColorDrawable(Color.BLACK)
        dim.setBounds(0, 0, parent.width, parent.height)
        dim.alpha = (255 * dimAmount).toInt()

        val overlay = parent.overlay
        overlay.add(dim)
    }

    // clear() removes every drawable in the root overlay, not just the one added by applyDim.
    fun clearDim(parent: ViewGroup) {
        // Overlays exist only from API 18, as in dim(), so older devices have no dim to clear.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) return
        val overlay = parent.overlay
        overlay.clear()
    }

    // Opens the admin screen through NavigationUtils using ScreenNames.ADMIN.
    override fun goToAdmin() {
        NavigationUtils.goToActivity(this, ScreenNames.ADMIN)
    }

}

/*
 * Shows the boards as an editable grid where tapping an entry lets the presenter drill into it and
 * tapping its edit control opens the cell editor, but only for pro users or in debug builds. The
 * presenter drives the screen through the AdminView calls: viewLoaded on every resume rebuilds the
 * grid through showGrid, which calls back onGridPopulated so the presenter can ask for one of two
 * delayed tooltips. Calling setIsInDraggingMode(true) swaps the header toolbar for save and cancel
 * reorder buttons. The destroyed flag stops delayed popups from showing after onDestroy.
 */
package com.galritor.commboards.admin

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.galritor.commboards.CellAdapter
import com.galritor.commboards.R
import com.galritor.commboards.ScreenNames
import com.galritor.commboards.Utils
import com.galritor.commboards.base.BaseActivity
import com.galritor.commboards.base.BasePresenter
import com.galritor.commboards.cell.CellActivity
import com.galritor.commboards.customviews.LocaleAwareLayoutManager
import com.galritor.commboards.lib.Constants
import com.galritor.commboards.lib.getLocalizedString
import com.galritor.commboards.lib.gone
import com.galritor.commboards.lib.inflate
import com.galritor.commboards.lib.show
import com.galritor.commboards.lib.showToast
import com.galritor.commboards.models.Cell
import com.galritor.commboards.playground.PlaygroundServiceImpl
import com.galritor.commboards.utils.NavigationUtils
import com.galritor.commboards.utils.RateUs
import io.realm.RealmList

@Suppress("NAME_SHADOWING")
class AdminActivity : BaseActivity(), AdminView {

    lateinit var add: Button
    lateinit var back: Button
    lateinit var settings: Button

    /**
     * Each grid view must carry its Cell in its tag; any other tag makes the cast throw.
     */
    private val editClickListener = View.OnClickListener({ v ->
        adminPresenter().onEntryEditClicked(v.tag as Cell)
    })

    private val itemClickListener = View.OnClickListener({ v ->
        val cell = v.tag as Cell
        adminPresenter().onEntryClicked(cell)
    })

    /**
     * Both popups are kept in fields so the dismiss methods and onDestroy can close them later.
     */
    var tooltipPopupCellEditing: PopupWindow? = null
    var tooltipPopupReordering: PopupWindow? = null
    /**
     * Kept so the next showGrid can detach the old helper before attaching a new one.
     */
    private var touchHelper: ItemTouchHelper? = null

    private fun adminPresenter(): AdminPresenter {
        return presenter as AdminPresenter
    }

    override fun getContentView() = R.layout.activity_admin

    override fun showGrid(cell: Cell, nextState: RealmList<Cell>, showBack: Boolean) {
        // The adapter always gets 6 columns, while the layout manager set in onCreate takes the
        // presenter's columnCount from the service.
        val columnCount = 6
        val adapter = CellAdapter(this, cell, itemClickListener, editClickListener, columnCount)
        adapter.setIsEditable(true)
        findViewById<RecyclerView>(R.id.mainBoardsView).adapter = adapter
        // Runs on every grid rebuild, including each resume and each reorder cancel, so the
        // presenter can re-check which tooltip is still due.
        adminPresenter().onGridPopulated()

        /** setup drag and drop  */
        val callback = SimpleItemTouchHelperCallback(adapter)
        // Detaching the previous helper first leaves only one helper attached to the RecyclerView
        // after repeated showGrid calls.
        touchHelper?.attachToRecyclerView(null)
        touchHelper = ItemTouchHelper(callback)
        touchHelper!!.attachToRecyclerView(findViewById<RecyclerView>(R.id.mainBoardsView))
    }

    override fun createPresenter(): BasePresenter {
        presenter = AdminPresenter(this, PlaygroundServiceImpl(this))
        return adminPresenter()
    }

    override fun goToCellEditing(cell: Cell) {

        if (Utils.isDebug()) {
            showToast("bypassing in debug...")
        }
        // Debug builds skip the pro check; everyone else who fails it goes to the full version
        // screen.
        if (adminPresenter().isValidAsPro() || Utils.isDebug()) {
            val intent = Intent(this, CellActivity::class.java)
            intent.putExtra(Constants.KEY_CELL_ID, cell.getId())
            System.out.print(cell.id)
            System.out.print(cell.getParentId())
            startActivityForResult(intent, Constants.REQ_CODE_EDIT_BOARD)
        } else {
            showTrialDialog()
        }
    }

    override fun showTrialDialog() {
        adminPresenter().logEvent("Trial Dialog Shown")
        NavigationUtils.goToActivity(this, ScreenNames.FullVersion)
    }

    /** update views with new payload  */
    override fun refresh(parent: Cell, cells: RealmList<Cell>, showBack: Boolean) {
        // Assumes showGrid has already installed a CellAdapter; the presenter calls refresh only
        // from entry clicks on that grid.
        val adapter = findViewById<RecyclerView>(R.id.mainBoardsView).adapter as CellAdapter
        adapter.setItems(parent, cells, showBack)
        findViewById<RecyclerView>(R.id.mainBoardsView).adapter.notifyDataSetChanged()
    }

    /**
     * parentCandidate stays null until the user taps an entry, as the presenter only sets it in
     * onEntryClicked.
     */
    override fun navigateToNewBoardCreationScreen(parentCandidate: Cell?) {
        if (adminPresenter().isUserValidForPremium()) {
            if (Utils.isDebug() && Utils.isFree()) {
                showToast("debug mode bypassing lite user..")
            }
            NavigationUtils.goToActivity(this, ScreenNames.NEW_BOARD, parentCandidate)
        } else {
            showTrialDialog()
        }
    }

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        // The header layout must be chosen before inflate, because a ViewStub can be inflated only
        // once.
        if (Utils.isHebrew(this)) {
            findViewById<ViewStub>(R.id.headerStub).layoutResource = R.layout.admin_header_hebrew
        } else {
            findViewById<ViewStub>(R.id.headerStub).layoutResource = R.layout.admin_header_english
        }
        findViewById<ViewStub>(R.id.headerStub).inflate()

        // These buttons live in the inflated header, so they can only be looked up after the stub
        // is inflated.
        this.add = findViewById<Button>(R.id.add)
        this.back = findViewById<Button>(R.id.back)
        this.settings = findViewById<Button>(R.id.settings)
        add.text = getLocalizedString(R.string.new_board)
        back.text = getLocalizedString(R.string.back)
        settings.text = getLocalizedString(R.string.settings)
        findViewById<RecyclerView>(R.id.mainBoardsView).layoutManager = LocaleAwareLayoutManager(this, adminPresenter().columnCount)
        add.setOnClickListener({ adminPresenter().addNewClicked() })
        settings.setOnClickListener {
            NavigationUtils.goToActivity(this, ScreenNames.SETTINGS)
        }
        back.setOnClickListener({ adminPresenter().backClicked() })
        findViewById<Button>(R.id.saveReorder).text = getLocalizedString(R.string.save)
        findViewById<Button>(R.id.cancelReorder).text = getLocalizedString(R.string.cancel)
        // Cancel drops the dragged order by leaving dragging mode and rebuilding the grid from the
        // stored cells.
        findViewById<Button>(R.id.cancelReorder).setOnClickListener {
            showAdminToolbar()
            adminPresenter().viewLoaded()
        }

        // Save writes the adapter's current order and then closes the screen instead of rebuilding
        // the grid.
        findViewById<Button>(R.id.saveReorder).setOnClickListener {
            logEvent("reorder saved")
            val adapter = findViewById<RecyclerView>(R.id.mainBoardsView).adapter as CellAdapter
            adapter.saveNewOrder()
            finish()
        }
        RateUs.app_launched(this, screenName)
    }

    override fun onResume() {
        super.onResume()
        // Rebuilding on resume makes the grid reload the main cell's children after returning from
        // the editor or the new board screen.
        adminPresenter().viewLoaded()
    }

    override val screenName: String
        get() = "Admin Screen"

    /**
     * The presenter then marks this tooltip as shown and asks for the reorder popup, so the two
     * tooltips appear one after the other.
     */
    override fun dismissPopupForCellEditing() {
        tooltipPopupCellEditing?.dismiss()
        adminPresenter().cellEditingPopupDismissed()
    }

    override fun showTooltipForCellEditing() {
        // Waits 500 ms and anchors to the grid's second child, index 1; if the grid has fewer than
        // two children, no tooltip appears this time.
        back.postDelayed({
            val anchorView: View? = findViewById<RecyclerView>(R.id.mainBoardsView).getChildAt(1)
            if (anchorView != null) {
                val tooltipView = inflate(R.layout.tooltip)
                val doneButton = tooltipView.findViewById<TextView>(R.id.next)
                val message = tooltipView.findViewById<TextView>(R.id.text)
                tooltipPopupCellEditing = PopupWindow(tooltipView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                doneButton.setOnClickListener { adminPresenter().tooltipCellDoneClicked() }
                message.text = getLocalizedString(R.string.tooltip_tap_to_Inner)
                doneButton.text = getLocalizedString(R.string.done)
                // The activity may have been destroyed during the 500 ms delay, so the popup is
                // built but not shown then.
                if (!destroyed) {
                    tooltipPopupCellEditing?.showAsDropDown(anchorView)
                }
            }
        }, 500)
    }

    /**
     * Set in onDestroy and read by the delayed tooltip runnables.
     */
    var destroyed: Boolean = false

    override fun onDestroy() {
        // Set before anything else so that runnables still pending see the activity as gone.
        destroyed = true
        super.onDestroy()
        tooltipPopupCellEditing?.dismiss()
        tooltipPopupReordering?.dismiss()
    }

    private var isDraggingMode: Boolean = false
    /**
     * Only a true argument has an effect here; it swaps the admin toolbar for the reorder
     * controls once, until showAdminToolbar brings the toolbar back.
     */
    fun setIsInDraggingMode(isInDraggingMode: Boolean) {
        if (!isDraggingMode && isInDraggingMode) {
            isDraggingMode = true
            showDragAndDropToolbar()
        }

    }

    private fun showDragAndDropToolbar() {
        logEvent("reorder")
        findViewById<LinearLayout>(R.id.reorderLayout).show()
        findViewById<View>(R.id.adminToolbar).gone()
    }

    private fun showAdminToolbar() {
        isDraggingMode = false
        findViewById<LinearLayout>(R.id.reorderLayout).gone()
        findViewById<View>(R.id.adminToolbar).show()
    }

    /**
     * Same delayed, anchored pattern as the cell editing tooltip; its done button lets the
     * presenter record the tooltip as shown and then dismiss it.
     */
    override fun showReorderingPopup() {
        back.postDelayed({
            val anchorView: View? = findViewById<RecyclerView>(R.id.mainBoardsView).getChildAt(1)
            if (anchorView != null) {
                val tooltipView = inflate(R.layout.tooltip)
                val doneButton: TextView = tooltipView.findViewById(R.id.next)
                val message: TextView = tooltipView.findViewById(R.id.text)
                tooltipPopupReordering = PopupWindow(tooltipView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                doneButton.setOnClickListener { adminPresenter().onReorderPopupDoneClicked() }
                message.text = getLocalizedString(R.string.tooltip_tap_to_reorder)
                doneButton.text = getLocalizedString(R.string.done)
                if (!destroyed) {
                    tooltipPopupReordering?.showAsDropDown(anchorView)
                }
            }
        }, 500)
    }

    override fun dismissPopupCellForReorder() {
        tooltipPopupReordering?.dismiss()
    }

}

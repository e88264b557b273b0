/*
 * Shows a sideways-scrolling grid of every image in the app's resources map. Five category buttons
 * filter the grid, and the picked image's key goes back to the caller as an activity result. Grid
 * clicks pass through ImageBankPresenter back into chooseImageWithTag. BaseActivity.onCreate
 * creates that presenter before this class's onCreate body runs. The buttons list is shared by
 * onCreate and doSelection, which clears every button's highlight before marking the chosen one.
 */
package com.galritor.commboards.bank

import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.galritor.commboards.ImageAdapter
import com.galritor.commboards.R
import com.galritor.commboards.ScreenNames
import com.galritor.commboards.base.BaseActivity
import com.galritor.commboards.base.BasePresenter
import com.galritor.commboards.lib.Constants
import com.galritor.commboards.lib.getLocalizedString

class ImageSelectionActivity : BaseActivity(), ImageBankView {

    var buttons: List<Button>? = null

    override val screenName: String = ScreenNames.IMAGE_BANK

    override fun createPresenter(): BasePresenter {
        presenter = ImageBankPresenter(this)
        return presenter as ImageBankPresenter
    }

    override fun getContentView() = R.layout.layout_image_bank

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<Button>(R.id.all).text = getLocalizedString(R.string.all)
        findViewById<Button>(R.id.play).text = getLocalizedString(R.string.play)
        findViewById<Button>(R.id.food).text = getLocalizedString(R.string.food)
        findViewById<Button>(R.id.drink).text = getLocalizedString(R.string.drink_tab)
        findViewById<Button>(R.id.general).text = getLocalizedString(R.string.general)


        // The order of this list does not matter for filtering, because doSelection passes the
        // clicked button's view id to the adapter.
        this.buttons = arrayListOf(
                findViewById<Button>(R.id.all),
                findViewById<Button>(R.id.play),
                findViewById<Button>(R.id.food),
                findViewById<Button>(R.id.drink),
                findViewById<Button>(R.id.general))



        findViewById<ImageView>(R.id.cancelImage).setOnClickListener{
            (presenter as ImageBankPresenter).cancelClicked()
        }

        // With HORIZONTAL orientation the span count of 3 means three rows, so items fill each
        // column of three before moving right.
        findViewById<RecyclerView>(R.id.bank).layoutManager = GridLayoutManager(this, 3, GridLayoutManager.HORIZONTAL, false)
        // The click casts the item view's tag to Int, so the adapter must tag each item with an
        // Int, which chooseImageWithTag compares against the resourcesMap keys.
        findViewById<RecyclerView>(R.id.bank).adapter = ImageAdapter(this, app().resourcesMap.values.toList(), View.OnClickListener {
            (presenter as ImageBankPresenter).imageClicked(it.tag as Int)
        })
        // The All button starts highlighted to match the full list of map values handed to the
        // adapter.
        findViewById<Button>(R.id.all).setBackgroundResource(R.drawable.button_selected)
        buttons?.forEach{b -> b.setOnClickListener{doSelection(b)}}
    }

    private fun doSelection(btn: Button){
        buttons?.forEach{b -> b.setBackgroundResource(R.drawable.button)}
        btn.setBackgroundResource(R.drawable.button_selected)
        // Fades the grid out over 150 ms, applies the new filter only once the grid is invisible,
        // and then fades it back in over another 150 ms.
        findViewById<RecyclerView>(R.id.bank).animate().setDuration(150).alpha(0f).setListener(object : SimpleAnimationListener(){
            override fun onAnimationEnd(animation: Animator?) {
                (findViewById<RecyclerView>(R.id.bank)
                        .adapter as ImageAdapter).filterFor(btn.id)
                // The animator keeps its listener, so the fade-in drops it, or its end would filter
                // and fade in again without end.
                findViewById<RecyclerView>(R.id.bank).animate().setDuration(150).alpha(1f).setListener(null)
            }
        }).start()
    }

    /**
     * Scans the map's keys for one equal to tag. On a match it logs the event, returns the key
     * under Constants.KEY_RES_ID with RESULT_OK, and finishes. An unknown tag leaves the screen
     * open with no result set.
     */
    override fun chooseImageWithTag(tag: Int) {
        app().resourcesMap.keys.toList().forEach {
            if (it == tag) {
                logEvent("IMGFrom Bank $it")
                val i = Intent()
                i.putExtra(Constants.KEY_RES_ID, it)
                setResult(RESULT_OK, i)
                finish()
            }
        }
    }

}

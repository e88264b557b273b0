/*
 * Starts activities chosen by a screen-name key. The map is filled once in init, and every
 * goToActivity variant looks the name up there. An unknown name throws IllegalStateException
 * before any intent is built. Each variant attaches a different extra, either an image path, a
 * cell id or a parent id. The variants also differ in whether they finish the caller or start the
 * activity for a result.
 */
package com.galritor.commboards.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.galritor.commboards.ScreenNames
import com.galritor.commboards.admin.AdminActivity
import com.galritor.commboards.bank.ImageSelectionActivity
import com.galritor.commboards.base.BaseActivity
import com.galritor.commboards.cell.CellActivity
import com.galritor.commboards.fullVersion.FullVersionActivity
import com.galritor.commboards.info.InfoActivity
import com.galritor.commboards.language.LanguageActivity
import com.galritor.commboards.lib.Constants
import com.galritor.commboards.models.Cell
import com.galritor.commboards.playground.PlaygroundActivity
import com.galritor.commboards.settings.SettingsActivity
import com.galritor.commboards.sound.SoundActivity
import com.galritor.commboards.user.UserActivity
import java.util.HashMap

object NavigationUtils {

    /**
     * Keys are ScreenNames constants; each maps to the BaseActivity subclass opened for that
     * screen.
     */
    private val map = HashMap<String, Class<out BaseActivity>>()

    init {
        map[ScreenNames.PLAYGROUND] = PlaygroundActivity::class.java
        map[ScreenNames.ADMIN] = AdminActivity::class.java
        map[ScreenNames.NEW_BOARD] = CellActivity::class.java
        map[ScreenNames.USER] = UserActivity::class.java
        map[ScreenNames.LANGUAGE] = LanguageActivity::class.java
        map[ScreenNames.INFO] = InfoActivity::class.java
        map[ScreenNames.SOUND_RECORDING] = SoundActivity::class.java
        map[ScreenNames.IMAGE_BANK] = ImageSelectionActivity::class.java
        map[ScreenNames.FullVersion] = FullVersionActivity::class.java
        map[ScreenNames.SETTINGS] = SettingsActivity::class.java
    }

    fun goToActivity(context: Context, name: String, imagePath: String?) {
        val aClass = map[name] ?: throw IllegalStateException("No Class Found for name")
        val intent = Intent(context, aClass)
        // The path extra is added only when a path is given, so the target must handle its
        // absence.
        imagePath?.let { path -> intent.putExtra(Constants.IMAGE_PATH, path) }
        context.startActivity(intent)
    }

    /**
     * The cell id extra is always sent and defaults to 0; finishing happens only when the context
     * really is an Activity.
     */
    fun goToActivity(context: Context, name: String, cellId: Int = 0, finish: Boolean = false) {
        val aClass = map[name] ?: throw IllegalStateException("No Class Found for name")
        val intent = Intent(context, aClass)
        intent.putExtra(Constants.KEY_CELL_ID, cellId)
        context.startActivity(intent)
        if (finish && context is Activity) context.finish()
    }

    /**
     * The context is cast to Activity unconditionally, so a non-Activity context throws
     * ClassCastException here.
     */
    fun goToActivityWithResult(context: Context, name: String, cellId: Int = 0, finish: Boolean = false, requestCode: Int = 0) {
        val aClass = map[name] ?: throw IllegalStateException("No Class Found for name")
        val intent = Intent(context, aClass)
        intent.putExtra(Constants.KEY_CELL_ID, cellId)
        (context as Activity).startActivityForResult(intent, requestCode)
        if (finish) context.finish()
    }

    fun goToActivity(context: Context, name: String, parentCandidate: Cell?) {
        val aClass = map[name] ?: throw IllegalStateException("No Class Found for name")
        val intent = Intent(context, aClass)
        // Sends the candidate's id, or null when there is no parent candidate.
        intent.putExtra(Constants.KEY_PARENT_ID,parentCandidate?.id)
        (context as Activity).startActivity(intent)
    }
}

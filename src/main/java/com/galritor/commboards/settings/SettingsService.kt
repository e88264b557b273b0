/*
 * Reads and writes settings as keyed properties through Context extension helpers. When a key is
 * absent the getters supply defaults: 6 columns, max volume on and admin code required.
 */
package com.galritor.commboards.settings

import android.content.Context
import com.galritor.commboards.Repository
import com.galritor.commboards.lib.Constants
import com.galritor.commboards.lib.getBooleanProp
import com.galritor.commboards.lib.getIntProp
import com.galritor.commboards.lib.putBooleanProp
import com.galritor.commboards.lib.putIntProp

class SettingsService(private val context: Context) {
    fun getCurrentNumberOfColumns(): Int {
        return context.getIntProp(Constants.KEY_NUMBER_OF_COLUMNS, 6)
    }

    fun saveCurrentNumberOfColumns(count: Int) {
        context.putIntProp(Constants.KEY_NUMBER_OF_COLUMNS, count)
    }

    fun saveMaxVolume(max: Boolean) {
        context.putBooleanProp(Constants.KEY_MAX_VOLUME, max)
    }

    fun getMaxVolume(): Boolean {
        return context.getBooleanProp(Constants.KEY_MAX_VOLUME, true)
    }

    fun resetAll() {
        // commit() writes synchronously, so the preference clearing is finished before
        // Repository.deleteAll runs and before this method returns.
        context.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE).edit().clear().commit()
        Repository.deleteAll()
    }

    fun isCodeRequired(): Boolean {
        return context.getBooleanProp(Constants.KEY_CODE_FOR_ADMIN_REQUIRED, true)
    }

    fun changeCodeForAdminTo(requireCodeForAdmin: Boolean) {
        context.putBooleanProp(Constants.KEY_CODE_FOR_ADMIN_REQUIRED, requireCodeForAdmin)

    }
}

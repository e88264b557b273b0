/*
 * Screen operations the settings presenter drives: showing values, the reset dialog, restart and
 * navigation.
 */
package com.galritor.commboards.settings

import com.galritor.commboards.base.BaseView

interface SettingsView : BaseView {
    fun updateColumnsCount(columnCount: Int)

    fun updateMaxVolume(maxVolume: Boolean)

    fun showTrialDialog()

    fun showResetDialog()

    fun restartApp()

    fun dismissResetDialog()

    fun goToInfo()
}

/*
 * Connects the settings screen to SettingsService. On load it pushes the stored column count and
 * max-volume flag into the view, and each change handler writes the new value through the service
 * and logs an event. Reset takes two steps: resetClicked shows the dialog, then
 * resetConfirmClicked wipes stored data or resetCancelClicked dismisses it.
 */
package com.galritor.commboards.settings

import com.galritor.commboards.base.BasePresenter

class SettingsPresenter(view: SettingsView, private val service: SettingsService) : BasePresenter(view) {
    private val myView = view

    fun backClicked() {
        myView.closeScreen()
    }

    fun viewLoaded() {
        myView.updateColumnsCount(service.getCurrentNumberOfColumns())
        myView.updateMaxVolume(service.getMaxVolume())
    }

    fun columnCountChangedTo(count: Int) {
        logEvent("Changed colCount to $count")
        service.saveCurrentNumberOfColumns(count)
    }

    fun maxVolumeChangedTo(max: Boolean) {
        service.saveMaxVolume(max)
        logEvent("Changed vol to $max")
    }

    fun getMaxVolume(): Boolean {
        return service.getMaxVolume()
    }

    fun resetClicked() {
        logEvent("Reset Dialog Shown")
        myView.showResetDialog()
    }

    fun resetConfirmClicked() {
        logEvent("Reset Dialog reset Clicked")
        // Data is cleared before restartApp, so the restart happens with the stored settings and
        // repository already empty.
        service.resetAll()
        myView.restartApp()
    }

    fun resetCancelClicked() {
        myView.dismissResetDialog()
    }

    fun infoClicked() {
        myView.goToInfo()
    }

    fun getIsCodeRequired(): Boolean {
        return service.isCodeRequired()
    }

    fun changeRequiredCodeForAdminTo(requireCodeForAdmin: Boolean) {
        service.changeCodeForAdminTo(requireCodeForAdmin)
        logEvent("Changed require admin to $requireCodeForAdmin")
    }
}

/*
 * Defines the contract presenters use to reach a screen's context and close it, with or without
 * logging.
 */
package com.galritor.commboards.base

import android.content.Context

interface BaseView {

    fun getContext(): Context

    fun closeScreen()
    fun closeScreenWithAnalytics()
}

/*
 * A BaseView with one extra action, goToUser, taking no arguments.
 */
package com.galritor.commboards.language

import com.galritor.commboards.base.BaseView

interface LanguageView : BaseView {
    fun goToUser()
}

package com.galritor.commboards.bank

import com.galritor.commboards.base.BaseView

interface ImageBankView : BaseView {
    /**
     * tag is the tapped image's key in BoardsApp.resourcesMap.
     */
    fun chooseImageWithTag(tag: Int)
}

/*
 * Presenter for the full-version screen that adds nothing to BasePresenter.
 */
package com.galritor.commboards.fullVersion

import com.galritor.commboards.base.BasePresenter
import com.galritor.commboards.base.BaseView

class FullVersionPresenter(baseView: BaseView) : BasePresenter(baseView)

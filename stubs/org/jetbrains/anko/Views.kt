// Stand-in for Anko's ImageView.imageResource (Anko is not served by the registries): sets the image resource.
package org.jetbrains.anko

import android.widget.ImageView

/** Write-only: an ImageView does not report its resource id, so reading throws. */
var ImageView.imageResource: Int
    get() = throw UnsupportedOperationException("imageResource can only be set")
    set(value) = setImageResource(value)

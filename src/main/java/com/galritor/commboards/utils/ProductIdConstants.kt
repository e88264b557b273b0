/*
 * Holds the product id string used to unlock the full version.
 */
package com.galritor.commboards.utils

object ProductIdConstants {

    val PRODUCT_ID_UNLOCK_PRO_FEATURES = "unlock_full_version"

}

/*
 * Offers two save overloads: one names the parent by a Cell, and the other takes an entry id and a
 * raw parent id.
 */
package com.galritor.commboards.utils

import com.galritor.commboards.models.Cell

/**
 * Forwards unchanged to com.galritor.commboards.Repository.
 */
public object Repository {
    fun save(name: String?, imageType: Int, imageResId: Int?, uri: String?, parentCandidate: Cell?, isParent: Boolean?, sound: String?, ignore: Boolean, color: String?) {
        com.galritor.commboards.Repository.save(name, imageType, imageResId, uri, parentCandidate, isParent, sound, ignore, color)
    }

    fun save(entryId: Int?, name: String?, imageType: Int, imageResId: Int?, uri: String?, parentId: Int?, isParent: Boolean?, sound: String?, ignore: Boolean, color: String?) {
        // parentId and isParent are forced non-null, so passing null for either throws
        // NullPointerException before anything is saved.
        com.galritor.commboards.Repository.save(entryId, name, imageType, imageResId, uri, parentId!!, isParent!!, sound, ignore, color)
    }
}

/*
 * Thin bridge between the cell editor presenter and storage: lookups and deletes go to Repository
 * in this package, while both save paths go to the Repository object in the utils package. The two
 * save methods differ in argument order and in how the parent is sent: saveNew passes the parent
 * Cell, saveExisting only its id. The two string getters read sound-button labels from the
 * activity's resources.
 */
package com.galritor.commboards.cell

import com.galritor.commboards.R
import com.galritor.commboards.Repository
import com.galritor.commboards.base.BaseActivity
import com.galritor.commboards.lib.Constants
import com.galritor.commboards.models.Cell

import io.realm.RealmList

class CellService(
    private val context: BaseActivity
) {

    /**
     * Returns the repository's parent list as is; the presenter uses it for the spinner and to
     * decide isParent by containment.
     */
    fun getAvailableParentBoards(): RealmList<Cell> {
        return Repository.parents
    }

    fun getEntryById(id: Int): Cell {
        return Repository.getEntryById(id)
    }

    fun saveNew(  candidateName: String?,
                  imageType: Int,
                  imageResId: Int?,
                  imageUri: String?,
                  parent: Cell?,
                  isParent: Boolean?,
                  path: String?,
                  ignoreWordAndSound: Boolean,
                  color: String?) {
        com.galritor.commboards.utils.Repository.save(candidateName,
            imageType,
            imageResId,
            imageUri,
            parent,
            isParent,
            path,
            ignoreWordAndSound,
            color)
    }

    fun getStringForAddSound(): String { return context.getString(R.string.add_sound) }
    fun getStringForChangeSound(): String { return context.getString(R.string.change_sound) }

    /**
     * imageType defaults to RES_ID when omitted; parentCandidate must be non-null because its id
     * is read with !!, and the cell's id, null when cell is null, identifies the row to update.
     */
    fun saveExisting( cell: Cell?,
                      imageType: Int = Constants.RES_ID,
                      imageResId: Int?,
                      candidateName: String?,
                      currentImagePath: String?,
                      parentCandidate: Cell?,
                      isParent: Boolean?,
                      sound: String?,
                      ignoreWordAndSound: Boolean,
                      color: String?){
        com.galritor.commboards.utils.Repository.save(cell?.id,
            candidateName,
            imageType,
            imageResId,
            currentImagePath,
            parentCandidate!!.id,
            isParent,
            sound,
            ignoreWordAndSound,
            color)
    }

    fun delete(id: Int) {
        Repository.delete(id)
    }
}

package com.galritor.commboards

import com.galritor.commboards.lib.Constants
import com.galritor.commboards.models.Cell
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmResults

object Repository {

	/**
	 * Opened on first access and reused for every later call; Realm instances stay tied to the
	 * thread that opened them.
	 */
	val realm: Realm by lazy { Realm.getDefaultInstance() }

	val entries: RealmResults<Cell>
		get() {
			return realm.where(Cell::class.java).findAll()
		}

	/**
	 * When no cell has this id, a new unsaved Cell comes back instead of null.
	 */
	fun getCell(id: Int?): Cell {
		val cell = realm.where(Cell::class.java).equalTo("id", id)
		if (cell.findFirst() != null) {
			return cell.findFirst()!!
		} else {
			return Cell()
		}
	}

	/**
	 * Copies the matches into a standalone list, so parents added later do not appear in it.
	 */
	val parents: RealmList<Cell>
		get() {
			val results = realm.where(Cell::class.java).equalTo("isParent", true).findAll()
			val entries = RealmList<Cell>()
			entries.addAll(results)
			return entries
		}

	/**
	 * Throws when no cell has this id.
	 */
	fun getEntryById(id: Int): Cell {
		val model = realm.where(Cell::class.java)
			.findAll()
			.where()
			.equalTo("id", id)
			.findFirst()
		return model!!
	}

	// region Save

	fun save(candidateName: String?, imageType: Int? = Constants.RES_ID, resKey: Int?, imageCandidateUri: String?, parentCandidate: Cell?, isParent: Boolean?, sound: String?, ignore: Boolean, color: String?) {

		realm.beginTransaction()

		val cell = Cell()

		// Next id is the highest stored id plus one, e.g. 41 gives 42; the !! throws when no cell
		// exists yet.
		val nextID = realm.where(Cell::class.java).max("id")!!.toInt() + 1

		cell.id = nextID
		cell.name = candidateName
		cell.soundUri = sound
		cell.isRecorded = sound != null
		cell.color = color
		if (imageType != null) {
			cell.imageTypeToSave = imageType
		}
		if (imageType == Constants.URI) {
			cell.imageUri = imageCandidateUri
		} else if (imageType == Constants.RES_ID && resKey != null) {
			cell.resourceKey = resKey
		}

		cell.parentId = parentCandidate!!.id
		cell.parent = parentCandidate


		var index: String? = null


		if (cell.parent!!.cellList != null && cell.parent!!.cellList!!.size > 0)

		{
			val sort = cell.parent!!.cellList!!.sort("index")
			val last = sort.filter { it.index != null && Cell.isNumeric(it.index!!) }.maxBy { it.index!!.toDouble() } ?: sort.last()
			index = last!!.index
		}

		// Index is text: with no children it becomes "0", otherwise the highest numeric index plus
		// one, e.g. "17" gives "18"; with no numeric index, a non-numeric last index leaves it unset.
		if (index == null) {
			cell.index = cell.parent!!.cellList!!.size.toString()
		} else if (Cell.isNumeric(index!!)) {
			cell.index = (index!!.toInt() + 1).toString()
		}



		cell.setParent(isParent!!)
		cell.isIgnoreWordAndSound = ignore




		// Adding to the parent's list before both copies stores the link with the cell.
		parentCandidate.cellList!!.add(cell)
		realm.copyToRealmOrUpdate(parentCandidate)
		realm.copyToRealmOrUpdate(cell)

		realm.commitTransaction()
	}

	fun save(entryId: Int?, candidateName: String?, imageType: Int?, imageResId: Int?, imageCandidateUri: String?, pId: Int, isParent: Boolean, sound: String?, ignore: Boolean, color: String?) {
		var changedParent = false

		realm.beginTransaction()
		var cell: Cell
		var indexToEnter = 0
		// Any id but 0 edits an existing cell; its old position is kept so it can be reinserted
		// there, or the new board's end is taken when it changed parent.
		if (entryId != 0) {
			changedParent = true
			//this could be an old cell that changed parent
			cell = getCell(entryId)!!

			val parentId = getCell(entryId)!!.getParentId()
			val cellList = getCell(parentId!!)!!.cellList!!
			for (i in 0 until cellList.size) {
				if (cellList.get(i)!!.id == cell.id) {
					indexToEnter = i
					break
				}
			}
			if (parentId != pId) indexToEnter = getCell(pId)!!.cellList!!.size

			cellList.remove(cell)
		} else {
			//create
			cell = Cell()

			val nextID = realm.where(Cell::class.java).max("id")!!.toInt() + 1
			cell.id = nextID
		}

		cell.setParent(isParent)
		cell.name = candidateName
		cell.isIgnoreWordAndSound = ignore

		if (imageType != null) {
			cell.imageTypeToSave = imageType
		}
		if (imageType == Constants.URI) {
			cell.imageUri = imageCandidateUri
		} else if (imageType == Constants.RES_ID && imageResId != null) {
			cell.resourceKey = imageResId
		}

		cell.soundUri = sound
		cell.isRecorded = sound != null
		cell.setParentId(pId)

		cell.color = color

		// New cells and the profile picture go to the front of the main board.
		if (!changedParent || cell.id == Constants.CELL_ID_PROFILE_PIC) {
			getCell(Constants.CELL_ID_MAIN)!!.cellList!!.add(0, cell)
		} else {
			// An edited cell goes back to the position it had on its board, or to the end of a new one.
			getCell(pId)!!.cellList!!.add(indexToEnter, cell)
		}


		realm.copyToRealmOrUpdate(cell)
		realm.commitTransaction()
	}
	//endregion

	// region Delete
	fun delete(cellId: Int) {
		// Throws when no cell has this id.
		realm.beginTransaction()
		val cell = realm.where(Cell::class.java)
			.equalTo("id", cellId)
			.findFirst()
		cell!!.deleteFromRealm()
		realm.commitTransaction()
	}

	//endregion

	fun deleteAll() {
		realm.beginTransaction()
		val realmResults = realm.where(Cell::class.java).findAll()
		realmResults.deleteAllFromRealm()
		realm.commitTransaction()
	}
}

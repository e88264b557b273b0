/*
 * Holds shared string keys and integer codes: preference keys read and written through
 * getBooleanProp and putBooleanProp, intent extra keys, request codes and fixed cell ids.
 */
package com.galritor.commboards.lib

object Constants {
    val KEY_NUMBER_OF_COLUMNS = "NumberOfColumns"
    val RES_ID = 77
    val URI = 78
    /**
     * LanguageActivity reads this with a default of true, so onboarding counts as on until false
     * is stored.
     */
    val KEY_SHOW_ONBOARDING = "KEY_SHOW_ON_BOARDING"
    val KEY_SHOW_WHATS_NEW = "KEY_SHOW_WHATS_NEW"
    val KEY_SHOW_CELL_TOOLTIP = "KEY_SHOW_CELL_TOOLTIP"
    val KEY_SHOW_CELL_REORDER_TOOLTIP = "KEY_SHOW_CELL_REORDER_TOOLTIP"
    val KEY_SHOWN_BACKSPACE_TOOLTIP = "KEY_BACKSPACE_TOOLTIP_SHOWN"
    val KEY_SHOWN_ADMIN_TOOLTIP = "KEY_ADMIN_TOOLTIP_SHOWN"
    val KEY_CODE_FOR_ADMIN_REQUIRED = "KEY_CODE_FOR_ADMIN_REQUIRED"
    val KEY_LOCALE = "locale"
    val CELL_ID_BACK = 99999
    val CELL_ID_PROFILE_PIC = 1001
    val CELL_ID_MAIN = 0
    val KEY_CELL_ID = "cell_id"
    val KEY_PARENT_ID = "parent_id"
    val KEY_MAX_VOLUME = "KEY_USE_MAX_VOLUME"
    val PREF_NAME = "prefs"
    /**
     * LanguageActivity rewrites this on each creation from Utils.isFree(), true only for a paid
     * build.
     */
    val KEY_IS_PRO = "KEY_IS_PRO"
    val IMAGE_PATH = "image_path"
    val SOUND_FILE_KEY = "sound_file"
    /**
     * The request codes 70, 71 and 1000 to 1002 differ from one another, so each returned result
     * can be matched to the request that started it.
     */
    val REQ_CODE_EDIT_BOARD = 70
    val REQ_CODE_SOUND = 71
    val PICK_IMAGE = 1000
    val TAKE_PHOTO = 1001
    val PICK_FROM_BANK = 1002
    val KEY_BEGINNING_OF_TRIAL_IN_MILLIS = "KEY_BEGINNING_OF_TRIAL_IN_MILLIS"
    val KEY_RES_ID = "res_id"

}

/*
 * Holds distinct String labels for screens as plain vals; SOUND_RECORDING's value "SOUND" differs
 * from its name.
 */
package com.galritor.commboards

object ScreenNames {
    val SETTINGS = "SETTINGS"
    val LANGUAGE = "LANGUAGE"
    val PLAYGROUND = "PLAYGROUND"
    val ADMIN = "ADMIN"
    val INFO = "INFO"
    val NEW_BOARD = "NEW_BOARD"
    val USER = "USER"
    val FullVersion = "FULL_VERSION"
    val IMAGE_BANK = "IMAGE_BANK"
    val SOUND_RECORDING = "SOUND"
}

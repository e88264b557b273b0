package com.galritor.commboards.utils

import android.content.Context
import android.media.MediaPlayer
import android.util.Log

/**
 * Plays one sound at a time: starting a sound releases the player of the previous one.
 */
class SoundService private constructor(private val context: Context) {

    private var player: MediaPlayer? = null

    companion object {
        private const val TAG = "SoundService"
        private var instance: SoundService? = null

        /**
         * One instance per process, holding the application context.
         */
        @Synchronized
        fun getInstance(context: Context): SoundService {
            return instance ?: SoundService(context.applicationContext).also { instance = it }
        }
    }

    /**
     * name is a file name in the app's assets, e.g. "sound_heb_yes.mp3". A null name plays nothing.
     */
    fun play(name: String?) {
        if (name == null) return
        start(name) { mp ->
            context.assets.openFd(name).use { mp.setDataSource(it.fileDescriptor, it.startOffset, it.length) }
        }
    }

    /**
     * path is a recorded sound file on the device. A null path plays nothing.
     */
    fun playSoundFromUri(path: String?) {
        if (path == null) return
        start(path) { mp -> mp.setDataSource(path) }
    }

    private fun start(what: String, setSource: (MediaPlayer) -> Unit) {
        stop()
        val mp = MediaPlayer()
        try {
            setSource(mp)
            mp.setOnCompletionListener { finished ->
                finished.release()
                if (player === finished) player = null
            }
            mp.prepare()
            mp.start()
            player = mp
        } catch (e: Exception) {
            Log.e(TAG, "cannot play $what", e)
            mp.release()
        }
    }

    private fun stop() {
        player?.release()
        player = null
    }
}

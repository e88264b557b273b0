/*
 * Wraps a text-to-speech engine and sound playback for a screen's context. initializeTtsEngine
 * must run before speak or shutdownTtsEngine, because textToSpeech is lateinit and is assigned
 * only there. The engine reports readiness later through its init callback. That callback sets the
 * music stream volume, picks a locale from the language checks, and slows the speech rate.
 */
package com.galritor.commboards.base

import android.content.Context
import android.media.AudioManager
import android.speech.tts.TextToSpeech
import com.galritor.commboards.Utils
import com.galritor.commboards.lib.Constants
import com.galritor.commboards.lib.getBooleanProp
import com.galritor.commboards.utils.SoundService
import java.util.Locale

open class BaseService(val context: Context) {

    private lateinit var textToSpeech: TextToSpeech

    fun initializeTtsEngine() {
        textToSpeech = TextToSpeech(context.applicationContext, TextToSpeech.OnInitListener { status ->
            if (status == TextToSpeech.ERROR) {
                return@OnInitListener
            }
            val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val streamVolume: Int
            // When the max-volume setting is on, which is the default when it is unset, music
            // volume is raised to its maximum; otherwise the current level is written back
            // unchanged.
            if (context.getBooleanProp(Constants.KEY_MAX_VOLUME, true)) {
                streamVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            } else {
                streamVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC)
            }
            am.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0)


            // Only the first matching language applies; if none match, the engine keeps its
            // default language.
            if (Utils.isEnglish(context)) {
                textToSpeech.language = Locale.US
            } else if (Utils.isSpanish(context)) {
                textToSpeech.language = Locale("spa", "MEX")
            } else if (Utils.isRussian(context)) {
                textToSpeech.language = Locale("ru")
            } else if (Utils.isChinese(context)) {
                textToSpeech.language = Locale.SIMPLIFIED_CHINESE
            } else if (Utils.isPorto(context)) {
                textToSpeech.language = Locale("pt")
            } else if (Utils.isKorean(context)) {
                textToSpeech.language = Locale.KOREAN
            }
            // A rate of 0.8 is 80% of normal speaking speed.
            textToSpeech.setSpeechRate(0.8f)

        })
    }


    fun shutdownTtsEngine() {
        textToSpeech.shutdown()
    }

    /**
     * Requires the context to be a BaseActivity and logs under that activity's screen name.
     */
    fun logEvent(s: String) {
        (context as BaseActivity).logEvent(s, context.screenName)
    }


    fun speak(tts: String) {
        // QUEUE_FLUSH drops any speech still queued or playing, so each call cuts off the one
        // before it.
        textToSpeech.speak(tts, TextToSpeech.QUEUE_FLUSH, null)
    }

    fun playSoundFromFile(uri: String?) {
        SoundService.getInstance(context).play(uri)
    }

    fun playSoundFromUri(uri: String?) {
        SoundService.getInstance(context).playSoundFromUri(uri)
    }
}

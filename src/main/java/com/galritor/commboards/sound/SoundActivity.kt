/*
 * Records, plays back and returns a sound for an item whose text and image arrive in the launching
 * intent. Record builds a random path on external storage, configures a new MediaRecorder and
 * starts it. Stop ends the recording and shows Play, and Play opens the current path in a fresh
 * MediaPlayer. AudioSavePathInDevice is the shared state: it starts as any sound path passed in,
 * is replaced on each recording, and doSave returns it as the result. Save and cancel go through
 * the presenter, which calls back doSave or closeScreenWithAnalytics.
 */
package com.galritor.commboards.sound

import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Bundle
import android.os.Environment
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.galritor.commboards.R
import com.galritor.commboards.ScreenNames
import com.galritor.commboards.base.BaseActivity
import com.galritor.commboards.base.BasePresenter
import com.galritor.commboards.lib.Constants
import com.galritor.commboards.lib.getLocalizedString
import com.galritor.commboards.lib.gone
import com.galritor.commboards.lib.show
import com.galritor.commboards.lib.showToast
import com.galritor.commboards.utils.ImageViewUtils
import org.jetbrains.anko.imageResource
import java.io.IOException
import java.util.Random

class SoundActivity : BaseActivity(), SoundView {
    /**
     * Null until the first Record click; MediaRecorderReady replaces it on each recording.
     */
    private var mediaRecorder: MediaRecorder? = null
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Path of the sound to play and to return; it stays null when none was passed in and nothing
     * has been recorded.
     */
    private var AudioSavePathInDevice: String? = null
    /**
     * Alphabet for CreateRandomAudioFileName; each generated letter is picked from these 16
     * characters.
     */
    private var RandomAudioFileName = "ABCDEFGHIJKLMNOP"

    override fun createPresenter(): BasePresenter = SoundPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val text = findViewById<TextView>(R.id.text)
        text.text = intent.getStringExtra("text")

        // -1 marks a missing resource key, so only keys above it are looked up in resourcesMap,
        // and a key with no entry leaves the image unset.
        val imageResKey = intent.getIntExtra(Constants.KEY_RES_ID, -1)
        val imagePath = intent.getStringExtra(Constants.IMAGE_PATH)
        val soundPath = intent.getStringExtra(Constants.SOUND_FILE_KEY)

        if (imageResKey > -1) {
            app().resourcesMap.get(imageResKey)?.let {
                val image = findViewById<ImageView>(R.id.image)
                image.imageResource = it
            }
        }

        // A file path is applied after the resource, so when both are given the file load is the
        // last one set on the image.
        imagePath?.let { ImageViewUtils.loadFile(findViewById<ImageView>(R.id.image), it) }

        // A sound that already exists can be played back before any new recording is made.
        soundPath?.let { AudioSavePathInDevice = it }

        findViewById<Button>(R.id.play).text = getLocalizedString(R.string.play_sound)
        findViewById<Button>(R.id.stop).text = getLocalizedString(R.string.stop)
        findViewById<Button>(R.id.record).text = getLocalizedString(R.string.record)
        findViewById<Button>(R.id.save).text = getLocalizedString(R.string.done)
        findViewById<Button>(R.id.cancel).text = getLocalizedString(R.string.cancel)

        findViewById<Button>(R.id.record).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                if (checkPermission()) {
                    // Builds a path such as <external dir>/ + 20 random letters +
                    // AudioRecording.3gp, with a new random name on each recording.
                    AudioSavePathInDevice = Environment.getExternalStorageDirectory().absolutePath + "/" +
                            CreateRandomAudioFileName(20) + "AudioRecording.3gp"
                    // Must run after the path is set, because MediaRecorderReady passes
                    // AudioSavePathInDevice to setOutputFile.
                    MediaRecorderReady()

                    // A failed prepare or start is printed and releases the recorder; the buttons
                    // below keep their state.
                    try {
                        mediaRecorder!!.prepare()
                        mediaRecorder!!.start()
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                        mediaRecorder!!.release()
                        return
                    } catch (e: IOException) {
                        e.printStackTrace()
                        mediaRecorder!!.release()
                        return
                    }

                    // Only reached after start succeeded: Record stays locked and Play stays
                    // hidden until Stop.
                    findViewById<Button>(R.id.record).text = getLocalizedString(R.string.recording)
                    findViewById<Button>(R.id.record).isEnabled = false
                    findViewById<Button>(R.id.play).isEnabled = false
                    findViewById<Button>(R.id.play).gone()

                    soundPresenter().logEvent("Actual Record for " + intent.getStringExtra("text"))
                } else {
                    requestPermission()
                }
            }
        })

        findViewById<Button>(R.id.stop).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                try {
                    // Without a started recorder this throws and lands in the catch, so the
                    // buttons keep their state and only the label below is reset. A recorder whose
                    // stop fails, as after a very short recording, is released there and Record is
                    // enabled again.
                    mediaRecorder!!.stop()
                    mediaRecorder!!.release()

                    findViewById<Button>(R.id.record).isEnabled = true
                    findViewById<Button>(R.id.play).isEnabled = true
                    findViewById<Button>(R.id.play).show()
                } catch (e: Exception) {
                    mediaRecorder?.release()
                    findViewById<Button>(R.id.record).isEnabled = true
                    soundPresenter().logEvent("exception media recorder stop")
                }

                // Runs on both paths and restores the Record label that was switched to the
                // recording text while it ran.
                findViewById<Button>(R.id.record).text = getLocalizedString(R.string.record)

            }
        })

        findViewById<Button>(R.id.play).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                // A new player is created on each click, and the one before it is released.
                mediaPlayer?.release()
                mediaPlayer = MediaPlayer()

                try {
                    if (AudioSavePathInDevice != null) {
                        mediaPlayer!!.setDataSource(AudioSavePathInDevice)
                        mediaPlayer!!.prepare()
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    // A file that cannot be read is not played.
                    return
                }

                // Without a path the new player is left unprepared and never started.
                if (AudioSavePathInDevice != null) {
                    mediaPlayer!!.start()
                }
            }
        })

        findViewById<Button>(R.id.save).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                soundPresenter().saveClicked()
            }
        })

        findViewById<Button>(R.id.cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                soundPresenter().cancelClicked()
            }
        })
    }

    /**
     * A recording still running and the last player are released with the screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        mediaRecorder?.release()
        mediaPlayer?.release()
    }

    // Installs a fresh presenter on every access before returning it
    fun soundPresenter(): SoundPresenter {
        presenter = SoundPresenter(this)
        return(presenter as SoundPresenter)
    }

    override val screenName: String get() = ScreenNames.SOUND_RECORDING

    override fun getContentView(): Int = R.layout.activity_sound_options

    /**
     * Configures the recorder in the order MediaRecorder requires: audio source, then output
     * format, then encoder and output file. Prepare and start are left to the caller.
     */
    fun MediaRecorderReady() {
        mediaRecorder = MediaRecorder()
        mediaRecorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
        mediaRecorder!!.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
        mediaRecorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
        mediaRecorder!!.setOutputFile(AudioSavePathInDevice)
    }

    /**
     * Builds a string of `length` random letters from RandomAudioFileName; 0 gives an empty
     * string.
     */
    fun CreateRandomAudioFileName(length: Int): String {
        val stringBuilder = StringBuilder(length)
        var i = 0
        while (i < length) {
            // A new Random is made for each letter, and nextInt(16) gives an index from 0 to 15
            // into the alphabet.
            stringBuilder.append(RandomAudioFileName[Random().nextInt(RandomAudioFileName.length)])

            i++
        }
        return stringBuilder.toString()
    }

    private fun requestPermission() {
        // Both permissions are requested together, so the result handler reads storage at index 0
        // and audio at index 1.
        ActivityCompat.requestPermissions(this, arrayOf(WRITE_EXTERNAL_STORAGE, RECORD_AUDIO), RequestPermissionCode)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            RequestPermissionCode -> {
                // An empty result array, which Android delivers when the request is interrupted,
                // shows no toast.
                if (grantResults.size != 0) {
                    val StoragePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED

                    val RecordPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED

                    // Only a toast is shown, and the user must press Record again to start
                    // recording.
                    if (StoragePermission && RecordPermission) {
                        showToast("Permission Granted")
                    } else {
                        showToast("Permission Denied")
                    }
                }
            }
            else -> {
            }
        }
    }

    private fun checkPermission(): Boolean {
        // Recording needs both permissions: audio for the microphone and storage for the output
        // file under the external storage directory.
        val storageResult = ContextCompat.checkSelfPermission(applicationContext, WRITE_EXTERNAL_STORAGE)
        val recordResult = ContextCompat.checkSelfPermission(applicationContext, RECORD_AUDIO)
        return storageResult == PackageManager.PERMISSION_GRANTED && recordResult == PackageManager.PERMISSION_GRANTED
    }

    override fun doSave() {
        val intent = Intent()
        // The result carries whatever path is current, which is the passed-in one when nothing was
        // recorded.
        intent.putExtra(Constants.SOUND_FILE_KEY, AudioSavePathInDevice)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    companion object {
        /**
         * Request code matched in onRequestPermissionsResult; any other code is ignored there.
         */
        const val RequestPermissionCode = 1
    }
}

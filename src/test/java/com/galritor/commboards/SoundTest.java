/*
 * Robolectric tests of the sound screen, opened from the cell editor through its change-sound
 * button or started directly with a sound path in the intent. They follow a recording from the
 * record and stop buttons through playback to the path handed back to the editor. They also check
 * how playback replaces or skips a media player, how a missing permission turns a record tap into
 * a permission request, and how cancel closes. The recorder and player are read from the
 * activity's private mediaRecorder and mediaPlayer fields by reflection, so renaming those fields
 * breaks these tests.
 */
package com.galritor.commboards;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.galritor.commboards.Screens.follow;
import static com.galritor.commboards.Screens.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galritor.commboards.cell.CellActivity;
import com.galritor.commboards.lib.Constants;
import com.galritor.commboards.sound.SoundActivity;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {

    /**
     * Intent extra key under which the sound path travels into the screen and back out in its
     * result.
     */
    private static final String SOUND = Constants.INSTANCE.getSOUND_FILE_KEY();

    private static SoundActivity openSound(CellActivity editor) {
        tap(editor, R.id.changeSound);
        return (SoundActivity) follow(editor);
    }

    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    private static MediaRecorder recorder(SoundActivity sound) {
        // Gives null while no recording has started, which the permission test relies on.
        return ReflectionHelpers.getField(sound, "mediaRecorder");
    }

    @Test
    public void recordedSoundGoesBackToTheEditor() {
        // Both permissions are granted first; with only one, the record tap asks for permissions
        // instead of recording.
        grant(WRITE_EXTERNAL_STORAGE, RECORD_AUDIO);
        CellActivity editor = ImageBankTest.editor();
        ((EditText) editor.findViewById(R.id.name)).setText("Ball");
        SoundActivity sound = openSound(editor);
        // The name typed in the editor reaches the sound screen's text view.
        assertEquals("Ball", ((TextView) sound.findViewById(R.id.text)).getText().toString());

        tap(sound, R.id.record);
        ShadowMediaRecorder recording = shadowOf(recorder(sound));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recording.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, recording.getAudioSource());
        String path = recording.getOutputPath();
        // The output file sits under external storage and ends in .3gp; the path is the assert
        // message, so a failure shows it.
        assertTrue(path, path.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"));
        assertTrue(path, path.endsWith(".3gp"));
        // Play stays hidden while recording and only shows once stop has released the recorder.
        assertEquals(View.GONE, sound.findViewById(R.id.play).getVisibility());

        tap(sound, R.id.stop);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recording.getState());
        assertEquals(View.VISIBLE, sound.findViewById(R.id.play).getVisibility());
        // Registers a 1000 ms media entry for the recorded path so a player can prepare it in
        // Robolectric.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        sound.findViewById(R.id.play).performClick();
        MediaPlayer player = ReflectionHelpers.getField(sound, "mediaPlayer");
        assertEquals(DataSource.toDataSource(path), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());

        tap(sound, R.id.save);
        assertTrue(sound.isFinishing());
        // Save finishes with RESULT_OK and the recorded path under the SOUND key.
        assertEquals(Activity.RESULT_OK, shadowOf(sound).getResultCode());
        Intent result = shadowOf(sound).getResultIntent();
        assertEquals(path, result.getStringExtra(SOUND));

        // The editor keeps the path: it hands it to the next visit, where a new recording gets a
        // new file.
        shadowOf(editor).receiveResult(sound.getIntent(), Activity.RESULT_OK, result);
        SoundActivity again = openSound(editor);
        assertEquals(path, again.getIntent().getStringExtra(SOUND));
        tap(again, R.id.record);
        assertNotEquals(path, shadowOf(recorder(again)).getOutputPath());
        // Leaving while recording frees the microphone.
        Screens.destroy(again);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder(again)).getState());
    }

    @Test
    public void playReleasesTheLastPlayerAndSkipsAFileItCannotRead() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects each player's shadow in creation order, so players.get(0) belongs to the first
        // play tap and players.get(2) to the player made on the second screen.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // As on a device, starting a player that has no data throws.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
            players.add(shadow);
        });
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/rec/yes.3gp"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Setting this data source throws FileNotFoundException, as for a recording file that is
        // gone.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/rec/gone.3gp"), new FileNotFoundException());
        SoundActivity sound = Screens.start(SoundActivity.class, new Intent().putExtra(SOUND, "/rec/yes.3gp"));
        sound.findViewById(R.id.play).performClick();
        sound.findViewById(R.id.play).performClick();
        // The second tap releases the first player, which ends in END, and starts a new one.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());

        SoundActivity missing = Screens.start(SoundActivity.class, new Intent().putExtra(SOUND, "/rec/gone.3gp"));
        missing.findViewById(R.id.play).performClick();
        // The third player stays IDLE because its data source failed; since ASSERT makes a start
        // from IDLE fail, the test passing shows play never tried to start it.
        assertEquals(ShadowMediaPlayer.State.IDLE, players.get(2).getState());
    }

    @Test
    public void recordWithoutBothPermissionsAsksForThemInstead() {
        // Only RECORD_AUDIO is granted, so storage is missing.
        grant(RECORD_AUDIO);
        SoundActivity sound = openSound(ImageBankTest.editor());
        tap(sound, R.id.record);
        ShadowActivity.PermissionsRequest request = shadowOf(sound).getLastRequestedPermission();
        assertEquals(SoundActivity.RequestPermissionCode, request.requestCode);
        // Both permissions are asked for, storage first, even though audio was already granted; no
        // recorder is made and the button keeps its label.
        assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, request.requestedPermissions);
        assertNull(recorder(sound));
        Button record = sound.findViewById(R.id.record);
        assertTrue(record.isEnabled());
        assertEquals("Record", record.getText().toString());

        int granted = PackageManager.PERMISSION_GRANTED;
        int denied = PackageManager.PERMISSION_DENIED;
        // The results follow the requested order, storage then audio: one denial out of two gives
        // the denied toast, and only both granted gives the granted one.
        sound.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {denied, granted});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        sound.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {granted, granted});
        assertEquals("Permission Granted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelClosesWithoutAResult() {
        SoundActivity sound = openSound(ImageBankTest.editor());
        tap(sound, R.id.cancel);
        assertTrue(sound.isFinishing());
        // Cancel sets RESULT_CANCELED and attaches no intent, so the editor gets no path.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sound).getResultCode());
        assertNull(shadowOf(sound).getResultIntent());
    }
}

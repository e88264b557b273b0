/*
 * Robolectric tests of the settings screen, driven through the Screens helpers that start screens,
 * tap views and follow the screen each one opens. Each test checks a choice made in settings
 * against what lands in the shared preferences and against how a freshly started board, admin or
 * settings screen behaves afterward. Steps pass state to each other through those preferences and
 * through Repository.INSTANCE, so a screen started later reads what an earlier tap stored. The
 * billing and backup tests also register a bound service and create files in the app's files
 * directory.
 */
package com.galritor.commboards;

import static com.galritor.commboards.Screens.admin;
import static com.galritor.commboards.Screens.board;
import static com.galritor.commboards.Screens.follow;
import static com.galritor.commboards.Screens.idle;
import static com.galritor.commboards.Screens.latestPopup;
import static com.galritor.commboards.Screens.prefs;
import static com.galritor.commboards.Screens.start;
import static com.galritor.commboards.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Binder;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.galritor.commboards.admin.AdminActivity;
import com.galritor.commboards.lib.Constants;
import com.galritor.commboards.language.LanguageActivity;
import com.galritor.commboards.playground.PlaygroundActivity;
import com.galritor.commboards.settings.SettingsActivity;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Radio button ids in order of the column count they pick: index i stands for i + 3 columns,
     * so index 0 is 3 and index 7 is 10.
     */
    private static final int[] COLUMNS = {R.id.numColumns3, R.id.numColumns4, R.id.numColumns5,
            R.id.numColumns6, R.id.numColumns7, R.id.numColumns8, R.id.numColumns9, R.id.numColumns10};
    /** From the board: admin button, the 4-digit question typed in, admin's settings button. */
    private static SettingsActivity settingsFrom(Activity board) {
        // admin() answers the question with its last four characters, so this path only works
        // while the admin code is still required, as it is on a seeded board.
        Activity admin = admin(board);
        tap(admin, R.id.settings);
        return (SettingsActivity) follow(admin);
    }

    /**
     * Column count of the grid with the given id; throws ClassCastException if that RecyclerView's
     * layout manager is not a GridLayoutManager.
     */
    private static int span(Activity screen, int grid) {
        return ((GridLayoutManager) ((RecyclerView) screen.findViewById(grid)).getLayoutManager()).getSpanCount();
    }

    @Test
    public void columnCountChosenInSettingsIsStoredAndUsedByBoardAndAdmin() {
        SettingsActivity settings = settingsFrom(board(R.id.englishContainer));
        for (int i = 0; i < COLUMNS.length; i++) {
            // Each choice is written at once: tapping the i-th button stores i + 3, so numColumns8
            // at index 5 stores 8.
            tap(settings, COLUMNS[i]);
            assertEquals(i + 3, prefs().getInt("NumberOfColumns", 0));
            // A new settings screen is started each round to show that the checked button is
            // restored from the stored value, not kept from the screen that was tapped.
            RadioGroup reopened = start(SettingsActivity.class).findViewById(R.id.numColumns);
            assertEquals(COLUMNS[i], reopened.getCheckedRadioButtonId());
        }
        // Ends on 4 columns, which must then reach both grids once settings closes through Back.
        tap(settings, R.id.numColumns4);
        tap(settings, R.id.back);
        assertTrue(settings.isFinishing());
        // Both screens are started fresh after settings finished, so their span counts can only
        // come from the stored NumberOfColumns.
        assertEquals(4, span(start(PlaygroundActivity.class), R.id.playgroundView));
        assertEquals(4, span(start(AdminActivity.class), R.id.mainBoardsView));
    }

    @Test
    public void maxVolumeAndAdminCodeAreStoredAndReadByTheBoard() {
        // Seeds the board and its preferences; settings is then started directly rather than
        // through admin.
        board(R.id.englishContainer);
        SettingsActivity settings = start(SettingsActivity.class);
        tap(settings, R.id.useMaxVolumeCheckbox);
        tap(settings, R.id.requireCodeForAdmin);
        // Both boxes start checked on a seeded board, so one tap each turns them off; the default
        // of true makes these asserts fail if a key was never written.
        assertFalse(prefs().getBoolean("KEY_USE_MAX_VOLUME", true));
        assertFalse(prefs().getBoolean("KEY_CODE_FOR_ADMIN_REQUIRED", true));

        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Volume 3 sits below the maximum, so a board that forced the maximum would change it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        Activity board = start(PlaygroundActivity.class);
        // The volume is checked only after onInit, the same point at which the second half expects
        // the board to raise it.
        speechEngineReady();
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // With the code no longer required, the admin button opens AdminActivity at once, with no
        // question dialog to answer.
        tap(board, R.id.admin);
        assertTrue(follow(board) instanceof AdminActivity);

        // The earlier settings screen is still alive, so this tap turns max volume back on; the
        // next board must then raise the stream to its maximum.
        tap(settings, R.id.useMaxVolumeCheckbox);
        start(PlaygroundActivity.class);
        speechEngineReady();
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** The text-to-speech engine reports that it has started, as it does on a device. */
    private static void speechEngineReady() {
        // This is the engine of the most recently started board, so the call must follow that
        // start.
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    /** Taps the popup's button that shows this label (the reset popup labels its confirm id "Cancel"). */
    private static void tapPopupButton(String label) {
        View content = latestPopup().getContentView();
        // The confirm button is clicked when its text equals the label; any other label falls
        // through to the cancel id.
        Button confirm = content.findViewById(R.id.confirm);
        (label.contentEquals(confirm.getText()) ? confirm : content.findViewById(R.id.cancel)).performClick();
        // Runs the work the click posted, such as dismissing the popup.
        idle();
    }

    @Test
    public void resetAsksThenClearsEverythingAndOnboardingSeedsAgain() {
        board(R.id.englishContainer);
        SettingsActivity settings = start(SettingsActivity.class);
        // Moves all three settings off their defaults (3 columns, both boxes off) so the reset can
        // be seen restoring them.
        tap(settings, R.id.numColumns3);
        tap(settings, R.id.useMaxVolumeCheckbox);
        tap(settings, R.id.requireCodeForAdmin);

        tap(settings, R.id.reset);
        PopupWindow ask = latestPopup();
        assertTrue(ask.isShowing());
        // Cancelling must dismiss the popup and change no preference, shown by the column count
        // still being 3.
        tapPopupButton("Cancel");
        assertFalse(ask.isShowing());
        assertEquals(3, prefs().getInt("NumberOfColumns", 0));

        tap(settings, R.id.reset);
        tapPopupButton("Reset");
        // After reset the preferences hold exactly one entry, the onboarding flag set to true;
        // every other key, NumberOfColumns included, is gone.
        assertEquals(Collections.singletonMap("KEY_SHOW_ON_BOARDING", true), prefs().getAll());
        assertEquals(0, Repository.INSTANCE.getEntries().size());
        assertTrue(settings.isFinishing());

        // Settings finishes after starting the language screen, so onboarding runs again from the
        // language choice.
        Activity language = follow(settings);
        assertTrue(language instanceof LanguageActivity);
        assertFalse(language.isFinishing());
        tap(language, R.id.englishContainer);
        Activity user = follow(language);
        tap(user, R.id.next);
        Activity board = follow(user);
        // Onboarding seeds the board again: 18 cells in the default 6 columns, matching the
        // numColumns6 button checked below.
        assertEquals(18, ((RecyclerView) board.findViewById(R.id.playgroundView)).getAdapter().getItemCount());
        assertEquals(6, span(board, R.id.playgroundView));
        SettingsActivity defaults = start(SettingsActivity.class);
        assertEquals(R.id.numColumns6, ((RadioGroup) defaults.findViewById(R.id.numColumns)).getCheckedRadioButtonId());
        assertTrue(((CheckBox) defaults.findViewById(R.id.useMaxVolumeCheckbox)).isChecked());
        assertTrue(((CheckBox) defaults.findViewById(R.id.requireCodeForAdmin)).isChecked());
    }

    @Test
    public void billingStartsWithTheScreenAndIsReleasedWithIt() {
        Application app = RuntimeEnvironment.getApplication();
        // A billing service that answers nothing, so the connection can be seen and the app stays unpaid.
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Robolectric hands this component and empty Binder to a bindService call with the billing
        // intent, so the connection is recorded.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                billing, new ComponentName("com.android.vending", "Billing"), new Binder());
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).setup();
        idle();
        // Exactly one connection is bound while the screen is set up, and destroying the screen
        // unbinds exactly one.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        screen.pause().stop().destroy();
        idle();
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        // KEY_IS_PRO is read with a false default, so this passes whether the key is absent or
        // stored as false.
        assertFalse(prefs().getBoolean("KEY_IS_PRO", false));
    }

    @Test
    public void storagePermissionAnswerZipsTheImageAndSoundFolders() throws Exception {
        board(R.id.englishContainer);
        File images = folder("images", "a.jpg", "b.png");
        File sounds = folder("sounds", "s1.3gp", "s2.3gp", "notes.txt");
        // Saves one cell whose image and sound paths point into the two folders; b.png and s2.3gp
        // sit in the folders but no cell refers to them.
        Repository.INSTANCE.save("Ball", Constants.INSTANCE.getURI(), null, new File(images, "a.jpg").getPath(),
                Repository.INSTANCE.getCell(0), false, new File(sounds, "s1.3gp").getPath(), false, null);

        SettingsActivity settings = start(SettingsActivity.class);
        View backup = settings.findViewById(R.id.backup);
        // The button is hidden, yet performClick still runs its listener, so the backup can be
        // reached here.
        assertEquals(View.GONE, backup.getVisibility());
        backup.performClick();
        String[] asked = shadowOf(settings).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(asked));
        // Grants the one permission asked for, which starts the backup.
        settings.onRequestPermissionsResult(100, asked, new int[] {PackageManager.PERMISSION_GRANTED});

        File soundsZip = new File(sounds, "backup_sounds.zip");
        Set<String> zipped = null;
        // Polls for up to 100 rounds of idle plus a 50 ms sleep, about 5 seconds, because the zip
        // may be written off the main looper and entries() gives null until it can be read.
        for (int i = 0; i < 100 && zipped == null; i++) {
            idle();
            zipped = entries(soundsZip);
            if (zipped == null) {
                Thread.sleep(50);
            }
        }
        // The expected sets hold each image and .3gp file in the folder, whether a cell refers to
        // it or not, while notes.txt and the zips themselves are left out.
        assertEquals(new HashSet<>(Arrays.asList("s1.3gp", "s2.3gp")), zipped);
        assertEquals(new HashSet<>(Arrays.asList("a.jpg", "b.png")), entries(new File(images, "backup_images.zip")));
    }

    /**
     * Makes an empty file for each name in a folder under the app's files directory; createNewFile
     * does nothing when the file already exists.
     */
    private static File folder(String name, String... files) throws IOException {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        folder.mkdirs();
        for (String file : files) {
            new File(folder, file).createNewFile();
        }
        return folder;
    }

    /** The names in the zip, or null while it is missing or not yet complete. */
    private static Set<String> entries(File zip) {
        // ZipFile throws while the file is missing or its central directory is not yet written,
        // which becomes null so the caller keeps polling.
        try (ZipFile file = new ZipFile(zip)) {
            Set<String> names = new HashSet<>();
            file.stream().forEach(entry -> names.add(entry.getName()));
            return names;
        } catch (IOException e) {
            return null;
        }
    }
}

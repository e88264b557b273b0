/*
 * Covers the first-run path. The language screen saves a locale code and opens the user screen,
 * whose Next seeds the Repository with the starting board tree and opens the playing board. Tests
 * that need a first run clear the repository or the preferences first. They check the seeded ids,
 * parents and counts, the Hebrew gender choice that picks words and sound files, and the picture
 * popup with its gallery path. They also check that the launcher skips to the board once it has
 * opened.
 */
package com.galritor.commboards;

import static com.galritor.commboards.Screens.follow;
import static com.galritor.commboards.Screens.latestPopup;
import static com.galritor.commboards.Screens.prefs;
import static com.galritor.commboards.Screens.start;
import static com.galritor.commboards.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.galritor.commboards.language.LanguageActivity;
import com.galritor.commboards.models.Cell;
import com.galritor.commboards.playground.PlaygroundActivity;
import com.galritor.commboards.user.UserActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    /**
     * Language rows in the same order as CODES, so a row's index gives its expected code; both
     * arrays must grow together.
     */
    private static final int[] ROWS = {R.id.hebrewContainer, R.id.englishContainer,
            R.id.spanishContainer, R.id.russianContainer, R.id.portoContainer,
            R.id.chineseContainer, R.id.koreanContainer};
    private static final String[] CODES = {"iw", "en", "es", "ru", "pt", "zh", "ko"};

    /** A 1 x 1 PNG. */
    private static final String PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    /** Launches the app, taps a language row and returns the user screen it opens. */
    private static UserActivity userScreen(int row) {
        LanguageActivity language = start(LanguageActivity.class);
        tap(language, row);
        return (UserActivity) follow(language);
    }

    /**
     * Taps the change-image button and returns the popup it showed.
     */
    private static PopupWindow imageOptions(UserActivity user) {
        tap(user, R.id.changeImage);
        return latestPopup();
    }

    /**
     * Starts the language screen once per row; each tap stores that row's code under "locale",
     * finishes the language screen and opens the user screen.
     */
    @Test
    public void eachLanguageRowStoresItsCodeAndOpensTheUserScreen() {
        // The flag is set to false first, so the check after each start proves that the screen
        // wrote true.
        prefs().edit().putBoolean("KEY_IS_PRO", false).commit();
        for (int i = 0; i < ROWS.length; i++) {
            LanguageActivity language = start(LanguageActivity.class);
            // The "paid" flavor rewrites the flag on every start.
            assertTrue(prefs().getBoolean("KEY_IS_PRO", false));
            assertFalse(language.isFinishing());
            tap(language, ROWS[i]);
            assertEquals(CODES[i], prefs().getString("locale", null));
            assertTrue(CODES[i], language.isFinishing());
            assertTrue(CODES[i], follow(language) instanceof UserActivity);
        }
    }

    /**
     * After the repository is emptied, English onboarding seeds 18 tiles on the main board, with
     * Me first.
     */
    @Test
    public void englishUserReachesTheSeededBoard() {
        Repository.INSTANCE.deleteAll();
        LanguageActivity language = start(LanguageActivity.class);
        tap(language, R.id.englishContainer);
        assertEquals("en", prefs().getString("locale", null));
        assertTrue(language.isFinishing());
        Activity user = follow(language);
        assertTrue(user instanceof UserActivity);
        tap(user, R.id.next);
        // No gender question outside Hebrew: Next loads the boards at once.
        assertEquals(View.GONE, user.findViewById(R.id.genderButtonsContainer).getVisibility());
        assertTrue(user.isFinishing());
        Activity board = follow(user);
        assertTrue(board instanceof PlaygroundActivity);
        RecyclerView grid = AdminTest.grid(board, R.id.playgroundView);
        assertEquals(18, grid.getAdapter().getItemCount());
        assertEquals("Me", AdminTest.name(grid, 0));
    }

    /**
     * The language screen redirects only after the board has opened. A relaunch while the user
     * screen is still up stays open and starts nothing; one after Next finishes and opens the
     * board.
     */
    @Test
    public void launcherForwardsToTheBoardOnlyOnceTheBoardHasOpened() {
        Repository.INSTANCE.deleteAll();
        UserActivity user = userScreen(R.id.englishContainer);
        LanguageActivity again = start(LanguageActivity.class);
        assertFalse(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());

        tap(user, R.id.next);
        assertTrue(follow(user) instanceof PlaygroundActivity);
        LanguageActivity later = start(LanguageActivity.class);
        assertTrue(later.isFinishing());
        assertTrue(follow(later) instanceof PlaygroundActivity);
    }

    /**
     * With no saved picture the popup offers gallery and camera but hides remove; cancel closes it
     * and starts nothing.
     */
    @Test
    public void chooseImageShowsGalleryAndCameraAndCancelClosesThePopup() {
        UserActivity user = userScreen(R.id.englishContainer);
        PopupWindow popup = imageOptions(user);
        assertTrue(popup.isShowing());
        View options = popup.getContentView();
        assertEquals(View.VISIBLE, options.findViewById(R.id.gallery).getVisibility());
        assertEquals(View.VISIBLE, options.findViewById(R.id.camera).getVisibility());
        assertEquals(View.GONE, options.findViewById(R.id.remove).getVisibility());

        options.findViewById(R.id.cancel).performClick();
        Screens.idle();
        assertFalse(popup.isShowing());
        assertNull(shadowOf(user).getNextStartedActivity());
    }

    /**
     * The gallery pick goes through a chooser and is answered with a file written from the
     * embedded PNG. Once the background work posts back, the screen shows a 512 by 512 bitmap.
     * After Next, the Me cell points at a saved copy under another path.
     */
    @Test
    public void galleryPictureIsShownAndBecomesTheMeCellImage() throws Exception {
        Repository.INSTANCE.deleteAll();
        UserActivity user = userScreen(R.id.englishContainer);
        PopupWindow popup = imageOptions(user);
        popup.getContentView().findViewById(R.id.gallery).performClick();
        Screens.idle();
        assertFalse(popup.isShowing());
        IntentForResult chooser = shadowOf(user).getNextStartedActivityForResult();
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // The picture is written to the app's cache dir so that a file URI can reach it.
        File png = new File(user.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(Base64.decode(PNG, Base64.DEFAULT));
        }
        shadowOf(user).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        ImageView image = user.findViewById(R.id.image);
        // Decoding, scaling and writing run in doAsync; the result is posted back to the screen.
        Drawable placeholder = image.getDrawable();
        // Polls up to 100 times at 50 ms, about 5 seconds, until the drawable changes, running
        // posted work between sleeps.
        for (int i = 0; i < 100 && image.getDrawable() == placeholder; i++) {
            Thread.sleep(50);
            Screens.idle();
        }
        Drawable shown = image.getDrawable();
        assertTrue(shown instanceof BitmapDrawable);
        // The 1 x 1 picture comes back as 512 pixels on each side.
        assertEquals(512, ((BitmapDrawable) shown).getBitmap().getWidth());
        assertEquals(512, ((BitmapDrawable) shown).getBitmap().getHeight());

        tap(user, R.id.next);
        assertTrue(follow(user) instanceof PlaygroundActivity);
        // 1001 is the Me cell's fixed id, first on the seeded main board.
        Cell me = Repository.INSTANCE.getCell(1001);
        assertEquals(78, me.getImageTypeToSave()); // Constants.URI
        assertTrue(new File(me.getImageUri()).isFile());
        // The stored path names a real file other than the picked one, so the picture was written
        // to a new file.
        assertFalse(me.getImageUri().equals(png.getPath()));
    }

    /**
     * Runs once with female and once with male, each from cleared preferences and an empty
     * repository. In Hebrew, Next hides the photo buttons and fades in the gender buttons instead
     * of opening the board.
     */
    @Test
    public void hebrewNextAsksTheGenderAndSeedsThatGendersWordsAndSounds() {
        for (boolean female : new boolean[] {true, false}) {
            prefs().edit().clear().commit();
            Repository.INSTANCE.deleteAll();
            UserActivity user = userScreen(R.id.hebrewContainer);
            tap(user, R.id.next);
            // One second of clock lets the gender buttons reach full alpha, as checked next.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(View.GONE, user.findViewById(R.id.photoButtonsContainer).getVisibility());
            View gender = user.findViewById(R.id.genderButtonsContainer);
            assertEquals(View.VISIBLE, gender.getVisibility());
            assertEquals(1f, gender.getAlpha(), 0f);
            assertNull(shadowOf(user).getNextStartedActivity());

            tap(user, female ? R.id.female : R.id.male);
            assertTrue(follow(user) instanceof PlaygroundActivity);
            // Cell 9 is feel and the seventh child of cell 16, eat, has a gendered sound file;
            // both follow the tapped choice.
            Cell feel = Repository.INSTANCE.getCell(9);
            assertEquals(user.getString(female ? R.string.feel_fml : R.string.feel), feel.getName());
            assertEquals(female ? "sound_heb_fml_feel.mp3" : "sound_heb_feel.mp3", feel.getSoundUri());
            assertEquals(female ? "sound_heb_fml_omlet.mp3" : "sound_heb_aumlet.mp3",
                    Repository.INSTANCE.getCell(16).getCellList().get(6).getSoundUri());
        }
    }

    /**
     * On a Spanish run, main is id 0 and the first entry. Its 18 children have fixed ids in order,
     * parent id 0, and are the same objects the repository returns by id.
     */
    @Test
    public void loadingSeedsTheBoardTreeWithFixedIds() {
        Repository.INSTANCE.deleteAll();
        UserActivity user = userScreen(R.id.spanishContainer);
        tap(user, R.id.next);
        assertTrue(follow(user) instanceof PlaygroundActivity);

        Cell main = Repository.INSTANCE.getCell(0);
        assertSame(main, Repository.INSTANCE.getEntries().get(0));
        assertTrue(main.isParent());
        // me, yes, no, three blanks, want, play, eat, drink, say hello, toilet, feel, happy, sad,
        // confused, angry, a blank
        int[] ids = {1001, 5, 6, 1, 2, 3, 8, 7, 16, 15, 50, 14, 9, 10, 12, 13, 11, 4};
        assertEquals(ids.length, main.getCellList().size());
        for (int i = 0; i < ids.length; i++) {
            Cell cell = main.getCellList().get(i);
            assertEquals(ids[i], cell.getId());
            assertEquals(0, cell.getParentId());
            assertSame(cell, Repository.INSTANCE.getCell(ids[i]));
            // Only ids 1 to 4, the blank tiles, have a null name.
            assertEquals(ids[i] >= 1 && ids[i] <= 4, cell.getName() == null);
        }
        assertEquals(user.getString(R.string.me), main.getCellList().get(0).getName());
        assertNull("sounds are Hebrew only", Repository.INSTANCE.getCell(9).getSoundUri());

        // eat, drink, play and say hello hold their own boards under main.
        int[][] boards = {{16, 16}, {15, 6}, {7, 11}, {50, 3}};
        for (int[] board : boards) {
            Cell category = Repository.INSTANCE.getCell(board[0]);
            assertTrue(category.isParent());
            assertSame(main, category.getParent());
            assertEquals(board[1], category.getCellList().size());
            for (Cell child : category.getCellList()) {
                assertEquals(board[0], child.getParentId());
                assertSame(child, Repository.INSTANCE.getCell(child.getId()));
            }
        }
        assertEquals(user.getString(R.string.mom),
                Repository.INSTANCE.getCell(50).getCellList().get(0).getName());
        // Say hello's first child takes id 51, the next after 50.
        assertEquals(51, Repository.INSTANCE.getCell(50).getCellList().get(0).getId());
        // 55 entries: main, its 18 children, and 16 + 6 + 11 + 3 = 36 cells in the four boards.
        assertEquals(55, Repository.INSTANCE.getEntries().size());
    }

    /**
     * Back on the user screen finishes it and reopens the language screen, which then stays open.
     */
    @Test
    public void backOnTheUserScreenReturnsToTheLanguageScreen() {
        UserActivity user = userScreen(R.id.russianContainer);
        user.onBackPressed();
        Screens.idle();
        assertTrue(user.isFinishing());
        Activity language = follow(user);
        assertTrue(language instanceof LanguageActivity);
        assertFalse(language.isFinishing());
    }
}

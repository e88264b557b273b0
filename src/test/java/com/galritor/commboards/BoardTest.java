/*
 * Robolectric tests of the board screen opened from a language row. Tapped cells build the
 * sentence and are spoken with TextToSpeech or played from a sound file. A category opens behind a
 * back cell. The tests also cover system back with its exit popup, backspace, the first-run
 * tooltips and the digit question that guards admin. The helpers here wrap AdminTest's grid
 * helpers for the playground grid and lay it out again on each call. Positions refer to the seeded
 * main board. Repository.save calls change a cell's stored settings before it is tapped.
 */
package com.galritor.commboards;

import static com.galritor.commboards.Screens.board;
import static com.galritor.commboards.Screens.follow;
import static com.galritor.commboards.Screens.idle;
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
import android.app.Dialog;
import android.content.res.AssetFileDescriptor;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galritor.commboards.admin.AdminActivity;
import com.galritor.commboards.language.LanguageActivity;
import com.galritor.commboards.lib.Constants;
import com.galritor.commboards.models.Cell;
import com.galritor.commboards.playground.PlaygroundActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {

    // Positions on the seeded main board.
    private static final int ME = 0, YES = 1, NO = 2, BLANK = 3, EAT = 8, HELLO = 10;
    /**
     * Lays the grid out again on every call, so positions always match the cells bound at that
     * moment.
     */
    private static RecyclerView grid(Activity board) {
        return AdminTest.grid(board, R.id.playgroundView);
    }

    private static View cell(Activity board, int position) {
        return AdminTest.cell(grid(board), position);
    }

    /**
     * Idles after the click, so what the click posted has run before the next assertion.
     */
    private static void tapCell(Activity board, int position) {
        cell(board, position).performClick();
        idle();
    }

    private static String name(Activity board, int position) {
        return AdminTest.name(grid(board), position);
    }

    private static String sentence(Activity board) {
        return ((TextView) board.findViewById(R.id.sentence)).getText().toString();
    }

    /**
     * Texts given to the most recently created TextToSpeech, in the order they were spoken.
     */
    private static List<String> spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    /** Edits the field's text in place, as the keyboard does. */
    private static void type(EditText field, String text) {
        // Replaces the whole text, from 0 to its length, so an empty string clears the field.
        field.getText().replace(0, field.length(), text);
    }

    @Test
    public void tappedWordsBuildTheSentenceAndAreSpoken() {
        PlaygroundActivity board = board(R.id.englishContainer);
        RecyclerView grid = grid(board);
        assertEquals(18, grid.getAdapter().getItemCount());
        // English opens with six columns, so Me at 0 sits left of Yes at 1 in the first row.
        assertEquals(6, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertTrue(cell(board, ME).getLeft() < cell(board, YES).getLeft());

        tapCell(board, YES);
        tapCell(board, NO);
        // Each word is appended with a trailing space, so two taps give "Yes No ", and speech gets
        // one entry per tap.
        assertEquals("Yes No ", sentence(board));
        assertEquals("[Yes, No]", spoken().toString());
    }

    @Test
    public void blankAndIgnoredCellsNeitherAddNorSpeak() {
        PlaygroundActivity board = board(R.id.englishContainer);
        // The blank cell adds no word and speaks nothing.
        tapCell(board, BLANK);
        Cell yes = (Cell) cell(board, YES).getTag();
        // Stored as the cell editor stores "ignore word and sound".
        Repository.INSTANCE.save(yes.getId(), yes.getName(), Constants.INSTANCE.getRES_ID(),
                yes.getResourceKey(), null, Constants.INSTANCE.getCELL_ID_MAIN(), false, null, true, null);
        // After the save, tapping Yes again adds no word and speaks nothing.
        tapCell(board, YES);
        assertEquals("", sentence(board));
        assertTrue(spoken().isEmpty());
    }

    @Test
    public void hebrewGridRunsRightToLeftInStoredColumnsAndCellsPlayTheirSounds() throws Exception {
        // Four columns are stored before the board opens, so the grid starts with four spans.
        prefs().edit().putInt(Constants.INSTANCE.getKEY_NUMBER_OF_COLUMNS(), 4).commit();
        // Asset sources are named by their offset, so the expected source can be built from the
        // asset's own start offset below.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);
        // Every media item reports 1000 ms and no preparation delay, so prepare succeeds and start
        // reaches STARTED.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records the shadow of each created player; the last one in the list belongs to the
        // latest tap.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        PlaygroundActivity board = board(R.id.hebrewContainer);
        RecyclerView grid = grid(board);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The Hebrew grid runs right to left, so Me at 0 lies right of Yes at 1.
        assertTrue(cell(board, ME).getLeft() > cell(board, YES).getLeft());

        cell(board, YES).performClick();
        long offset;
        try (AssetFileDescriptor asset = board.getAssets().openFd("sound_heb_yes.mp3")) {
            offset = asset.getStartOffset();
        }
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource("asset at " + offset), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // A cell that plays a sound still adds its word to the sentence.
        assertEquals(name(board, YES) + " ", sentence(board));

        Cell no = (Cell) cell(board, NO).getTag();
        Repository.INSTANCE.save(no.getId(), no.getName(), Constants.INSTANCE.getRES_ID(),
                no.getResourceKey(), null, Constants.INSTANCE.getCELL_ID_MAIN(), false, "/rec/no.3gp", false, null);
        // With a recording path stored, the tap plays that file instead of the asset and sends
        // nothing to TextToSpeech.
        cell(board, NO).performClick();
        player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource("/rec/no.3gp"), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertTrue(spoken().isEmpty());

        // The flipped back arrow does not stay on the cell shown next in its place.
        tapCell(board, HELLO);
        // After Hello, position 0 holds the back cell, whose image is rotated 180 degrees in this
        // right-to-left grid.
        assertEquals(180f, cell(board, 0).findViewById(R.id.image).getRotation(), 0f);
        tapCell(board, 0);
        // Tapping back shows the main board, and the view at 0, now Me, has its rotation reset to
        // 0.
        assertEquals(0f, cell(board, ME).findViewById(R.id.image).getRotation(), 0f);
    }

    @Test
    public void categoryOpensBehindABackCellThatReturnsToMainAndClears() {
        PlaygroundActivity board = board(R.id.englishContainer);
        tapCell(board, YES);
        tapCell(board, EAT);
        assertEquals("Yes Eat ", sentence(board));
        // The repository lists Eat at the same position as the grid, so its child count plus one
        // back cell gives the grid's size.
        Cell eat = Repository.INSTANCE.getCell(Constants.INSTANCE.getCELL_ID_MAIN()).getCellList().get(EAT);
        assertEquals(eat.getCellList().size() + 1, grid(board).getAdapter().getItemCount());
        assertEquals("Back", name(board, 0));
        String food = name(board, 1);
        tapCell(board, 1);
        assertEquals("Yes Eat " + food + " ", sentence(board));

        // The back cell restores the 18 main cells and clears the sentence, yet speech still lists
        // every word tapped.
        tapCell(board, 0);
        assertEquals(18, grid(board).getAdapter().getItemCount());
        assertEquals("Me", name(board, ME));
        assertEquals("", sentence(board));
        assertEquals("[Yes, Eat, " + food + "]", spoken().toString());
    }

    @Test
    public void androidBackGoesUpThenAsksToExit() {
        PlaygroundActivity board = board(R.id.englishContainer);
        tapCell(board, EAT);
        // The first system back inside a category goes up to the main board and clears the
        // sentence, as the back cell does.
        board.onBackPressed();
        idle();
        assertEquals(18, grid(board).getAdapter().getItemCount());
        assertEquals("", sentence(board));

        // On the main board, back shows the exit popup; cancel hides it and keeps the board open.
        board.onBackPressed();
        idle();
        PopupWindow exit = latestPopup();
        assertTrue(exit.isShowing());
        exit.getContentView().findViewById(R.id.cancel).performClick();
        idle();
        assertFalse(exit.isShowing());
        assertFalse(board.isFinishing());

        board.onBackPressed();
        idle();
        // Confirm finishes the board, and destroying it shuts down its TextToSpeech.
        latestPopup().getContentView().findViewById(R.id.confirm).performClick();
        idle();
        assertTrue(board.isFinishing());
        Screens.destroy(board);
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
    }

    @Test
    public void backspaceDropsTheLastWordAndLongPressClears() {
        PlaygroundActivity board = board(R.id.englishContainer);
        tapCell(board, ME);
        tapCell(board, YES);
        tapCell(board, NO);
        // Each backspace removes the last word with its space. On an empty sentence it changes
        // nothing.
        tap(board, R.id.backSpace);
        assertEquals("Me Yes ", sentence(board));
        tap(board, R.id.backSpace);
        tap(board, R.id.backSpace);
        assertEquals("", sentence(board));
        tap(board, R.id.backSpace);
        assertEquals("", sentence(board));

        tapCell(board, YES);
        tapCell(board, NO);
        // A long press on backspace clears the whole sentence at once.
        board.findViewById(R.id.backSpace).performLongClick();
        idle();
        assertEquals("", sentence(board));
    }

    @Test
    public void firstRunTooltipsShowAdminThenBackspaceOnce() {
        PlaygroundActivity board = board(R.id.englishContainer);
        PopupWindow admin = latestPopup();
        assertTrue(admin.isShowing());
        assertEquals("Tap here to edit the boards",
                ((TextView) admin.getContentView().findViewById(R.id.text)).getText().toString());
        // Next hides the admin tooltip and shows the backspace tooltip, whose button reads Done.
        admin.getContentView().findViewById(R.id.next).performClick();
        idle();
        assertFalse(admin.isShowing());

        PopupWindow backspace = latestPopup();
        assertTrue(backspace.isShowing());
        TextView done = backspace.getContentView().findViewById(R.id.next);
        assertEquals("Done", done.getText().toString());
        done.performClick();
        idle();
        assertFalse(backspace.isShowing());

        // Starting the language screen again leads straight to the board, and no new tooltip
        // appears, since the latest popup stays the same.
        Activity again = follow(start(LanguageActivity.class));
        assertTrue(again instanceof PlaygroundActivity);
        assertSame(backspace, latestPopup());
    }

    @Test
    public void adminAsksForTheShownDigits() {
        PlaygroundActivity board = board(R.id.englishContainer);
        tap(board, R.id.admin);
        Dialog question = ShadowDialog.getLatestDialog();
        String shown = ((TextView) question.findViewById(R.id.mathQuestion)).getText().toString();
        // The expected answer is the last four characters of the question text.
        String digits = shown.substring(shown.length() - 4);
        EditText answer = question.findViewById(R.id.result);
        TextView error = question.findViewById(R.id.error);

        // The error text is cleared before each try, so seeing it again proves that this answer
        // was rejected, while the dialog stays and no activity starts.
        for (String wrong : new String[] {"", "0000"}) {
            error.setText("");
            type(answer, wrong);
            question.findViewById(R.id.done).performClick();
            idle();
            assertEquals("** Wrong answer **", error.getText().toString());
            assertTrue(question.isShowing());
            assertNull(shadowOf(board).peekNextStartedActivity());
        }

        // The shown digits close the dialog and start admin.
        type(answer, digits);
        question.findViewById(R.id.done).performClick();
        idle();
        assertFalse(question.isShowing());
        assertTrue(follow(board) instanceof AdminActivity);
    }

    @Test
    public void adminOpensDirectlyWhenNoCodeIsRequired() {
        // With the code turned off before the board opens, tapping admin shows no dialog and
        // starts admin directly.
        prefs().edit().putBoolean(Constants.INSTANCE.getKEY_CODE_FOR_ADMIN_REQUIRED(), false).commit();
        PlaygroundActivity board = board(R.id.englishContainer);
        tap(board, R.id.admin);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(follow(board) instanceof AdminActivity);
    }
}

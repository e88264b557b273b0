/*
 * Robolectric tests of the admin screen, reached from the English board through the Screens
 * helpers. They cover entering and leaving categories, opening the cell editor under the right
 * parent, the pro and trial check, drag reordering that is saved and then shown on the board,
 * refused moves of fixed cells, the rate-us dialog and the first-run tooltips. The static grid
 * helpers are also used by BoardTest. A grid must be laid out with grid() before cell(), name() or
 * position() read it. After any tap that changes the shown cells, the grid is fetched and laid out
 * again.
 */
package com.galritor.commboards;

import static com.galritor.commboards.Screens.admin;
import static com.galritor.commboards.Screens.board;
import static com.galritor.commboards.Screens.comeBack;
import static com.galritor.commboards.Screens.follow;
import static com.galritor.commboards.Screens.idle;
import static com.galritor.commboards.Screens.latestPopup;
import static com.galritor.commboards.Screens.prefs;
import static com.galritor.commboards.Screens.start;
import static com.galritor.commboards.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galritor.commboards.admin.AdminActivity;
import com.galritor.commboards.cell.CellActivity;
import com.galritor.commboards.fullVersion.FullVersionActivity;
import com.galritor.commboards.lib.Constants;
import com.galritor.commboards.models.Cell;
import com.galritor.commboards.playground.PlaygroundActivity;
import com.galritor.commboards.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdminTest {
    /** Lays the grid out on a 1000 x 3000 screen, so every cell has a view, and runs what that posts. */
    static RecyclerView grid(Activity activity, int id) {
        RecyclerView grid = activity.findViewById(id);
        // Exact specs force the grid to exactly 1000 by 3000 pixels, whatever the activity
        // window's own size is.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 3000);
        idle();
        return grid;
    }

    /**
     * findViewHolderForAdapterPosition gives null when no holder is bound at that position, so
     * this throws NullPointerException unless grid() ran after the last change to the cells.
     */
    static View cell(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the label the cell shows, not the name stored in its Cell tag, so the tests check what
     * the user sees.
     */
    static String name(RecyclerView grid, int position) {
        return ((TextView) cell(grid, position).findViewById(R.id.text)).getText().toString();
    }

    /**
     * Searches from position 0 and returns the first match, so with two cells of the same label
     * the earlier one wins; no match fails the test.
     */
    static int position(RecyclerView grid, String name) {
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            if (name.equals(name(grid, i))) {
                return i;
            }
        }
        throw new AssertionError(name + " is not on the grid");
    }

    /** Long-presses the cell at one position and drags it just past the cell at another. */
    private static void drag(RecyclerView grid, int from, int to) {
        View start = cell(grid, from);
        View over = cell(grid, to);
        float x = start.getLeft() + start.getWidth() / 2f;
        float y = start.getTop() + start.getHeight() / 2f;
        // The 1.1 factor carries the finger a tenth of the gap past the target's centre. For
        // example, cells 160 pixels apart give dx 176, so the finger ends 16 pixels beyond the
        // target's centre.
        float dx = (over.getLeft() - start.getLeft()) * 1.1f;
        float dy = (over.getTop() - start.getTop()) * 1.1f;
        // Every event reuses this down time, which ties them into one gesture, while each event
        // time is the current uptime.
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        idle();
        // The grid takes the gesture on the first move and hands the next ones to the drag.
        for (int step = 1; step <= 2; step++) {
            // Step 1 moves halfway (x + dx/2) and step 2 reaches the full offset (x + dx).
            grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * step / 2, y + dy * step / 2, 0));
        }
        // The up event ends the drag at the final point, and idle() runs what the drop posted.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    /**
     * Calls grid() each time, so the returned grid is laid out for the cells shown now.
     */
    private static RecyclerView adminGrid(Activity admin) {
        return grid(admin, R.id.mainBoardsView);
    }

    @Test
    public void adminShowsTheBoardWithEditMarksAndEntersACategory() {
        AdminActivity admin = admin(board(R.id.englishContainer));
        RecyclerView grid = adminGrid(admin);
        assertEquals(18, grid.getAdapter().getItemCount());
        assertEquals("Me", name(grid, 0));
        // On the main board cell 1 shows its edit mark, while the back cell inside a category
        // hides it, as checked further down.
        assertEquals(View.VISIBLE, cell(grid, 1).findViewById(R.id.edit).getVisibility());

        // In admin, tapping a category cell enters it. The grid is laid out again because the
        // adapter now holds that category's cells.
        cell(grid, position(grid, "Play")).performClick();
        idle();
        grid = adminGrid(admin);
        assertEquals(12, grid.getAdapter().getItemCount());
        // Inside a category, position 0 is the back cell, recognised by its tag id equal to
        // CELL_ID_BACK, and the category's own cells start at 1.
        assertEquals(Constants.INSTANCE.getCELL_ID_BACK(), ((Cell) cell(grid, 0).getTag()).getId());
        assertEquals(View.GONE, cell(grid, 0).findViewById(R.id.edit).getVisibility());
        assertEquals("Garden", name(grid, 1));

        // Tapping the back cell returns admin to the main board with Me first again.
        cell(grid, 0).performClick();
        idle();
        assertEquals("Me", name(adminGrid(admin), 0));

        // The settings screen is checked through the next intent the shadow recorded. Back
        // finishes admin itself.
        tap(admin, R.id.settings);
        assertEquals(SettingsActivity.class.getName(), nextScreen(admin));
        tap(admin, R.id.back);
        assertTrue(admin.isFinishing());
    }

    @Test
    public void newBoardAndEditMarkOpenTheEditor() {
        AdminActivity admin = admin(board(R.id.englishContainer));
        // The paid flavor passes the pro check through the flag the language screen wrote.
        assertTrue(prefs().getBoolean(Constants.INSTANCE.getKEY_IS_PRO(), false));
        RecyclerView grid = adminGrid(admin);
        // The Play cell's tag is read before entering it, so its id can be compared with the
        // parent id the editor receives.
        Cell play = (Cell) cell(grid, position(grid, "Play")).getTag();
        cell(grid, position(grid, "Play")).performClick();
        idle();
        tap(admin, R.id.add);
        // follow(admin) gives the activity admin started, which here must be the cell editor.
        Activity editor = follow(admin);
        assertTrue(editor instanceof CellActivity);
        assertEquals(play.getId(), editor.getIntent().getIntExtra(Constants.INSTANCE.getKEY_PARENT_ID(), -1));
        // The editor's parents grid preselects the cell whose id came in KEY_PARENT_ID.
        RecyclerView parents = grid(editor, R.id.parents);
        assertTrue(((Cell) cell(parents, position(parents, "Play")).getTag()).isSelected());

        // After the back cell, "new board" goes under the main board again.
        cell(adminGrid(admin), 0).performClick();
        idle();
        tap(admin, R.id.add);
        editor = follow(admin);
        assertEquals(Constants.INSTANCE.getCELL_ID_MAIN(), editor.getIntent().getIntExtra(Constants.INSTANCE.getKEY_PARENT_ID(), -1));
        parents = grid(editor, R.id.parents);
        assertTrue(((Cell) cell(parents, position(parents, "Main")).getTag()).isSelected());
        assertFalse(((Cell) cell(parents, position(parents, "Play")).getTag()).isSelected());

        // Tapping the edit mark, not the cell, opens the editor for that cell. KEY_CELL_ID carries
        // its id, and the name field is already filled with its name.
        grid = adminGrid(admin);
        Cell yes = (Cell) cell(grid, 1).getTag();
        cell(grid, 1).findViewById(R.id.edit).performClick();
        idle();
        editor = follow(admin);
        assertEquals(yes.getId(), editor.getIntent().getIntExtra(Constants.INSTANCE.getKEY_CELL_ID(), 0));
        assertEquals("Yes", ((EditText) editor.findViewById(R.id.name)).getText().toString());
    }

    /**
     * Each call consumes one recorded intent. It throws NullPointerException if no activity was
     * started since the last call.
     */
    private static String nextScreen(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void withoutProOrTrialNewBoardAndEditOpenTheFullVersionScreen() {
        Activity board = board(R.id.englishContainer);
        // The flag is cleared after the board opened but before admin opens, so admin reads false.
        prefs().edit().putBoolean(Constants.INSTANCE.getKEY_IS_PRO(), false).commit();
        AdminActivity admin = admin(board);
        tap(admin, R.id.add);
        assertEquals(FullVersionActivity.class.getName(), nextScreen(admin));
        // The edit mark is refused the same way as new board and also leads to the full version
        // screen.
        cell(adminGrid(admin), 1).findViewById(R.id.edit).performClick();
        idle();
        assertEquals(FullVersionActivity.class.getName(), nextScreen(admin));

        // A trial start of now counts as an active trial, so new board opens the cell editor again
        // even without pro.
        prefs().edit().putLong(Constants.INSTANCE.getKEY_BEGINNING_OF_TRIAL_IN_MILLIS(), System.currentTimeMillis()).commit();
        tap(admin, R.id.add);
        assertEquals(CellActivity.class.getName(), nextScreen(admin));
    }

    @Test
    public void draggingShowsSaveAndSaveStoresTheOrderTheBoardShows() {
        AdminActivity admin = admin(board(R.id.englishContainer));
        // Admin shows its grid again after Settings, and the drag works on the grid shown.
        tap(admin, R.id.settings);
        tap(follow(admin), R.id.back);
        comeBack(admin);
        RecyclerView grid = adminGrid(admin);
        Cell yes = (Cell) cell(grid, 1).getTag();
        Cell no = (Cell) cell(grid, 2).getTag();
        assertEquals("Yes", yes.getName());
        // Drags No from position 2 onto Yes at position 1. The grid swaps them, and the toolbar
        // gives way to the reorder bar.
        drag(grid, 2, 1);
        assertEquals(View.VISIBLE, admin.findViewById(R.id.reorderLayout).getVisibility());
        assertEquals(View.GONE, admin.findViewById(R.id.adminToolbar).getVisibility());
        assertEquals("No", name(adminGrid(admin), 1));

        // Saving finishes admin and stores the new order as string indexes, "1" for No and "2" for
        // Yes. A board started afterwards shows that order.
        tap(admin, R.id.saveReorder);
        assertTrue(admin.isFinishing());
        assertEquals("1", Repository.INSTANCE.getCell(no.getId()).getIndex());
        assertEquals("2", Repository.INSTANCE.getCell(yes.getId()).getIndex());
        RecyclerView shown = grid(start(PlaygroundActivity.class), R.id.playgroundView);
        assertEquals("No", name(shown, 1));
        assertEquals("Yes", name(shown, 2));

    }

    @Test
    public void movesOfTheBackOrMeCellAreRefusedAndCancelRestoresTheGrid() {
        AdminActivity admin = admin(board(R.id.englishContainer));
        RecyclerView grid = adminGrid(admin);
        CellAdapter adapter = (CellAdapter) grid.getAdapter();
        // Calling onItemMove directly skips the gesture. Moves from or onto position 0, Me on the
        // main board, return false and leave the reorder bar hidden.
        assertFalse(adapter.onItemMove(0, 1));
        assertFalse(adapter.onItemMove(1, 0));
        assertEquals(View.GONE, admin.findViewById(R.id.reorderLayout).getVisibility());

        // A move between ordinary cells, 1 to 3, is accepted and shows the reorder bar at once.
        assertTrue(adapter.onItemMove(1, 3));
        assertEquals(View.VISIBLE, admin.findViewById(R.id.reorderLayout).getVisibility());
        // Cancel brings the toolbar back and restores the shown order. Yes is at 1 again and has
        // no index stored.
        tap(admin, R.id.cancelReorder);
        grid = adminGrid(admin);
        assertEquals(View.VISIBLE, admin.findViewById(R.id.adminToolbar).getVisibility());
        assertEquals(View.GONE, admin.findViewById(R.id.reorderLayout).getVisibility());
        assertEquals("Yes", name(grid, 1));
        assertNull(((Cell) cell(grid, 1).getTag()).getIndex());

        cell(grid, position(grid, "Play")).performClick();
        idle();
        adapter = (CellAdapter) adminGrid(admin).getAdapter();
        // Inside a category, position 0 is the back cell, and moves from or onto it are refused
        // too.
        assertFalse(adapter.onItemMove(0, 2));
        assertFalse(adapter.onItemMove(2, 0));
        assertEquals(View.GONE, admin.findViewById(R.id.reorderLayout).getVisibility());
    }

    @Test
    public void rateUsShowsOnEveryThirdOpeningUntilItsButtonIsTapped() {
        Activity board = board(R.id.englishContainer);
        // Turning the code off lets each tap on admin open it directly, without a question dialog.
        prefs().edit().putBoolean(Constants.INSTANCE.getKEY_CODE_FOR_ADMIN_REQUIRED(), false).commit();
        for (int opening = 1; opening <= 6; opening++) {
            tap(board, R.id.admin);
            AdminActivity admin = (AdminActivity) follow(board);
            // getLatestDialog can still return the dialog of an earlier opening, so shown also
            // requires isShowing. Only opening 3 shows it; the rate tap there keeps it from
            // showing again at opening 6.
            Dialog dialog = ShadowDialog.getLatestDialog();
            boolean shown = dialog != null && dialog.isShowing();
            assertEquals("opening " + opening, opening == 3, shown);
            if (shown) {
                dialog.findViewById(R.id.rateus).performClick();
                idle();
                assertFalse(dialog.isShowing());
                // The rate button dismisses the dialog and starts an ACTION_VIEW intent with the
                // app's market URI.
                Intent store = shadowOf(admin).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, store.getAction());
                assertEquals("market://details?id=com.galritor.commboards", store.getDataString());
            }
            // Back finishes each admin, so the next loop opens a new one.
            tap(admin, R.id.back);
        }
    }

    /**
     * Tooltip text comes from the popup's R.id.text view.
     */
    private static String text(PopupWindow popup) {
        return ((TextView) popup.getContentView().findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void firstRunTooltipsExplainEditingThenReordering() {
        Activity board = board(R.id.englishContainer);
        AdminActivity admin = admin(board);
        // The first tooltip on admin explains editing. Its next button hides it and shows the
        // reordering tooltip.
        PopupWindow editing = latestPopup();
        assertTrue(editing.isShowing());
        assertEquals(admin.getString(R.string.tooltip_tap_to_Inner), text(editing));
        editing.getContentView().findViewById(R.id.next).performClick();
        idle();
        assertFalse(editing.isShowing());
        PopupWindow reordering = latestPopup();
        assertTrue(reordering.isShowing());
        assertEquals(admin.getString(R.string.tooltip_tap_to_reorder), text(reordering));
        reordering.getContentView().findViewById(R.id.next).performClick();
        idle();
        assertFalse(reordering.isShowing());

        // Once both tooltips are dismissed, reopening admin shows no new popup, so the latest
        // popup is still the reordering one.
        tap(admin, R.id.back);
        admin(board);
        assertTrue(latestPopup() == reordering);
    }
}

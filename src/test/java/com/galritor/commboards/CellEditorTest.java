/*
 * Drives the cell editor screen through Robolectric. Each test reaches the seeded English board,
 * opens the admin screen and starts the editor for a new or an existing cell. It then checks what
 * the Repository singleton holds and what a freshly started board grid shows. Small helpers wrap
 * the repeated steps: opening the editor from the add button or a tile's edit button, typing a
 * name, reading and tapping views in the latest popup, fetching the main cell and reading the last
 * spoken text. The Repository is shared state read straight from the tests, so an entry count
 * taken before a save is compared with the count after it.
 */
package com.galritor.commboards;

import static com.galritor.commboards.AdminTest.cell;
import static com.galritor.commboards.AdminTest.grid;
import static com.galritor.commboards.AdminTest.name;
import static com.galritor.commboards.AdminTest.position;
import static com.galritor.commboards.Screens.admin;
import static com.galritor.commboards.Screens.board;
import static com.galritor.commboards.Screens.follow;
import static com.galritor.commboards.Screens.idle;
import static com.galritor.commboards.Screens.latestPopup;
import static com.galritor.commboards.Screens.start;
import static com.galritor.commboards.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galritor.commboards.admin.AdminActivity;
import com.galritor.commboards.bank.ImageSelectionActivity;
import com.galritor.commboards.cell.CellActivity;
import com.galritor.commboards.lib.Constants;
import com.galritor.commboards.models.Cell;
import com.galritor.commboards.playground.PlaygroundActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class CellEditorTest {

    /**
     * Taps the admin screen's add button and casts the screen it opened to the editor; the cast
     * throws ClassCastException if another screen opened, as happens for an unpaid user in
     * FullVersionTest.
     */
    private static CellActivity newCell(AdminActivity admin) {
        tap(admin, R.id.add);
        return (CellActivity) follow(admin);
    }

    /**
     * Clicks the edit button inside the tile at the given adapter position of the admin grid,
     * idles so the click's work runs, then takes the editor it opened.
     */
    private static CellActivity editCell(AdminActivity admin, int position) {
        cell(grid(admin, R.id.mainBoardsView), position).findViewById(R.id.edit).performClick();
        idle();
        return (CellActivity) follow(admin);
    }

    /**
     * Sets the name field directly instead of sending keys, then idles so work posted by the
     * change runs before the next step.
     */
    private static void type(Activity editor, String text) {
        ((EditText) editor.findViewById(R.id.name)).setText(text);
        idle();
    }

    /**
     * Reads a text view from the most recent popup's content; a missing id there makes this throw
     * NullPointerException.
     */
    private static String popupText(int id) {
        return ((TextView) latestPopup().getContentView().findViewById(id)).getText().toString();
    }

    /**
     * Clicks a view in the most recent popup and idles; used for the confirm and cancel buttons of
     * the editor's dialogs.
     */
    private static void tapInPopup(int id) {
        latestPopup().getContentView().findViewById(id).performClick();
        idle();
    }

    /**
     * Looks up the root cell by its constant id; several tests compare its child list before and
     * after a save or delete.
     */
    private static Cell main() {
        return Repository.INSTANCE.getCell(Constants.INSTANCE.getCELL_ID_MAIN());
    }

    /**
     * Returns the text that the last created TextToSpeech instance was asked to speak, read
     * through its Robolectric shadow.
     */
    private static String spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    /**
     * A new cell has no delete button, and Done without a name shows a warning popup and saves
     * nothing. Once named and given Eat as parent, a bank image and red, the cell is appended to
     * Eat's children and shows on the board.
     */
    @Test
    public void newCellIsSavedUnderThePickedParentAndTheBoardShowsIt() {
        CellActivity editor = newCell(admin(board(R.id.englishContainer)));
        assertEquals(View.GONE, editor.findViewById(R.id.delete).getVisibility());
        // Entry count taken before the empty save, so the check after the rejected Done proves
        // nothing was added.
        int cells = Repository.INSTANCE.getEntries().size();
        tap(editor, R.id.done);
        assertEquals(editor.getString(R.string.must_provide_a_word), popupText(R.id.text));
        assertTrue(latestPopup().isShowing());
        assertFalse(editor.isFinishing());
        assertEquals(cells, Repository.INSTANCE.getEntries().size());

        type(editor, "Grapes");
        RecyclerView parents = grid(editor, R.id.parents);
        // The tile's tag carries the Cell model, so the test holds the same Eat object the
        // repository later appends to.
        Cell eat = (Cell) cell(parents, position(parents, "Eat")).getTag();
        cell(parents, position(parents, "Eat")).performClick();
        idle();
        tap(editor, R.id.fromBank);
        // The bank is opened for a result, and the test answers that request itself with resource
        // key 44 instead of going through the bank screen.
        Intent bank = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(ImageSelectionActivity.class.getName(), bank.getComponent().getClassName());
        shadowOf(editor).receiveResult(bank, Activity.RESULT_OK, new Intent().putExtra(Constants.INSTANCE.getKEY_RES_ID(), 44));
        tap(editor, R.id.red);
        tap(editor, R.id.done);
        assertTrue(editor.isFinishing());
        // The new cell is expected at the end of Eat's child list, so a save appends to the
        // parent's list.
        Cell grapes = eat.getCellList().get(eat.getCellList().size() - 1);
        assertEquals("Grapes", grapes.getName());
        assertEquals(eat.getId(), grapes.getParentId());

        // A freshly started board reads the saved tree; tapping Eat replaces the grid's contents
        // with Eat's children, so the grid is looked up again after the click.
        PlaygroundActivity board = start(PlaygroundActivity.class);
        RecyclerView grid = grid(board, R.id.playgroundView);
        cell(grid, position(grid, "Eat")).performClick();
        idle();
        grid = grid(board, R.id.playgroundView);
        View shown = cell(grid, position(grid, "Grapes"));
        ImageView image = shown.findViewById(R.id.image);
        assertEquals(R.drawable.img_eat_grapes, shadowOf(image.getDrawable()).getCreatedFromResId());
        // The chosen colour shows as the background of the tile's inner container, not of the tile
        // root.
        assertEquals(board.getResources().getColor(R.color.cell_color_red),
                ((ColorDrawable) shown.findViewById(R.id.innerContainer).getBackground()).getColor());
        shown.performClick();
        idle();
        // Tapping a word appends it to the sentence bar with a trailing space, after the Eat
        // category word already there, while only the tapped word is spoken.
        assertEquals("Eat Grapes ", ((TextView) board.findViewById(R.id.sentence)).getText().toString());
        assertEquals("Grapes", spoken());
    }

    /**
     * The parent and play-and-write boxes map to the stored parent and ignore-word-and-sound
     * flags. A new cell's index follows its siblings' numeric maximum, and a new parent is offered
     * in the next editor.
     */
    @Test
    public void categoryAndIgnoreFlagsAreStored() {
        PlaygroundActivity board = board(R.id.englishContainer);
        // A saved reorder gives the main board's cells the indexes "0" to "17".
        AdminActivity reorder = admin(board);
        // onItemMove returns true when the adapter accepts the move; the moved order is not
        // checked later, only the indexes that saving the reorder stores.
        assertTrue(((CellAdapter) grid(reorder, R.id.mainBoardsView).getAdapter()).onItemMove(2, 1));
        tap(reorder, R.id.saveReorder);
        AdminActivity admin = admin(board);
        CellActivity editor = newCell(admin);
        type(editor, "Snacks");
        ((CheckBox) editor.findViewById(R.id.parent_check)).setChecked(true);
        ((CheckBox) editor.findViewById(R.id.play_and_write)).setChecked(true);
        tap(editor, R.id.done);
        Cell snacks = main().getCellList().get(main().getCellList().size() - 1);
        assertEquals("Snacks", snacks.getName());
        assertTrue(snacks.isParent());
        assertTrue(snacks.isIgnoreWordAndSound());
        // It follows the highest index, "17", and not "9", the last in text order.
        assertEquals("18", snacks.getIndex());
        // The new category is the last tile on a fresh board, matching its append at the end of
        // main's list.
        RecyclerView shown = grid(start(PlaygroundActivity.class), R.id.playgroundView);
        assertEquals("Snacks", name(shown, shown.getAdapter().getItemCount() - 1));

        // The new category is offered as a parent in the next editor, and takes a first cell.
        CellActivity next = newCell(admin);
        RecyclerView parents = grid(next, R.id.parents);
        assertEquals("Snacks", name(parents, parents.getAdapter().getItemCount() - 1));
        // Selecting the last parent tile makes Snacks the parent of the cell being typed.
        cell(parents, parents.getAdapter().getItemCount() - 1).performClick();
        type(next, "Crackers");
        tap(next, R.id.done);
        assertEquals("Crackers", snacks.getCellList().get(0).getName());
        // The first child of an empty category gets index "0".
        assertEquals("0", snacks.getCellList().get(0).getIndex());
    }

    /**
     * Back on an untouched new editor closes it at once. After a name is typed, Back shows a popup
     * whose confirm keeps editing and whose cancel exits without saving.
     */
    @Test
    public void typedNameIsSpokenAndBackAsksToKeepEditingOrExit() {
        AdminActivity admin = admin(board(R.id.englishContainer));
        CellActivity editor = newCell(admin);
        tap(editor, R.id.back);
        assertTrue(editor.isFinishing());

        editor = newCell(admin);
        int cells = Repository.INSTANCE.getEntries().size();
        type(editor, "Ice cream");
        // The play button speaks the typed name before anything is saved.
        tap(editor, R.id.playSound);
        assertEquals("Ice cream", spoken());
        tap(editor, R.id.back);
        PopupWindow ask = latestPopup();
        assertEquals(editor.getString(R.string.keep_editing), popupText(R.id.confirm));
        tapInPopup(R.id.confirm);
        // Confirm here means keep editing: this dialog closes while the editor stays open.
        assertFalse(ask.isShowing());
        assertFalse(editor.isFinishing());
        tap(editor, R.id.back);
        tapInPopup(R.id.cancel);
        assertTrue(editor.isFinishing());
        assertEquals(cells, Repository.INSTANCE.getEntries().size());
    }

    /**
     * Edits the first child of Play's board: fields load from the cell, the parent card is hidden
     * and delete is shown, and Done updates the same Cell object without adding an entry. The end
     * calls Repository.save directly with another parent id.
     */
    @Test
    public void existingCellLoadsItsFieldsAndSaveChangesItInPlace() {
        AdminActivity admin = admin(board(R.id.englishContainer));
        RecyclerView grid = grid(admin, R.id.mainBoardsView);
        Cell play = (Cell) cell(grid, position(grid, "Play")).getTag();
        // Clicking Play in the admin grid shows its child board in the same grid, which editCell
        // then reads.
        cell(grid, position(grid, "Play")).performClick();
        idle();
        // The first cell of its board, after the back cell.
        CellActivity editor = editCell(admin, 1);
        Cell garden = play.getCellList().get(0);
        assertEquals("Garden", ((EditText) editor.findViewById(R.id.name)).getText().toString());
        assertEquals(View.GONE, editor.findViewById(R.id.card_parent).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.delete).getVisibility());
        int cells = Repository.INSTANCE.getEntries().size();
        type(editor, "Park");
        tap(editor, R.id.blue);
        tap(editor, R.id.done);
        assertTrue(editor.isFinishing());
        assertEquals(cells, Repository.INSTANCE.getEntries().size());
        // Reference equality proves the edit changed the stored object in place instead of putting
        // a new one in the list.
        assertTrue(garden == play.getCellList().get(0));
        assertEquals("Park", garden.getName());
        // The colour is stored by name, as the lowercase string of the tapped button.
        assertEquals("blue", garden.getColor());

        editor = editCell(admin, 1);
        assertEquals("Park", ((EditText) editor.findViewById(R.id.name)).getText().toString());
        // Reopening the editor marks the stored colour's button as selected.
        assertTrue(editor.findViewById(R.id.blue).isSelected());
        PlaygroundActivity board = start(PlaygroundActivity.class);
        grid = grid(board, R.id.playgroundView);
        cell(grid, position(grid, "Play")).performClick();
        idle();
        assertEquals("Park", name(grid(board, R.id.playgroundView), 1));

        // Saved with another parent, as the editor's save passes it on: the cell ends the new board.
        Cell drink = main().getCellList().get(9), angry = main().getCellList().get(16);
        // The cell keeps its id, name and resource key, while the sixth argument, drink's id, is
        // the new parent.
        Repository.INSTANCE.save(angry.getId(), angry.getName(), Constants.INSTANCE.getRES_ID(),
                angry.getResourceKey(), null, drink.getId(), false, null, false, null);
        assertFalse(main().getCellList().contains(angry));
        assertTrue(angry == drink.getCellList().get(drink.getCellList().size() - 1));
    }

    /**
     * Deleting the cell at position 2 of main asks first and removes it only on confirm, from the
     * parent's list and from the repository entries.
     */
    @Test
    public void deleteAsksThenRemovesTheCellFromItsBoard() {
        AdminActivity admin = admin(board(R.id.englishContainer));
        CellActivity editor = editCell(admin, 2);
        Cell no = main().getCellList().get(2);
        assertEquals("No", no.getName());
        tap(editor, R.id.delete);
        assertEquals(editor.getString(R.string.are_you_sure_you_want_to_delete_this_cell), popupText(R.id.warning));
        assertTrue(main().getCellList().contains(no));
        tapInPopup(R.id.confirm);
        assertTrue(editor.isFinishing());
        assertFalse(main().getCellList().contains(no));
        assertFalse(Repository.INSTANCE.getEntries().contains(no));
        RecyclerView grid = grid(start(PlaygroundActivity.class), R.id.playgroundView);
        assertEquals(17, grid.getAdapter().getItemCount());
        assertEquals("I want", name(grid, 5));
    }
}

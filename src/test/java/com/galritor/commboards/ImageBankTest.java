/*
 * Tests the image bank opened from the cell editor. Choosing a tile returns its key, and the
 * editor turns that key into an image through the app's key-to-resource map. The category tabs
 * filter the grid only after a fade-out, and tiles are sized from density whatever the physical
 * dpi. Cancel returns no result. shownNames forces a layout wide enough to bind every tile, so the
 * resource names of a whole filtered set can be checked against each tab's name marks.
 */
package com.galritor.commboards;

import static com.galritor.commboards.Screens.board;
import static com.galritor.commboards.Screens.follow;
import static com.galritor.commboards.Screens.start;
import static com.galritor.commboards.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galritor.commboards.bank.ImageSelectionActivity;
import com.galritor.commboards.cell.CellActivity;
import com.galritor.commboards.lib.Constants;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class ImageBankTest {

    /** The cell editor for a new cell, reached after onboarding has seeded the boards. */
    static CellActivity editor() {
        board(R.id.englishContainer);
        return start(CellActivity.class);
    }

    private static ImageSelectionActivity openBank(CellActivity editor) {
        tap(editor, R.id.fromBank);
        return (ImageSelectionActivity) follow(editor);
    }

    /**
     * The application's map from tile keys to drawable resource ids; tiles are tagged with the
     * key, not with the resource id.
     */
    private static Map<Integer, Integer> images(Activity activity) {
        return ((BoardsApp) activity.getApplication()).getResourcesMap();
    }

    /** Lays the whole grid out and names the image of every tile, by resource entry name. */
    private static List<String> shownNames(ImageSelectionActivity bank) {
        RecyclerView grid = bank.findViewById(R.id.bank);
        // An exact width of 100000 px gives the grid room to bind every tile at once, so its child
        // count can equal the item count, as the assertion below requires.
        int width = View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY);
        grid.measure(width, height);
        grid.layout(0, 0, 100000, 900);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            Integer key = (Integer) grid.getChildAt(i).getTag();
            // Resource entry names carry the category marks, such as "_eat_", that the tab test
            // matches.
            names.add(bank.getResources().getResourceEntryName(images(bank).get(key)));
        }
        assertEquals(grid.getAdapter().getItemCount(), names.size());
        return names;
    }

    @Test
    public void imageChosenInTheBankShowsInTheEditor() {
        CellActivity editor = editor();
        ImageSelectionActivity bank = openBank(editor);
        RecyclerView grid = bank.findViewById(R.id.bank);
        // 112 tiles in all, the same count the All tab brings back.
        assertEquals(112, grid.getAdapter().getItemCount());

        // The fifth child is already laid out; its tag is the key the result intent must carry.
        View tile = grid.getChildAt(4);
        int key = (Integer) tile.getTag();
        tile.performClick();
        Screens.idle();
        assertTrue(bank.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bank).getResultCode());
        Intent result = shadowOf(bank).getResultIntent();
        assertEquals(key, result.getIntExtra(Constants.INSTANCE.getKEY_RES_ID(), -1));

        // Hands the bank's result to the editor as the answer to the request that opened the bank.
        shadowOf(editor).receiveResult(bank.getIntent(), Activity.RESULT_OK, result);
        Screens.idle();
        ImageView image = editor.findViewById(R.id.imageTop);
        // The editor's image must come from the resource id that the map holds for the returned
        // key.
        assertEquals((int) images(editor).get(key), shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void eachTabFiltersTheGridAfterTheFadeOut() {
        ImageSelectionActivity bank = openBank(editor());
        RecyclerView grid = bank.findViewById(R.id.bank);
        // Frames wait for the clock, so the 150 ms fade-out can be seen before it ends.
        ShadowChoreographer.setPaused(true);
        int[] tabs = {R.id.play, R.id.food, R.id.drink, R.id.general, R.id.all};
        // Expected sizes in tap order. General accepts any of three marks, and the empty mark
        // under All matches every name.
        int[] counts = {25, 56, 7, 23, 112};
        String[][] marks = {{"_play_"}, {"_eat_"}, {"_drink_"}, {"_general_", "_feel_", "_hello_"}, {""}};
        // Count before the first tap; each pass requires the previous count to last until the
        // fade-out ends.
        int shown = 112;
        // A one-element array lets the anonymous observer increase a counter that the test reads.
        final int[] filterings = {0};
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                filterings[0]++;
            }
        });
        for (int t = 0; t < tabs.length; t++) {
            bank.findViewById(tabs[t]).performClick();
            // Running only the work due now leaves the fade-out unfinished, so the adapter must
            // still report the previous tab's count.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("filtered before the fade-out ended", shown, grid.getAdapter().getItemCount());
            // 40 frames of 16 ms advance the clock 640 ms, well past the 150 ms fade-out.
            for (int frame = 0; frame < 40; frame++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            }
            assertEquals(1f, grid.getAlpha(), 0f);
            // onChanged firing once per tap shows the data set is swapped once, not on each frame.
            assertEquals("the grid is filtered once per tap", t + 1, filterings[0]);
            List<String> names = shownNames(bank);
            assertEquals(counts[t], names.size());
            for (String name : names) {
                boolean marked = false;
                for (String mark : marks[t]) {
                    marked |= name.contains(mark);
                }
                assertTrue(name + " under tab " + t, marked);
            }
            shown = counts[t];
        }
        // After All, the general icon ic_want is among the names again.
        assertTrue(shownNames(bank).contains("ic_want"));
    }

    @Test
    public void tilesAreSizedInDensityPixelsWhateverTheScreensPhysicalDpi() {
        // A screen whose physical dpi is not its density's 160.
        RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().xdpi = 480f;
        ImageSelectionActivity bank = openBank(editor());
        RecyclerView grid = bank.findViewById(R.id.bank);
        // The expected margin is 4 dp and the width a third of the grid height less 16 dp, both
        // converted with density alone, so they hold with xdpi set to 480.
        ViewGroup.MarginLayoutParams tile =
                (ViewGroup.MarginLayoutParams) grid.getChildAt(0).findViewById(R.id.image).getLayoutParams();
        float density = bank.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(4 * density), tile.leftMargin);
        assertEquals(grid.getMeasuredHeight() / 3 - Math.round(16 * density), tile.width);
    }

    @Test
    public void cancelClosesTheBankWithoutAResult() {
        ImageSelectionActivity bank = openBank(editor());
        tap(bank, R.id.cancelImage);
        assertTrue(bank.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(bank).getResultCode());
    }
}

/*
 * Checks the paid-feature gate. With the pro flag and the admin code prompt both turned off in the
 * preferences, admin's add button opens the full version screen instead of the cell editor. That
 * screen's three rows are fully opaque, its get button starts a view intent for the app's store
 * page, and dismiss finishes it.
 */
package com.galritor.commboards;

import static com.galritor.commboards.Screens.board;
import static com.galritor.commboards.Screens.follow;
import static com.galritor.commboards.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galritor.commboards.fullVersion.FullVersionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FullVersionTest {

    @Test
    public void adminGateOfAnUnpaidUserShowsFullVersionWithTheStoreLink() {
        Activity board = board(R.id.englishContainer);
        // Written after the board is reached, since the language screen rewrites the pro flag on
        // each start, as OnboardingTest shows; commit makes the values stored before the tap.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("KEY_IS_PRO", false).putBoolean("KEY_CODE_FOR_ADMIN_REQUIRED", false).commit();
        tap(board, R.id.admin);
        Activity admin = follow(board);
        tap(admin, R.id.add);
        Activity full = follow(admin);
        assertTrue(full instanceof FullVersionActivity);
        for (int row : new int[] {R.id.ll1, R.id.ll2, R.id.ll3}) {
            // Alpha must be exactly 1 with zero tolerance, so a dimmed row fails.
            assertEquals(1f, full.findViewById(row).getAlpha(), 0f);
        }

        tap(full, R.id.getFullVersion);
        Intent store = shadowOf(full).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.galritor.commboards", store.getDataString());

        tap(full, R.id.dismiss);
        assertTrue(full.isFinishing());
    }
}

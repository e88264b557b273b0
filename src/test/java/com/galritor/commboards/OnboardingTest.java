package com.galritor.commboards;

import static com.galritor.commboards.Screens.follow;
import static com.galritor.commboards.Screens.start;
import static com.galritor.commboards.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galritor.commboards.language.LanguageActivity;
import com.galritor.commboards.playground.PlaygroundActivity;
import com.galritor.commboards.user.UserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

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
        Activity board = follow(user);
        assertTrue(board instanceof PlaygroundActivity);
        RecyclerView grid = board.findViewById(R.id.playgroundView);
        assertEquals(18, grid.getAdapter().getItemCount());
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        Screens.idle();
        TextView first = grid.getChildAt(0).findViewById(R.id.text);
        assertEquals("Me", first.getText().toString());
    }
}

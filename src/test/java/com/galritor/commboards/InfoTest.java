/*
 * Checks the info screen's outgoing intents. The screen is reached from settings, then its share,
 * website, video, email and back buttons are tapped in turn. Each started intent is taken from the
 * Robolectric shadow and checked for its action, type, data or extras. The saved locale decides
 * which video opens, so each test writes it before the screen starts.
 */
package com.galritor.commboards;

import static com.galritor.commboards.Screens.follow;
import static com.galritor.commboards.Screens.start;
import static com.galritor.commboards.Screens.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galritor.commboards.info.InfoActivity;
import com.galritor.commboards.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    /**
     * Writes the locale to the "prefs" file; commit stores it synchronously, so the value is in
     * place before the screen starts.
     */
    private static void setLocale(String locale) {
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE)
                .edit().putString("locale", locale).commit();
    }

    /**
     * Taps a button and pops the next intent the screen started, or null if it started none.
     */
    private static Intent tapAndTakeStarted(Activity screen, int id) {
        tap(screen, id);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void infoFromSettingsSharesAndOpensItsLinks() {
        setLocale("en");
        SettingsActivity settings = start(SettingsActivity.class);
        tap(settings, R.id.info);
        Activity info = follow(settings);
        assertTrue(info instanceof InfoActivity);

        Intent share = tapAndTakeStarted(info, R.id.share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Hey check out my app at: https://play.google.com/store/apps/details?id=com.galritor.commboards",
                share.getStringExtra(Intent.EXTRA_TEXT));

        Intent website = tapAndTakeStarted(info, R.id.website);
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("https://www.website.example/", website.getDataString());

        Intent video = tapAndTakeStarted(info, R.id.youtubeThumb);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://www.youtube.com/watch?v=oTmACKkL4LE", video.getDataString());

        // Email goes through a chooser that wraps a SEND intent with an RFC 822 type and one
        // address in EXTRA_EMAIL.
        Intent chooser = tapAndTakeStarted(info, R.id.email);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        assertArrayEquals(new String[] {"contact@mail.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

        tap(info, R.id.back);
        assertTrue(info.isFinishing());
    }

    @Test
    public void youtubeOpensTheOtherVideoForOtherLanguages() {
        setLocale("es");
        InfoActivity info = start(InfoActivity.class);
        assertEquals("https://www.youtube.com/watch?v=nnUoTdFEwx0",
                tapAndTakeStarted(info, R.id.youtubeThumb).getDataString());
    }
}

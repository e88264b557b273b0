package com.galritor.commboards;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import com.galritor.commboards.admin.AdminActivity;
import com.galritor.commboards.language.LanguageActivity;
import com.galritor.commboards.playground.PlaygroundActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app's screens as a user does: start, tap, and follow the screen that opens. */
final class Screens {

    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    private Screens() {
    }

    /** Runs what is due on the main looper, and then what was posted with a delay. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
    }

    static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent());
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        controllers.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    /** The screen shows again, as when the one it opened closes. */
    static void comeBack(Activity screen) {
        controllers.get(screen).pause().stop().restart().resume();
        idle();
    }

    /** The screen is closed and destroyed, as when it finishes or the user leaves it. */
    static void destroy(Activity screen) {
        controllers.get(screen).pause().stop().destroy();
        idle();
    }

    /** Starts the screen that the given one asked for last. */
    static Activity follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        try {
            Class<? extends Activity> screen =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return start(screen, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Launcher, a language row, the user screen's Next (male in Hebrew): the seeded board. */
    static PlaygroundActivity board(int languageRow) {
        Repository.INSTANCE.deleteAll();
        Activity language = start(LanguageActivity.class);
        tap(language, languageRow);
        Activity user = follow(language);
        tap(user, R.id.next);
        if (languageRow == R.id.hebrewContainer) {
            tap(user, R.id.male);
        }
        return (PlaygroundActivity) follow(user);
    }

    /** Taps the board's admin button and types the 4-digit number the dialog asks for. */
    static AdminActivity admin(Activity board) {
        tap(board, R.id.admin);
        Dialog question = ShadowDialog.getLatestDialog();
        String text = ((TextView) question.findViewById(R.id.mathQuestion)).getText().toString();
        // Typed as a keyboard does, into the field's own text.
        ((EditText) question.findViewById(R.id.result)).getText().append(text.substring(text.length() - 4));
        question.findViewById(R.id.done).performClick();
        idle();
        return (AdminActivity) follow(board);
    }
}

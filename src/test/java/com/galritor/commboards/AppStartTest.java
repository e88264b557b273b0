/*
 * Starts the app through the launch intent the package manager reports, then checks three things:
 * the application is BoardsApp, the first screen is LanguageActivity, and all seven language rows
 * are shown. It then draws the whole window into a bitmap and writes it as a PNG. Native graphics
 * mode makes the drawing produce rendered pixels.
 */
package com.galritor.commboards;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.galritor.commboards.language.LanguageActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way Android does: Robolectric creates BoardsApp, the manifest's launcher
 * activity is started, and its screen is saved to target/launcher.png (README: mvn -q test
 * -Dtest=AppStartTest).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher class is read from this intent, so the test follows whichever activity the
        // manifest marks as launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume and makes its window
        // visible.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getApplication() instanceof BoardsApp);
        assertTrue(activity instanceof LanguageActivity);
        for (int row : new int[] {R.id.hebrewContainer, R.id.englishContainer, R.id.spanishContainer,
                R.id.russianContainer, R.id.portoContainer, R.id.chineseContainer, R.id.koreanContainer}) {
            // isShown is true only when the row and every ancestor are visible.
            assertTrue(activity.findViewById(row).isShown());
        }

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/launcher.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getClass().getSimpleName() + " saved to " + png.getAbsolutePath());
    }
}

/*
 * Launches the app through its launcher intent under Robolectric and lets the main looper run for
 * about three seconds so background results can reach the home screen. It then renders the
 * activity's whole window into a bitmap and saves it as a PNG. The draw has to come after the
 * idling, or the grid is captured empty.
 */
package com.dalnetra.firetextphotoframe;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dalnetra.firetextphotoframe.activities.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does and writes the home screen to target/home.png. Start the
 * list server replacement first (see README) so the promoted-app grid fills.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() drives the activity through create, start, resume and visible, so the window has
        // a laid-out size before it is drawn.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // The grid is fetched off the main thread; give it a few seconds to arrive.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            // Sleeping alone delivers nothing: results posted to the main looper run only when it
            // is idled here.
            shadowOf(Looper.getMainLooper()).idle();
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory. PNG is lossless, so the quality value of
        // 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

/*
 * Runs MainActivity under Robolectric with native graphics on a 360 by 720 dp screen. It prints
 * the text of the views on its window and writes that window as a PNG. TestSupport starts the
 * backend before launch and waits for pending work before the screen is read.
 */
package com.fenrevik;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fenrevik.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import backend.Backend;

/**
 * The start command (build/start.sh): launches MainActivity under Robolectric against the backend stand-in,
 * prints the texts the home screen shows and saves a picture of it as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        Backend backend = TestSupport.startBackend();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the launch's pending work, so the texts and picture show the loaded screen.
        TestSupport.settle();
        View screen = activity.getWindow().getDecorView();
        System.out.println("== home screen ==");
        for (String text : TestSupport.texts(screen)) {
            System.out.println(text);
        }
        // The bitmap takes the decor view's laid-out size. Native graphics mode is what makes draw
        // fill it with real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            // PNG is lossless, so the quality argument has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved target/home.png ==");
        backend.stop();
    }
}

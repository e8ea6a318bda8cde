/*
 * Runs the app's start screen under Robolectric against a local promo server and lets the
 * background work settle. It then renders the window to a PNG and prints every visible text. The
 * qualifiers fix the display at 360 by 640 dp at xhdpi, and the image takes the decor view's size.
 */
package com.fenneza.psychedelicwallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import promo.PromoServer;

/**
 * The app's start: Robolectric is its host. Run with `mvn -q test -Dtest=Launch`; it starts the
 * promo server's stand-in, then StartingActivity as Android would, saves the window to
 * target/screen.png and prints the texts that show.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        PromoServer.start(PromoServer.PORT, Paths.get("stubs", "promo"));
        StartingActivity activity = Robolectric.buildActivity(StartingActivity.class).setup().get();
        // Thirty rounds of 100 ms on the paused main looper, each followed by 50 ms of real sleep,
        // give three seconds of clock. The sleeps let background threads post their results in
        // between.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        View decor = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        // The target folder must already exist, since FileOutputStream does not create folders.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        printTexts(decor);
    }

    private static void printTexts(View view) {
        // Buttons are TextViews, so their labels print too; isShown is false when any ancestor is
        // hidden, so text inside hidden groups is skipped.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

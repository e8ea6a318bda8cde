/*
 * Checks how StartingActivity's two promo tiles react to whatever a server on PromoServer.PORT
 * answers: the served apps, answers without two apps, and logos that cannot decode. Each test puts
 * a server in the server field before starting the activity, and the @After hook stops it. Helpers
 * start the activity and drain its request, advance the fake clock until a condition holds, and
 * read which resource an icon came from.
 */
package com.fenneza.psychedelicwallpaper;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import promo.PromoServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromoTilesTest {

    /**
     * Each test must set this, since stopServer dereferences it.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Starts the activity and lets its promo request finish. */
    private static StartingActivity start() throws InterruptedException {
        StartingActivity activity = Robolectric.buildActivity(StartingActivity.class).setup().get();
        CountDownLatch requestDone = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in submission order, so this countdown runs
        // only after every task queued on it earlier has finished. A timeout is ignored and the
        // test carries on.
        AsyncTask.SERIAL_EXECUTOR.execute(requestDone::countDown);
        requestDone.await(10, TimeUnit.SECONDS);
        // Runs the results that the finished tasks posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Moves the clock, which Picasso's batched completions wait on, until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 100 rounds, ten seconds of clock and about two of real time. It returns
        // without failing, so the caller's asserts report a condition that never held.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static int iconRes(ImageView icon) {
        // A drawable not made from a resource, such as a decoded downloaded bitmap, reports 0.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** A server in place of the promo server that answers every request with the given body. */
    private void answerEverything(String body) throws Exception {
        // Binding the port the activity contacts routes its requests here. A second bind while one
        // server is still running fails, so each server must be stopped first.
        server = HttpServer.create(new InetSocketAddress("localhost", PromoServer.PORT), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    private static void assertOpens(StartingActivity activity, String gifPackage, String letterPackage) {
        // getNextStartedActivity takes intents off a queue, so each click is checked right after
        // it.
        activity.gifLayout.performClick();
        assertEquals("market://details?id=" + gifPackage, shadowOf(activity).getNextStartedActivity().getDataString());
        activity.letterLayout.performClick();
        assertEquals("market://details?id=" + letterPackage, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void tilesShowAndOpenTheServersApps() throws Exception {
        server = PromoServer.start(PromoServer.PORT, Paths.get("stubs", "promo"));
        StartingActivity activity = start();
        assertEquals("Neon Wallpaper", activity.gifText.getText().toString());
        assertEquals("Skull Wallpaper", activity.letterText.getText().toString());
        // Waits until both icons hold bitmaps not made from resources, meaning the served logos
        // replaced the defaults.
        await(() -> activity.letterIcon.getDrawable() instanceof BitmapDrawable
                && iconRes(activity.gifIcon) == 0 && iconRes(activity.letterIcon) == 0);
        assertEquals(96, ((BitmapDrawable) activity.gifIcon.getDrawable()).getBitmap().getWidth());
        assertEquals(96, ((BitmapDrawable) activity.letterIcon.getDrawable()).getBitmap().getWidth());
        assertOpens(activity, "com.fenneza.neonwallpaper", "com.fenneza.skullwallpaper");
    }

    @Test
    public void answersWithoutTwoAppsKeepTheDefaults() throws Exception {
        for (String body : new String[]{"{\"apps\": []}",
                "{\"data\": [{\"name\": \"Neon\", \"package\": \"com.fenneza.neonwallpaper\", \"logo\": \"neon.png\"}]}"}) {
            answerEverything(body);
            StartingActivity activity = start();
            assertEquals("AMOLED\nWallpaper", activity.gifText.getText().toString());
            assertOpens(activity, "com.fenneza.amoledwallpaper", "com.fenneza.wallpaper3d");
            // Frees the port for the next body. One body has a different key with an empty list;
            // the other has only one app.
            server.stop(0);
        }
    }

    @Test
    public void logosThatFailToLoadGiveTheDefaultIcons() throws Exception {
        // Every path answers with this JSON, so the logo requests get it too and cannot decode as
        // images.
        answerEverything("{\"data\": [{\"name\": \"A\", \"package\": \"a\", \"logo\": \"a.png\"},"
                + " {\"name\": \"B\", \"package\": \"b\", \"logo\": \"b.png\"}]}");
        StartingActivity activity = start();
        // The loader icon shows while the logos are still loading.
        assertEquals(R.drawable.loader, iconRes(activity.gifIcon));
        await(() -> iconRes(activity.gifIcon) != R.drawable.loader && iconRes(activity.letterIcon) != R.drawable.loader);
        assertEquals(R.drawable.icon_amoled, iconRes(activity.gifIcon));
        assertEquals(R.drawable.icon_3d, iconRes(activity.letterIcon));
    }
}

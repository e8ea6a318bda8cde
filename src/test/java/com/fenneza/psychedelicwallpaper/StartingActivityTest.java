/*
 * Drives StartingActivity under Robolectric and checks its layout sizes, drawer rows, store tiles,
 * store-link fallback, storage permission gate, exit dialog and offline dialog. nextStarted reads
 * each started intent off Robolectric's queue, giving the class name for explicit intents and the
 * data URI otherwise. answer hands back permission results the way the system dialog would, and
 * slide advances the clock so the drawer's animation completes.
 */
package com.fenneza.psychedelicwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartingActivityTest {

    /**
     * Prefix the market links are expected to use; the share text and the web fallback use WEB
     * instead.
     */
    private static final String MARKET = "market://details?id=";
    private static final String WEB = "https://play.google.com/store/apps/details?id=";
    /**
     * Order matches the result arrays passed to answer: write first, then read.
     */
    private static final String[] STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();

    private StartingActivity start() {
        return Robolectric.buildActivity(StartingActivity.class).setup().get();
    }

    private static String nextStarted(StartingActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Throws a NullPointerException if nothing was started, so callers use it only where a
        // start is expected.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    /** Lets the drawer's slide run, as the frames of a real screen would. */
    private static void slide(StartingActivity activity) {
        // Sixty 16 ms frames, about one second, each followed by computeScroll so the drawer's
        // scroller steps as it would on a drawn frame.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.drawerLayout.computeScroll();
        }
    }

    @Test
    public void startScreenIsSizedFromTheScreen() {
        StartingActivity activity = start();
        DisplayMetrics dm = app.getResources().getDisplayMetrics();

        // Expected sizes use the same integer scaling as the activity: on a 720 by 1280 screen the
        // bar is 80 px tall, the text 35 px, and a wallpaper frame 160 px wide.
        assertEquals(dm.heightPixels * 80 / 1280, activity.topLinear.getLayoutParams().height);
        assertEquals(dm.widthPixels * 35 / 720, activity.topText.getTextSize(), 0);
        assertEquals(13, activity.scrollLayout.getChildCount());
        assertEquals(dm.widthPixels * 160 / 720, activity.wallpaperFrames[12].getLayoutParams().width);
        assertEquals("Start!", activity.startButton.getText().toString());
        assertEquals("Download our more Wallpapers", activity.downloadTitle.getText().toString());
        assertEquals("Download our more Awesome apps", activity.bottomTitle.getText().toString());
        // These are the tiles' defaults, which PromoTilesTest also expects when an answer lacks
        // two apps.
        assertEquals("AMOLED\nWallpaper", activity.gifText.getText().toString());
        assertEquals("3D\nWallpaper", activity.letterText.getText().toString());
        assertEquals(R.drawable.icon_amoled, shadowOf(activity.gifIcon.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_3d, shadowOf(activity.letterIcon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void drawerRowsOpenTheirPages() {
        StartingActivity activity = start();
        activity.menuIcon.performClick();
        slide(activity);
        assertTrue(activity.drawerLayout.isDrawerOpen(activity.drawerFrame));
        // Eleven rows: ten store links, then a share row last.
        assertEquals(11, activity.listView.getAdapter().getCount());

        String[] expected = {"com.fenneza.amoledwallpaper", "com.fenneza.colorfulwallpaper",
                "com.fenneza.wallpaper3d", "com.fenneza.sportscarwallpaper", "com.fenneza.skullwallpaper",
                "com.fenneza.blackwallpaper", "com.fenneza.sportsbikewallpaper", "com.fenneza.tigerwallpapers",
                "search?q=pub:4k%20Wallpapers", activity.getPackageName()};
        for (int row = 0; row < 11; row++) {
            activity.listView.getAdapter().getView(row, null, activity.listView).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (row < 10) {
                // Row 8 opens a publisher search, so it lacks the details?id= prefix; row 9 is the
                // app's own page.
                assertEquals(row == 8 ? "market://" + expected[row] : MARKET + expected[row], started.getDataString());
            } else {
                // The last row wraps a share intent in a chooser, and the share text ends with the
                // app's web store link on its own line.
                Intent share = started.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_CHOOSER, started.getAction());
                assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + WEB + activity.getPackageName()));
            }
        }
        // A row click is expected to close the drawer, and another second of frames lets the slide
        // finish.
        slide(activity);
        assertFalse(activity.drawerLayout.isDrawerOpen(activity.drawerFrame));
    }

    @Test
    public void tilesOpenTheirStorePages() {
        StartingActivity activity = start();
        // Index 4 is the neon wallpaper tile; the two promo tiles open their default apps.
        activity.wallpaperImages[4].performClick();
        assertEquals(MARKET + "com.fenneza.neonwallpaper", nextStarted(activity));
        activity.gifLayout.performClick();
        assertEquals(MARKET + "com.fenneza.amoledwallpaper", nextStarted(activity));
        activity.letterLayout.performClick();
        assertEquals(MARKET + "com.fenneza.wallpaper3d", nextStarted(activity));
    }

    @Test
    public void storeLinksFallBackToTheWebWhenNoAppTakesTheMarketLink() {
        StartingActivity activity = start();
        // With checkActivities on, starting an intent that nothing resolves throws
        // ActivityNotFoundException. Only the web link is registered, so the market link fails and
        // the rate button must fall back to the web page.
        shadowOf(app).checkActivities(true);
        String web = WEB + activity.getPackageName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());

        activity.onBackPressed();
        activity.exitDialog.findViewById(R.id.rate).performClick();
        assertEquals(web, nextStarted(activity));
    }

    /** Answers the activity's last permission request as the system's dialog would. */
    private static void answer(StartingActivity activity, int... results) {
        // A runtime permission request shows up as a started activity with
        // ACTION_REQUEST_PERMISSIONS, and this call consumes it from the queue.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        // Results are matched to STORAGE by index, so answer(a, GRANTED, DENIED) grants write and
        // denies read.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, STORAGE)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    @Test
    public void startAndDownloadIconAskForStorageFirst() {
        StartingActivity activity = start();
        int granted = PackageManager.PERMISSION_GRANTED;

        activity.startButton.performClick();
        answer(activity, granted, PackageManager.PERMISSION_DENIED);
        // One denied permission means nothing starts.
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.startButton.performClick();
        answer(activity, granted, granted);
        assertEquals(MainActivity.class.getName(), nextStarted(activity));
        activity.downloadListIcon.performClick();
        answer(activity, granted, granted);
        assertEquals(DownloadGrid.class.getName(), nextStarted(activity));

        // Once both permissions are held, clicks start their screens directly: the next intent is
        // the screen itself, not a request.
        shadowOf(app).grantPermissions(STORAGE);
        activity.startButton.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(activity));
        activity.downloadListIcon.performClick();
        assertEquals(DownloadGrid.class.getName(), nextStarted(activity));
    }

    @Test
    public void backShowsTheExitDialog() {
        StartingActivity activity = start();
        activity.onBackPressed();
        assertTrue(activity.exitDialog.isShowing());
        activity.exitDialog.findViewById(R.id.later).performClick();
        assertFalse(activity.exitDialog.isShowing());

        activity.onBackPressed();
        activity.exitDialog.findViewById(R.id.rate).performClick();
        // Rate opens the app's own store page; exit then dismisses the dialog and finishes the
        // activity.
        assertEquals(MARKET + activity.getPackageName(), nextStarted(activity));
        activity.exitDialog.findViewById(R.id.exit).performClick();
        assertFalse(activity.exitDialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineShowsTheAttentionDialog() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network means the activity is expected to raise an alert titled Attention at
        // startup.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Attention", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's dismissal is posted, so the looper must run before the dialog reads as
        // closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}

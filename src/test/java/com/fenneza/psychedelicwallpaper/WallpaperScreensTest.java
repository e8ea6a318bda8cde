/*
 * Walks the download path end to end: DownloadGrid starts empty, a tap in MainActivity writes a
 * PNG, and DownloadGrid then lists it. A second test blocks the folder so the save fails.
 */
package com.fenneza.psychedelicwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperScreensTest {

    private static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    @Test
    public void tappedWallpaperIsDownloadedAndListed() {
        DownloadGrid before = start(DownloadGrid.class);
        assertEquals(0, ((GridView) before.findViewById(R.id.grid)).getCount());
        assertEquals(View.VISIBLE, before.findViewById(R.id.empty).getVisibility());

        GridView wallpapers = start(MainActivity.class).findViewById(R.id.grid);
        assertEquals(3, wallpapers.getCount());
        // Position 1 is the second wallpaper, saved as wallpaper_2.png.
        wallpapers.performItemClick(null, 1, 1);
        File saved = new File(DownloadGrid.downloadFolder(), "wallpaper_2.png");
        assertEquals("Wallpaper saved to " + saved.getPath(), ShadowToast.getTextOfLatestToast());
        // Decoding the written file and reading its top-left pixel checks that real image data was
        // saved, not just an empty file.
        assertEquals(0xFF26C6DA, BitmapFactory.decodeFile(saved.getPath()).getPixel(0, 0));

        DownloadGrid after = start(DownloadGrid.class);
        assertEquals(1, ((GridView) after.findViewById(R.id.grid)).getCount());
        // With one item present, the grid hides its empty view.
        assertEquals(View.GONE, after.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void downloadFailsWhenTheFolderCannotBeMade() throws Exception {
        // A plain file at the folder's path makes mkdirs fail and the output stream throw, so the
        // failure toast shows.
        assertTrue(DownloadGrid.downloadFolder().createNewFile());
        GridView wallpapers = start(MainActivity.class).findViewById(R.id.grid);
        wallpapers.performItemClick(null, 0, 0);
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
    }
}

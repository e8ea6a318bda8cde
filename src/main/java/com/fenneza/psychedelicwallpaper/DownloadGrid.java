/*
 * Collects every file in the download folder that decodes as a Drawable and shows them as square
 * cells through ImageGridAdapter; when none decode, the grid's empty view shows instead.
 * MainActivity writes into the same folder, so this screen lists what earlier taps saved.
 */
package com.fenneza.psychedelicwallpaper;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A grid of the wallpapers downloaded so far, or a text when there are none. */
public class DownloadGrid extends Activity {

    ScreenScaler scaler = ScreenScaler.getInstance();

    /** The app's download folder on external storage, where MainActivity saves wallpapers. */
    static File downloadFolder() {
        return new File(Environment.getExternalStorageDirectory(), "PsychedelicWallpaper");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_grid);
        List<Drawable> images = new ArrayList<>();
        // listFiles gives null when the folder does not exist yet, as before the first save.
        // Sorting is by path text, so wallpaper_10.png would come before wallpaper_2.png, and
        // files that fail to decode are skipped.
        File[] files = downloadFolder().listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                Drawable image = Drawable.createFromPath(file.getPath());
                if (image != null) {
                    images.add(image);
                }
            }
        }
        GridView grid = (GridView) findViewById(R.id.grid);
        grid.setEmptyView(findViewById(R.id.empty));
        grid.setAdapter(new ImageGridAdapter(this, images, scaler.scale(340)));
    }
}

/*
 * Shows the bundled wallpaper resources in a grid. On a tap it decodes the tapped resource to a
 * bitmap, writes it as a PNG into the folder DownloadGrid reads, and reports the outcome with a
 * toast. The grid position is both the index into wallpaperIds and, plus one, the number in the
 * file name.
 */
package com.fenneza.psychedelicwallpaper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The app's wallpapers in a grid; tapping one saves it as a PNG file into the download folder. */
public class MainActivity extends Activity implements AdapterView.OnItemClickListener {

    ScreenScaler scaler = ScreenScaler.getInstance();

    /**
     * Order matters: position 0 saves wallpaper_1.png from the first id, position 1 saves
     * wallpaper_2.png, and so on.
     */
    int wallpaperIds[] = {
            R.drawable.wallpaper_1,
            R.drawable.wallpaper_2,
            R.drawable.wallpaper_3
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        List<Drawable> wallpapers = new ArrayList<>();
        for (int id : wallpaperIds) {
            wallpapers.add(getDrawable(id));
        }
        GridView grid = (GridView) findViewById(R.id.grid);
        grid.setAdapter(new ImageGridAdapter(this, wallpapers, scaler.scale(340)));
        grid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File folder = DownloadGrid.downloadFolder();
        // A second tap on the same cell writes to the same name and replaces the earlier file.
        File file = new File(folder, "wallpaper_" + (position + 1) + ".png");
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), wallpaperIds[position]);
        // The result is not checked. If the folder cannot be made, for instance because a plain
        // file holds its path, opening the stream throws and the failure toast shows.
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            Toast.makeText(this, "Wallpaper saved to " + file.getPath(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, "Download failed", Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Backs a GridView with a list of Drawables, one cell per entry. Each cell is an ImageView that is
 * size by size pixels and crops its image to fill the square. The list is read on every call, and
 * the position doubles as the item id.
 */
package com.fenneza.psychedelicwallpaper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/** Square image cells for the grids of MainActivity and DownloadGrid. */
class ImageGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<Drawable> images;
    private final int size;

    ImageGridAdapter(Context context, List<Drawable> images, int size) {
        this.context = context;
        this.images = images;
        this.size = size;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell already has its size and scale type, so only a new ImageView gets them;
        // every cell, new or reused, then receives the drawable for its position.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        imageView.setImageDrawable(images.get(position));
        return imageView;
    }
}

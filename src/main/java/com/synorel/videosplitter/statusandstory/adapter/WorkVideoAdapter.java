/*
 * Supplies one grid cell per output folder. Each cell shows the folder's name and, when the folder
 * has entries, loads its first file as the thumbnail. The folder is listed again on every getView
 * call, so the cell reflects the folder's contents at that moment.
 */
package com.synorel.videosplitter.statusandstory.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.synorel.videosplitter.statusandstory.R;

import java.io.File;
import java.util.List;

/**
 * One grid cell an output folder: its name and a thumbnail of its first video.
 */
public class WorkVideoAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<File> folders;

    public WorkVideoAdapter(Activity activity, List<File> folders) {
        this.activity = activity;
        this.folders = folders;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell when one is given.
        View cell = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.item_thumb, parent, false);
        File folder = folders.get(position);
        ((TextView) cell.findViewById(R.id.name)).setText(folder.getName());
        // listFiles gives null when the path is not a readable directory. An empty or null result
        // skips the thumbnail load.
        File[] videos = folder.listFiles();
        if (videos != null && videos.length > 0) {
            // "First" means first in listFiles order, which the platform does not sort.
            Glide.with(activity).load(videos[0].getAbsolutePath()).into((ImageView) cell.findViewById(R.id.thumb));
        }
        return cell;
    }
}

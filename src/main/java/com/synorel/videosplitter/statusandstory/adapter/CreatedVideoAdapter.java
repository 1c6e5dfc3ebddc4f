/*
 * Supplies one thumbnail cell per video Uri to an AdapterView. It keeps the list it is given and
 * reads it on every call. An item's id is simply its position.
 */
package com.synorel.videosplitter.statusandstory.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.synorel.videosplitter.statusandstory.R;

import java.util.ArrayList;

/**
 * One thumbnail a video part, for the preview screens' HorizontalListView.
 */
public class CreatedVideoAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<Uri> videos;

    /**
     * Keeps a reference to the given list, so later changes to it are what getCount and getView
     * see.
     */
    public CreatedVideoAdapter(Activity activity, ArrayList<Uri> videos) {
        this.activity = activity;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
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
        Glide.with(activity).load(videos.get(position).getPath()).into((ImageView) cell.findViewById(R.id.thumb));
        return cell;
    }
}

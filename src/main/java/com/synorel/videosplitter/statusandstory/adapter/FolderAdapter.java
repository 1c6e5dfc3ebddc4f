/*
 * A RecyclerView adapter that shows one row per folder path and reports taps through
 * OnFolderClickListener. The path list fixes the order of rows. The map supplies each row's count,
 * looked up by the same path string. Each bind attaches a click handler that holds that row's
 * path.
 */
package com.synorel.videosplitter.statusandstory.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synorel.videosplitter.statusandstory.R;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * One row a folder: its name and how many videos it holds. A tap hands the folder's path on.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.ViewHolder> {

    /**
     * Receives the full path of the tapped folder.
     */
    public interface OnFolderClickListener {
        void onFolderClick(String folderPath);
    }

    private final List<String> folderList;
    /**
     * Keyed by the same path strings that folderList holds.
     */
    private final Map<String, Integer> folderVideoCountMap;
    private final OnFolderClickListener listener;

    public FolderAdapter(List<String> folderList, Map<String, Integer> folderVideoCountMap, OnFolderClickListener listener) {
        this.folderList = folderList;
        this.folderVideoCountMap = folderVideoCountMap;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the item_video row layout, whose name and count views ViewHolder looks up.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final String folderPath = folderList.get(position);
        // Shows only the last path segment, so "/sdcard/Movies" shows "Movies".
        holder.name.setText(new File(folderPath).getName());
        // A path missing from the map gives null, which String.valueOf shows as "null".
        holder.count.setText(String.valueOf(folderVideoCountMap.get(folderPath)));
        // Holders are recycled, so the listener is set again on each bind; each listener holds its
        // own row's path.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFolderClick(folderPath);
            }
        });
    }

    @Override
    public int getItemCount() {
        return folderList.size();
    }

    /**
     * Looks up the two text views once per row view, so binds do not search again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView count;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            count = itemView.findViewById(R.id.count);
        }
    }
}

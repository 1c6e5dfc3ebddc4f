/*
 * Shows the videos handed over by the previous screen as a list. Each row has a name, a duration
 * and a thumbnail. A tap passes that video's file path to VideoCutActivity. The list from the
 * Intent is both the adapter's data and the source for click lookups, so positions in the two
 * always agree.
 */
package com.synorel.videosplitter.statusandstory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the videos of the folder picked in FolderListActivity ("folderPath", "videoList"). Picking
 * one opens VideoCutActivity with its path.
 */
public class VideoListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        // The title is the folder's last path segment, so "/sdcard/Movies" shows "Movies".
        String folderPath = getIntent().getStringExtra("folderPath");
        final ArrayList<VideoItem> videoList = getIntent().getParcelableArrayListExtra("videoList");

        ((TextView) findViewById(R.id.title)).setText(new File(folderPath).getName());
        findViewById(R.id.Back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ListView list = findViewById(R.id.video_list);
        // ArrayAdapter is only used for its item storage; getView below inflates and fills each
        // row itself.
        list.setAdapter(new ArrayAdapter<VideoItem>(this, R.layout.item_video, videoList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when one is given, so each view is inflated only once.
                View row = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.item_video, parent, false);
                VideoItem item = getItem(position);
                ((TextView) row.findViewById(R.id.name)).setText(item.getName());
                ((TextView) row.findViewById(R.id.count)).setText(Help.getDuration(item.getDuration()));
                // Glide loads the thumbnail from the video's file path.
                Glide.with(VideoListActivity.this).load(item.getPath()).into((ImageView) row.findViewById(R.id.thumb));
                return row;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(VideoListActivity.this, VideoCutActivity.class);
                // The position indexes videoList directly, because the adapter wraps the same list
                // in the same order.
                intent.putExtra("videoPath", videoList.get(position).getPath());
                startActivity(intent);
            }
        });
    }
}

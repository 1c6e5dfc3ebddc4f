/*
 * An immutable record of one video. It can be parcelled so a list of them can travel in an Intent
 * extra.
 */
package com.synorel.videosplitter.statusandstory;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video of a folder, as FolderListActivity reads it from MediaStore: name, path and duration
 * in ms.
 */
public class VideoItem implements Parcelable {
    private final String name;
    private final String path;
    private final long duration;

    /**
     * duration is in milliseconds.
     */
    public VideoItem(String name, String path, long duration) {
        this.name = name;
        this.path = path;
        this.duration = duration;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. Changing one order without the
     * other would mix up name and path.
     */
    protected VideoItem(Parcel in) {
        this(in.readString(), in.readString(), in.readLong());
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(duration);
    }

    /**
     * Parcelable needs this to rebuild items, for example when getParcelableArrayListExtra reads
     * the list back.
     */
    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };
}

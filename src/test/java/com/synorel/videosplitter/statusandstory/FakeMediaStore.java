/*
 * A ContentProvider that stands in for MediaStore under Robolectric, registered under
 * MediaStore.AUTHORITY so resolver calls to media URIs reach it. Tests call install and then add
 * to create rows. query returns the requested columns for every row, or for rows whose path equals
 * the first selection argument. delete finds a row by the id at the end of the URI and removes
 * both the row and the file.
 */
package com.synorel.videosplitter.statusandstory;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's MediaStore, which Robolectric lacks: rows of (id, path, name, duration) for the files
 * a test adds; a delete removes the row and its file.
 */
class FakeMediaStore extends ContentProvider {
    /**
     * Each row holds {Long id, path, name, duration in ms}, and column() maps onto these slots.
     */
    private final List<Object[]> rows = new ArrayList<>();

    static FakeMediaStore install() {
        FakeMediaStore store = new FakeMediaStore();
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // attachInfo gives the provider its context and authority before it is registered.
        store.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, store);
        return store;
    }

    void add(File file, long durationMs) {
        // Ids count up from 1 in the order rows are added. The cast makes the id a Long, which
        // delete compares against.
        rows.add(new Object[]{(long) rows.size() + 1, file.getPath(), file.getName(), durationMs});
    }

    /**
     * Any column not named here, such as the duration column, reads slot 3.
     */
    private static int column(String name) {
        switch (name) {
            case MediaStore.MediaColumns._ID:
                return 0;
            case MediaStore.MediaColumns.DATA:
                return 1;
            case MediaStore.MediaColumns.DISPLAY_NAME:
                return 2;
            default:
                return 3;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The cursor's columns are exactly the projection, in its order.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] row : rows) {
            // the app selects only by "_data = ?"
            if (selectionArgs == null || selectionArgs[0].equals(row[1])) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row[column(projection[i])];
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The id is the URI's last segment, so a URI ending in "/2" matches the row with id 2.
        long id = Long.parseLong(uri.getLastPathSegment());
        for (Object[] row : rows) {
            if (row[0].equals(id)) {
                // Returning right after the removal means the loop never continues over the
                // changed list.
                rows.remove(row);
                // The row is removed either way, but the count is 1 only if the file was also
                // deleted.
                return new File((String) row[1]).delete() ? 1 : 0;
            }
        }
        return 0;
    }

    @Override
    public boolean onCreate() {
        // Needs no setup, so creation always reports success.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Inserts add nothing and give null; rows come only from add.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates change nothing and report zero rows.
        return 0;
    }
}

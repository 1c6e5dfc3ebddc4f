/*
 * Drives the folder list against a fake media store. The first test checks that videos are grouped
 * by parent folder with per-folder counts, that picking a folder opens its video list, and that
 * picking a video starts the cutter with that file's path. The second test covers an empty store
 * and the permission re-request behind the select-more button. setUp resets the host storage and
 * installs a new FakeMediaStore, so the rows come only from what a test adds before building the
 * activity.
 */
package com.synorel.videosplitter.statusandstory;

import static com.synorel.videosplitter.statusandstory.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FolderAndVideoListTest {
    /**
     * Replaced in every setUp and filled before the activity is built, because the rows are
     * checked right after setup().
     */
    private FakeMediaStore mediaStore;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUpHost();
        mediaStore = FakeMediaStore.install();
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // A RecyclerView makes view holders only during layout, so without this step
        // findViewHolderForAdapterPosition returns null; a 480 by 800 frame leaves room for both
        // rows.
        TestSupport.layout(list, 480, 800);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void foldersWithTheirCountsLeadToTheirVideosAndTheCutter() {
        mediaStore.add(new File("/sdcard/DCIM/Camera/beach.mp4"), 65000);
        mediaStore.add(new File("/sdcard/Movies/party.mp4"), 3000);
        mediaStore.add(new File("/sdcard/DCIM/Camera/hills.mp4"), 12000);
        FolderListActivity folders = Robolectric.buildActivity(FolderListActivity.class).setup().get();
        RecyclerView list = folders.findViewById(R.id.folderRecyclerView);

        // Three files in two parent folders give two rows: Camera holds beach.mp4 and hills.mp4,
        // so its count is "2", and Movies holds party.mp4, so its count is "1".
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Camera", rowText(list, 0, R.id.name));
        assertEquals("2", rowText(list, 0, R.id.count));
        assertEquals("1", rowText(list, 1, R.id.count));
        // The empty-state text stays hidden once any folder is found.
        assertEquals(View.GONE, folders.findViewById(R.id.txt_no_video).getVisibility());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // follow asserts that the click started VideoListActivity and builds it from that very
        // intent, so the folder is chosen exactly as the app passes it.
        VideoListActivity videos = TestSupport.follow(folders, VideoListActivity.class);
        assertEquals("Camera", ((TextView) videos.findViewById(R.id.title)).getText().toString());
        ListView rows = videos.findViewById(R.id.video_list);
        assertEquals(2, rows.getAdapter().getCount());
        // Row 1 is hills.mp4: its 12000 ms is 0 minutes and 12 seconds, which shows as "0:12".
        View second = rows.getAdapter().getView(1, null, rows);
        assertEquals("hills.mp4", ((TextView) second.findViewById(R.id.name)).getText().toString());
        assertEquals("0:12", ((TextView) second.findViewById(R.id.count)).getText().toString());

        // The click must hand the cutter the file's full path under the "videoPath" extra, not
        // only the name shown in the row.
        rows.performItemClick(second, 1, 1);
        Intent cut = shadowOf(videos).getNextStartedActivity();
        assertEquals(VideoCutActivity.class.getName(), cut.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/Camera/hills.mp4", cut.getStringExtra("videoPath"));
    }

    @Test
    public void noVideoShowsTheEmptyViewAndSelectMoreAsksAgain() {
        // Nothing is added to the store, so the list comes up empty.
        FolderListActivity folders = Robolectric.buildActivity(FolderListActivity.class).setup().get();
        assertEquals(View.VISIBLE, folders.findViewById(R.id.txt_no_video).getVisibility());
        assertEquals(View.GONE, folders.findViewById(R.id.loading_rel).getVisibility());

        // The select-more button first shows a confirm dialog; its yes button dismisses it and
        // sends a permission request, which the test then answers with a denial.
        click(folders, R.id.select_more_img);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestSupport.clickInDialog(R.id.dialog_conform_btn_yes);

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ShadowActivity.PermissionsRequest request = shadowOf(folders).getLastRequestedPermission();
        folders.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Walks MainActivity's permission flow: an explanation dialog, then the system request, then the
 * screen the button stands for. Separate tests cover permanent denial, a denial while a rationale
 * may still be shown, and the request below API 33. answer() plays the system's part: it grants
 * the named permissions in the shadow application and feeds the resulting check values into
 * onRequestPermissionsResult. One test changes SDK_INT by reflection; restoreSdk puts it back,
 * because that static field outlives the test.
 */
package com.synorel.videosplitter.statusandstory;

import static com.synorel.videosplitter.statusandstory.TestSupport.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PermissionFlowTest {
    /**
     * The pair asked for from API 33 on, in the order the request must list them; STORAGE is the
     * pair asked below API 33.
     */
    private static final String[] API_33 = {Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.POST_NOTIFICATIONS};
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Read when the test instance is made, before any test changes it, so restoreSdk has the real
     * value to restore.
     */
    private final int sdk = Build.VERSION.SDK_INT;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUpHost();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    private void answer(String... granted) {
        // Permissions left unnamed stay denied, so answer() with no arguments denies the whole
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // the system's own request screen
        shadowOf(main).clearNextStartedActivities();
        // Each result is read back through checkSelfPermission, so it matches what was granted
        // above, in the order the request listed them.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = main.checkSelfPermission(request.requestedPermissions[i]);
        }
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Lets posted work, such as starting the next screen, run before the test checks it.
        TestSupport.idle();
    }

    @Test
    public void explanationThenSystemRequestThenTheScreenAskedFor() {
        click(main, R.id.select_video);
        Dialog explanation = ShadowDialog.getLatestDialog();
        assertTrue(explanation.isShowing());

        TestSupport.clickInDialog(R.id.dialog_conform_btn_yes);
        assertFalse(explanation.isShowing());
        assertArrayEquals(API_33, shadowOf(main).getLastRequestedPermission().requestedPermissions);

        answer(API_33);
        // With both permissions granted, select_video goes on to the folder list.
        assertEquals(FolderListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void permanentDenialOffersTheAppSettings() {
        click(main, R.id.video_work);
        TestSupport.clickInDialog(R.id.dialog_conform_btn_yes);

        // Nothing is granted and no rationale is allowed, so no screen starts; instead a second
        // dialog appears, and its yes button opens this package's page in the system settings.
        answer();
        assertNull(shadowOf(main).getNextStartedActivity());
        TestSupport.clickInDialog(R.id.dialog_conform_btn_yes);

        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
    }

    @Test
    public void denialWithARationaleLeftOpensNothing() {
        // A rationale that may still be shown makes the denial a soft one: no new dialog appears,
        // since the latest dialog is still the explanation, and nothing is started.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_VIDEO, true);
        click(main, R.id.select_video);
        TestSupport.clickInDialog(R.id.dialog_conform_btn_yes);
        Dialog explanation = ShadowDialog.getLatestDialog();

        answer();

        assertSame(explanation, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void fromApi33VideoAccessAloneSkipsTheExplanation() {
        // Video access alone makes Storage_HasPermission true while HasPermission stays false, so
        // the button sends the API 33 pair at once and shows no dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        assertTrue(RequireClass.Storage_HasPermission());
        assertFalse(RequireClass.HasPermission());

        click(main, R.id.select_video);

        assertNull(ShadowDialog.getLatestDialog());
        assertArrayEquals(API_33, shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void belowApi33TheStoragePairIsAskedAndMyWorkOpensOnGrant() {
        // At SDK 30, permissions() switches to the storage pair, and the API 33 grants no longer
        // count toward Storage_HasPermission.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        assertArrayEquals(STORAGE, RequireClass.permissions());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.POST_NOTIFICATIONS);
        assertFalse(RequireClass.Storage_HasPermission());

        click(main, R.id.video_work);
        TestSupport.clickInDialog(R.id.dialog_conform_btn_yes);
        assertArrayEquals(STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions);

        // Once the storage pair is granted, HasPermission turns true and the my-work button opens
        // VideosWorkActivity.
        answer(STORAGE);
        assertTrue(RequireClass.HasPermission());
        assertEquals(VideosWorkActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(PackageManager.PERMISSION_GRANTED, main.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE));
    }
}

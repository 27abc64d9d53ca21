/*
 * Robolectric tests of the permission flow a BaseFragment runs through XPermissionActivity, and of
 * a fragment sending no screen name while analytics is off. AskingFragment appends each handler
 * answer to told. The first test can then check, in order: a plain denial with its toast, a
 * rationale cancelled, a rationale accepted and then granted, and a grant with no prompt once the
 * permission is held.
 */
package com.dratevex.base;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.tordenia.report.CreateFactory;

import vqi.base.VqiConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentPermissionTest {
    static final String CAMERA = Manifest.permission.CAMERA;

    /**
     * Sets its layout and calls BaseFragment's no-argument requestPermission in the constructor,
     * before it is attached. The tests then ask through ask().
     */
    public static class AskingFragment extends BaseFragment {
        /**
         * One entry per handler call, so the sequence of answers can be compared as a list.
         */
        final List<String> told = new ArrayList<>();

        public AskingFragment() {
            setContentView(android.R.layout.simple_list_item_1);
            requestPermission();
        }

        @Override
        protected void initView() {
        }

        void ask() {
            // Request code 7 for CAMERA only. By XPermissionActivity's parameter order, the three
            // resource ids are the cancel button text, the denial toast text and the rationale
            // message.
            requestPermission(7, new String[]{CAMERA}, new XPermissionActivity.PermissionHandler() {
                @Override
                public void onGranted() {
                    told.add("granted");
                }

                @Override
                public void onDenied() {
                    told.add("denied");
                }
            }, R.string.dialogNegativeButton, R.string.cuckoo_no_data, R.string.newUpdateAvailable);
        }
    }

    /** The platform's answer to the pending request, as its permission screen gives it. */
    static void answer(FragmentActivity act, int result) {
        // The pending request appears as an activity started for result. Replying to that intent
        // with the names and results extras sends the answer back through the activity to
        // onRequestPermissionsResult.
        Intent request = shadowOf(act).getNextStartedActivityForResult().intent;
        shadowOf(act).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }

    @Test
    public void permissionRequestTellsHandler() {
        FragmentActivity act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AskingFragment fragment = new AskingFragment();
        act.getSupportFragmentManager().beginTransaction().add(fragment, "asking").commitNow();

        fragment.ask();
        // Only CAMERA is requested, since it is the one permission not yet held.
        assertEquals(Arrays.asList(CAMERA), Arrays.asList(shadowOf(act).getLastRequestedPermission().requestedPermissions));
        // A denied result shows the toast with the deny text, then calls onDenied.
        answer(act, PackageManager.PERMISSION_DENIED);
        assertEquals(Arrays.asList("denied"), fragment.told);
        assertEquals(act.getString(R.string.cuckoo_no_data), ShadowToast.getTextOfLatestToast());

        // When the platform says so, the rationale comes first; cancelling it denies.
        shadowOf(act.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        fragment.ask();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(act.getString(R.string.newUpdateAvailable),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets whatever the click posted run before told is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("denied", "denied"), fragment.told);
        // The rationale is still on, so the dialog shows again. This time the positive button goes
        // on to the real request, and answering it as granted adds the third entry.
        fragment.ask();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        answer(act, PackageManager.PERMISSION_GRANTED);
        assertEquals("granted", fragment.told.get(2));

        // With the permission now held, ask grants at once with no dialog or request, so told
        // gains its fourth entry straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        fragment.ask();
        assertEquals(Arrays.asList("denied", "denied", "granted", "granted"), fragment.told);
    }

    @Test
    public void fragmentSendsNoScreenHitWhenAnalyticsIsOff() throws Exception {
        // The flag is flipped by reflection on the object createConstants returns. The finally
        // block sets it back to true, so later tests see it on.
        Field enabled = VqiConstants.class.getDeclaredField("isGoogleAnalyticsEnable");
        enabled.setAccessible(true);
        enabled.set(CreateFactory.createConstants(), false);
        try {
            // Clearing the screen name first means a value under "&cd" afterwards could only come
            // from adding the fragment.
            ProApp.getAppTracker().setScreenName(null);
            FragmentActivity act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            act.getSupportFragmentManager().beginTransaction().add(new AskingFragment(), "asking").commitNow();
            assertNull(ProApp.getAppTracker().get("&cd"));
        } finally {
            enabled.set(CreateFactory.createConstants(), true);
        }
    }
}

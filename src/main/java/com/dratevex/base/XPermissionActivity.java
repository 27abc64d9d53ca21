package com.dratevex.base;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the activity's user for permissions and tells the handler whether they were granted. The
 * answer arrives through onRequestPermissionsResult, which the host forwards here.
 */
public class XPermissionActivity {

    private FragmentActivity activity;
    private int requestCode;
    private PermissionHandler handler;
    private int denyText;

    public XPermissionActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Grants at once when every permission is already held. Otherwise asks for the missing ones,
     * first explaining why with rationMsg when the platform says to; cancelling that dialog
     * denies.
     */
    public void requestPermission(final int requestCode, String[] permissions, final PermissionHandler handler, int cancelText, int denyText, int rationMsg) {
        this.requestCode = requestCode;
        this.handler = handler;
        this.denyText = denyText;

        List<String> missing = new ArrayList<>();
        boolean rationale = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (missing.isEmpty()) {
            handler.onGranted();
            return;
        }

        final String[] ask = missing.toArray(new String[missing.size()]);
        if (rationale) {
            new AlertDialog.Builder(activity, R.style.Base_AlertDialogStyle)
                    .setCancelable(false)
                    .setMessage(rationMsg)
                    .setPositiveButton(R.string.dialogPositiveButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ask(ask, requestCode);
                        }
                    })
                    .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.onDenied();
                        }
                    })
                    .show();
        } else {
            ask(ask, requestCode);
        }
    }

    /**
     * Asks through the fragment that holds this helper, so that the answer comes back to its
     * onRequestPermissionsResult, which forwards it here.
     */
    private void ask(String[] permissions, int requestCode) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment && ((BaseFragment) fragment).permissionHelper == this) {
                fragment.requestPermissions(permissions, requestCode);
                return;
            }
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Answers the request made with the same code: granted only when every permission was.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode || handler == null) {
            return;
        }
        // No results means the request was interrupted: nothing was granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            handler.onGranted();
        } else {
            Toast.makeText(activity, denyText, Toast.LENGTH_SHORT).show();
            handler.onDenied();
        }
    }

    public interface PermissionHandler {
        void onGranted();

        void onDenied();
    }
}

/*
 * Static helpers for short user feedback: a Snackbar on a given view, and an alert dialog in the
 * base style whose positive button runs the caller's listener and whose optional negative button
 * only dismisses it.
 */
package com.dratevex.base.help;

import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.dratevex.base.R;

public class UI {


    public static void showSnackbar(View rootlayout, String desc, int duration) {
        Snackbar.make(rootlayout, desc, duration).show();

    }


    public static void showMessageDialogWithListener(Context context, String message, DialogInterface.OnClickListener listener, boolean showNegative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Base_AlertDialogStyle);
        // Not cancelable, so back press or an outside touch cannot close it; the user must press a
        // button.
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton(context.getString(R.string.dialogPositiveButton), listener);
        if (showNegative)
            builder.setNegativeButton(context.getString(R.string.dialogNegativeButton), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        builder.show();
    }
}

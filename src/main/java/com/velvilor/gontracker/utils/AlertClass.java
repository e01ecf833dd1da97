package com.velvilor.gontracker.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows a message to the user as soon as it is constructed: an AlertDialog with the text and an
 * OK button that closes it. Callers only keep the object; it has no other members.
 */
public class AlertClass {

    public AlertClass(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}

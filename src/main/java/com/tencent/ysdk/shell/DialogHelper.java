package com.tencent.ysdk.shell;

import android.app.Dialog;

/**
 * Shows the shell UI's dialogs.
 */
public class DialogHelper {

    public static void show(Dialog dialog) {
        dialog.show();
    }
}

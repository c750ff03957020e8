package com.tencent.ysdk.shell.framework;

import android.content.Context;

/**
 * Holds the context that the shell UI builds its views and dialogs from.
 */
public class Framework {

    private static Framework instance = null;

    private Context context;

    public static Framework getInstance() {
        if (instance == null) {
            instance = new Framework();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}

package cn.play.dserv;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the operator's "more games" service, which can't be had here: it logs each call.
 */
public class CheckTool {

    private static final String TAG = "CheckTool";

    public static void init(Context context) {
        Log.i(TAG, "init " + context);
    }

    public static void more(Activity activity) {
        Log.i(TAG, "more " + activity);
    }
}

/*
 * Unlike China Unicom's SDK, which bills the player, this charges nothing and answers before pay
 * returns.
 */
package com.unicom.dcLoader;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for China Unicom's billing SDK, which can't be had here: it answers unpaid through
 * the listener it is handed, echoing the pay code, unless a test's own call to answerPaid(true)
 * makes it answer paid. It logs the session calls.
 */
public class Utils {

    private static final String TAG = "UnicomUtils";
    private static final Utils INSTANCE = new Utils();
    private static boolean paid;

    public interface UnipayPayResultListener {
        void PayResult(String payCode, int flag, int flag2, String error);
    }

    /** For tests only: whether the next purchases are answered as paid. */
    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public static Utils getInstances() {
        return INSTANCE;
    }

    public void pay(Context context, String payCode, UnipayPayResultListener listener) {
        Log.i(TAG, "pay " + payCode);
        // 1 is paid; 3 is the user's cancel, as nobody pays here.
        listener.PayResult(payCode, paid ? 1 : 3, 0, paid ? "" : "cancelled");
    }

    public void onResume(Context context) {
        Log.i(TAG, "onResume " + context);
    }

    public void onPause(Context context) {
        Log.i(TAG, "onPause " + context);
    }
}

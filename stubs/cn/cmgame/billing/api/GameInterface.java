/*
 * Unlike China Mobile's SDK, which bills the player, this charges nothing and calls back inside
 * doBilling.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for China Mobile's billing SDK, which can't be had here: it answers unpaid through
 * the callback it is handed, echoing the billing code, unless a test's own call to
 * answerPaid(true) makes it answer paid.
 */
public class GameInterface {

    private static final String TAG = "GameInterface";
    private static boolean paid;

    public interface IPayCallback {
        void onResult(int resultCode, String billingIndex, Object obj);
    }

    /** For tests only: whether the next purchases are answered as paid. */
    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public static void initializeApp(Activity activity) {
        Log.i(TAG, "initializeApp " + activity);
    }

    public static void doBilling(Activity activity, boolean isRepeated, boolean useSms,
            String billingIndex, String cpParam, IPayCallback callback) {
        Log.i(TAG, "doBilling " + isRepeated + " " + useSms + " " + billingIndex + " " + cpParam);
        // 1 is paid; 3 is the user's cancel, as nobody pays here.
        callback.onResult(paid ? 1 : 3, billingIndex, null);
    }
}

/*
 * Unlike the telecom SDK, this never calls payFailed and answers before pay returns.
 */
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import java.util.Map;

/**
 * Stand-in for China Telecom's billing SDK, which can't be had here: it answers unpaid
 * (cancelled) through the listener it is handed, echoing the params, unless a test's own call to
 * answerPaid(true) makes it answer paid.
 */
public class EgamePay {

    private static final String TAG = "EgamePay";
    private static boolean paid;

    /** For tests only: whether the next purchases are answered as paid. */
    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public static void init(Context context) {
        Log.i(TAG, "init " + context);
    }

    public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
        Log.i(TAG, "pay " + params);
        if (paid) {
            listener.paySuccess(params);
        } else {
            listener.payCancel(params);
        }
    }
}

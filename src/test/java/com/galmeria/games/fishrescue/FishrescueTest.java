/*
 * Launches the Fishrescue activity under Robolectric with a chosen SIM operator and calls its
 * static entry points as Lua would. It then checks what reached the SDK stubs through the log
 * lines each stub writes under its own tag. The Cocos2dxLuaJavaBridge tag records every value sent
 * to a Lua function id and each release, so a purchase's answer shows as "call id value" followed
 * by "release id". The lua() list holds everything logged so far in a test, which is why later
 * asserts repeat the earlier entries.
 */
package com.galmeria.games.fishrescue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import com.unicom.dcLoader.Utils;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

/** The jobs that Lua and Android start on Fishrescue, as the game starts them. */
@RunWith(RobolectricTestRunner.class)
public class FishrescueTest {

    /**
     * This is the toast the game shows when the SIM operator is empty, at launch and on a
     * purchase.
     */
    static final String NO_SIM = "请先插入有效的SIM卡";

    ActivityController<Fishrescue> controller;

    /** Creates the activity as Android does, with the SIM of the given operator. */
    Fishrescue launch(String simOperator) {
        controller = Robolectric.buildActivity(Fishrescue.class);
        // The operator must be set before setup() runs the lifecycle, because launch already reads
        // it to decide whether to warn.
        setOperator(controller.get(), simOperator);
        return controller.setup().get();
    }

    static void setOperator(Context context, String simOperator) {
        // The tests use 46000 and 46002 for China Mobile, 46001 for Unicom and 46003 for Telecom,
        // matching which billing stub each purchase reaches.
        shadowOf(context.getSystemService(TelephonyManager.class)).setSimOperator(simOperator);
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    static List<String> last(int count, List<String> messages) {
        // This returns the last count messages; subList throws if fewer than count were logged.
        return messages.subList(messages.size() - count, messages.size());
    }

    static List<String> lua() {
        return logs("Cocos2dxLuaJavaBridge");
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs work the click posted, such as the dialog's dismissal,
        // before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void answerUnpaid() {
        // The payment stubs keep their answer in static fields that outlive a test, so each is
        // reset to unpaid.
        GameInterface.answerPaid(false);
        Utils.answerPaid(false);
        EgamePay.answerPaid(false);
    }

    @Test
    public void launchInitialisesEverySdkAndWarnsWithoutSim() {
        Fishrescue game = launch("");

        assertSame(game, Fishrescue.s_instance);
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The stubs log "init " plus the context's toString, so this proves each SDK was handed
        // this very activity.
        assertTrue(logs("UMGameAgent").contains("init " + game));
        assertTrue(logs("GameInterface").contains("initializeApp " + game));
        assertTrue(logs("EgamePay").contains("init " + game));
        assertTrue(logs("CheckTool").contains("init " + game));
        SharedPreferences prefs = game.getSharedPreferences("defaultUser", Context.MODE_PRIVATE);
        // A first launch with no stored timeControl counts as a new day: the timestamp is written
        // and the daily movie count is set to 0.
        assertNotEquals(0, prefs.getLong("timeControl", 0));
        assertEquals(0, prefs.getInt("playMoviesNumber", -1));
        assertTrue(ShadowToast.showedToast(NO_SIM));
    }

    @Test
    public void knownSimGivesNoWarning() {
        launch("46000");
        assertFalse(ShadowToast.showedToast(NO_SIM));
    }

    @Test
    public void dailyResetOnlyAfter24Hours() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("defaultUser", Context.MODE_PRIVATE);
        // A stamp from 23 hours ago is within the day, so the first launch must leave both values
        // alone. Moving the stamp back to exactly 24 hours makes the second launch reset them.
        long almostDay = ShadowSystem.currentTimeMillis() - 23 * DateUtils.HOUR_IN_MILLIS;
        prefs.edit().putLong("timeControl", almostDay).putInt("playMoviesNumber", 3).commit();
        launch("46000");
        assertEquals(almostDay, prefs.getLong("timeControl", 0));
        assertEquals(3, prefs.getInt("playMoviesNumber", -1));

        prefs.edit().putLong("timeControl", ShadowSystem.currentTimeMillis() - 24 * DateUtils.HOUR_IN_MILLIS).commit();
        launch("46000");
        // The reset stores the current time, which is later than the 23-hour-old stamp.
        assertTrue(prefs.getLong("timeControl", 0) > almostDay);
        assertEquals(0, prefs.getInt("playMoviesNumber", -1));
    }

    @Test
    public void lifecycleReachesEverySessionCall() {
        Fishrescue game = launch("46000");
        controller.pause();
        for (String tag : new String[] {"UMGameAgent", "UnicomUtils", "EgameAgent"}) {
            // The tag is the assertion message, so a failure names the SDK that missed a call.
            assertTrue(tag, logs(tag).contains("onResume " + game));
            assertTrue(tag, logs(tag).contains("onPause " + game));
        }
    }

    @Test
    public void chinaMobilePaysByItsCode() {
        launch("46002");
        // The first argument picks the item and the second is the Lua callback id. Unpaid, the
        // callback gets 0 and is then released; item 4 bills China Mobile's code 008.
        Fishrescue.buyCoins(4, 11);
        // The logged fields are isRepeated, useSms, the billing code and cpParam, in the stub's
        // order.
        assertTrue(logs("GameInterface").contains("doBilling true true 008 null"));
        assertTrue(logs("UMGameAgent").contains("onEvent buyStart"));
        assertEquals(List.of("call 11 0", "release 11"), lua());

        GameInterface.answerPaid(true);
        // When paid, the same path sends 1; item 16 maps to code 007.
        Fishrescue.buyCoins(16, 12);
        assertTrue(logs("GameInterface").contains("doBilling true true 007 null"));
        assertEquals(List.of("call 11 0", "release 11", "call 12 1", "release 12"), lua());
    }

    @Test
    public void unicomPaysByItsCode() {
        launch("46001");
        Fishrescue.buyCoins(4, 21);
        // Item 4 maps to Unicom code 011, not China Mobile's 008, so each operator has its own
        // code table.
        assertTrue(logs("UnicomUtils").contains("pay 011"));
        assertEquals(List.of("call 21 0", "release 21"), lua());

        Utils.answerPaid(true);
        Fishrescue.buyCoins(13, 22);
        assertTrue(logs("UnicomUtils").contains("pay 020"));
        assertEquals(List.of("call 21 0", "release 21", "call 22 1", "release 22"), lua());
    }

    @Test
    public void telecomPaysAtOnceOrAsksFirst() {
        launch("46003");
        EgamePay.answerPaid(true);
        // Item 1 pays with no dialog: EgamePay gets toolsAlias TOOL1, and the paid answer sends 1.
        Fishrescue.buyCoins(1, 31);
        assertEquals(List.of("init " + Fishrescue.s_instance, "pay {toolsAlias=TOOL1}"), logs("EgamePay"));
        assertEquals(List.of("call 31 1", "release 31"), lua());

        // Item 5 asks first with a price dialog. Cancel answers 0 without calling EgamePay, which
        // still has only its init and first pay lines.
        Fishrescue.buyCoins(5, 32);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("你确定要花费9元，购买3个火箭技能么？", shadowOf(dialog).getMessage().toString());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertEquals(2, logs("EgamePay").size());
        assertEquals(List.of("call 31 1", "release 31", "call 32 0", "release 32"), lua());

        EgamePay.answerPaid(false);
        // Item 15 also asks first; OK passes TOOL14 to EgamePay, whose unpaid answer sends 0.
        Fishrescue.buyCoins(15, 33);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(logs("EgamePay").contains("pay {toolsAlias=TOOL14}"));
        assertEquals(List.of("call 33 0", "release 33"), last(2, lua()));
    }

    @Test
    public void unknownOperatorAnswersZeroAtOnce() {
        launch("");
        // Resetting first means the check below sees only the toast that the purchase showed.
        ShadowToast.reset();
        // With no operator, no billing SDK is called: the purchase answers 0 at once and warns
        // again.
        Fishrescue.buyCoins(1, 41);
        assertTrue(ShadowToast.showedToast(NO_SIM));
        assertEquals(List.of("call 41 0", "release 41"), lua());
    }

    @Test
    public void purchaseAnalyticsSendsItemWithOperatorAsSource() {
        Fishrescue game = launch("");
        // Item 1 under the empty operator goes out through the coin form of pay with source 3.
        // Items 4 and 15 go out as named items, with source 6 under Unicom and 7 under Telecom.
        Fishrescue.tongjiDaojuWhereEnvent(0, 1);
        setOperator(game, "46001");
        Fishrescue.tongjiDaojuWhereEnvent(0, 4);
        setOperator(game, "46003");
        Fishrescue.tongjiDaojuWhereEnvent(0, 15);
        assertEquals(List.of("pay 4.0 1000.0 3", "pay 6.0 skill_hammer 3 250.0 6", "pay 0.1 skill_shuaxin 1 1.0 7"),
                last(3, logs("UMGameAgent")));
    }

    @Test
    public void levelAnalyticsSendsStartFinishAndFail() {
        launch("46000");
        // The second argument picks the event: 0 is start, 1 is finish and 2 is fail.
        Fishrescue.tongjiGuankaWith("12", 0);
        Fishrescue.tongjiGuankaWith("12", 1);
        Fishrescue.tongjiGuankaWith("13", 2);
        assertEquals(List.of("startLevel 12", "finishLevel 12", "failLevel 13"), last(3, logs("UMGameAgent")));
    }

    String sharedText(Fishrescue game, int level) {
        Fishrescue.shareGame(level);
        // shareGame starts a chooser that wraps the send intent, so the text is read from the
        // inner intent.
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void shareTextGivesLevelAndBracket() {
        Fishrescue game = launch("46000");
        // The beaten share depends on the level: 10% at 3, 99% at 79, 100% only at 80, and 99%
        // again at 81.
        assertTrue(sharedText(game, 3).endsWith("我闯过了3关，击败了全国10%的对手，快来挑战我！"));
        assertTrue(sharedText(game, 79).contains("击败了全国99%"));
        assertTrue(sharedText(game, 80).contains("击败了全国100%"));
        assertTrue(sharedText(game, 81).contains("击败了全国99%"));
    }

    @Test
    public void reviewOpensMarketOrCloses() {
        Fishrescue game = launch("46000");
        Fishrescue.reviewUs();
        // OK must lead to an ACTION_VIEW market intent; Cancel, further down, must start nothing.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent market = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.galmeria.fishrescue", market.getDataString());

        Fishrescue.reviewUs();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        // getNextStartedActivity removes the intent it returns, so the market intent taken earlier
        // doesn't count here.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void backKeyDownAndUpEachSendExit() {
        Fishrescue game = launch("46000");
        // This registers 51 as the Lua function that receives the back key's exit message.
        Fishrescue.addJichuCallBack(51, 600);
        assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        // Both the down event and the up event are consumed and each one sends "exit", so one
        // press reaches Lua twice.
        assertEquals(List.of("call 51 exit", "call 51 exit"), lua());
    }

    @Test
    public void moreGamesHandsOnTheActivity() {
        Fishrescue game = launch("46000");
        Fishrescue.moveGame();
        assertTrue(logs("CheckTool").contains("more " + game));
    }

    @Test
    public void aboutShowsDialogThatOkCloses() {
        launch("46000");
        Fishrescue.aboartGame();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("关于游戏", shadowOf(dialog).getTitle().toString());
        // The dialog offers only this OK button, and clicking it closes the dialog.
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
    }
}

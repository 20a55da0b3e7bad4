/*
 * Tests the path from a refill time given by Lua, through quitting, to the posted notification.
 * quitAfter records the time with addNotify, advances the main looper's clock by the seconds gone,
 * and calls stopNotify, which schedules the PushService alarm for what remains. fireAlarm delivers
 * that alarm and returns the notifications that were posted. Tests that switch the default locale
 * get it restored afterwards.
 */
package com.galmeria.games.fishrescue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystem;

/** The refill notification, and the quit dialog that schedules it. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    /**
     * This is captured when the test instance is made, before any test changes the default.
     */
    final Locale defaultLocale = Locale.getDefault();
    Fishrescue game;
    ShadowAlarmManager alarms;

    @Before
    public void launch() {
        game = Robolectric.setupActivity(Fishrescue.class);
        alarms = shadowOf(game.getSystemService(AlarmManager.class));
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(defaultLocale);
    }

    /** Lua records a refill time, the given seconds pass, and the player quits. */
    void quitAfter(int lifeTime, int secondsGone) {
        Fishrescue.addNotify(lifeTime);
        // idleFor also advances Robolectric's clock, so the refill time left shrinks by exactly
        // these seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(secondsGone));
        game.stopNotify();
    }

    List<Notification> fireAlarm() {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(game.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void refillAlarmPostsEnglishNotificationThatOpensTheGame() {
        Locale.setDefault(Locale.ENGLISH);
        quitAfter(600, 100);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // A 600-second refill with 100 seconds gone leaves 500 seconds, so the alarm is set 500000
        // ms after now.
        assertEquals(ShadowSystem.currentTimeMillis() + 500000, alarm.triggerAtTime);

        List<Notification> shown = fireAlarm();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("Fishrescue", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The energy heart is full of power, hurry back to continue challenging.",
                notification.extras.getString(Notification.EXTRA_TEXT));
        // The saved intent names the game's activity, which is the branch onReceive takes for a
        // null or empty url.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Fishrescue.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void chineseLocaleGetsChineseNotification() {
        // zh-Hans-CN has a script, so the language passes as "zh-Hans", and that selects the
        // Chinese texts.
        Locale.setDefault(Locale.forLanguageTag("zh-Hans-CN"));
        quitAfter(600, 100);
        Notification notification = fireAlarm().get(0);
        assertEquals("海底大营救", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("体力心已经全部回满啦！赶紧回来继续挑战关卡哦～",
                notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void nothingScheduledWithoutRefillTimeOrWhenItIsOver() {
        // Each case leaves no alarm: a refill time of 0, a quit with no seconds gone, and a quit
        // after all 60 seconds have passed.
        quitAfter(0, 100);
        assertNull(alarms.peekNextScheduledAlarm());
        quitAfter(600, 0);
        assertNull(alarms.peekNextScheduledAlarm());
        quitAfter(60, 60);
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void cleanAllRemovesShownAndPendingNotifications() {
        quitAfter(600, 100);
        // The first alarm's notification is now shown and a second alarm is pending, so
        // cleanAllNotification must remove both.
        fireAlarm();
        quitAfter(600, 100);
        PushService.cleanAllNotification();
        assertTrue(shadowOf(game.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void quitDialogCancelClosesWithoutScheduling() {
        Fishrescue.addJichuCallBack(1, 600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        // Type 1 is the quit dialog, identified by its message; Cancel must schedule nothing even
        // though a callback is registered and 100 seconds have passed.
        game.dialogWithType(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你确定要退出游戏么？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the dismissal that the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(alarms.peekNextScheduledAlarm());
    }
}

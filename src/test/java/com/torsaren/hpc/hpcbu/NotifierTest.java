/*
 * Follows one notification end to end. notireq schedules an RTC_WAKEUP alarm, and sending its
 * PendingIntent lets Notifier post the description. A pause and resume cancels the alarm still
 * pending, and tapping the notification opens MainActivity, which passes id 7 to the renderer
 * once. One controller and activity live through the whole test, so the alarm and notification
 * shadows keep their state between steps.
 */
package com.torsaren.hpc.hpcbu;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotifierTest {
    @Test
    public void scheduledNotificationShowsAndOpensTheAppOnce() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));

        long before = System.currentTimeMillis();
        // The first argument counts seconds, so 60 gives a trigger 60000 ms ahead; before and
        // after bracket the call.
        activity.notireq(60, 7, "The fish are hungry");
        long after = System.currentTimeMillis();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertTrue(alarm.triggerAtTime >= before + 60_000 && alarm.triggerAtTime <= after + 60_000);

        // The alarm fires: Notifier posts the description.
        alarm.operation.send();
        // Idling delivers the broadcast to Notifier.
        shadowOf(getMainLooper()).idle();
        List<Notification> posted = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("The fish are hungry", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Coming back to the app cancels the pending alarm.
        activity.notireq(60, 8, "later");
        controller.pause().resume();
        assertNull(alarms.getNextScheduledAlarm());

        // Tapping the notification opens MainActivity, which hands the id to the renderer once.
        posted.get(0).contentIntent.send();
        shadowOf(getMainLooper()).idle();
        // The launch came from a receiver's context, so it is recorded on the application.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        ShadowLog.clear();
        // The extra pause and resume give a second resume, and a frequency of 1 shows the id is
        // not handed over again.
        Robolectric.buildActivity(MainActivity.class, opened).setup().pause().resume();
        assertEquals(1, Collections.frequency(MainActivityTest.rendererCalls(), "launchFroｍNotification(7)"));
    }
}

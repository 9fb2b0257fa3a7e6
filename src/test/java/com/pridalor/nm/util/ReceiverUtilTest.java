/*
 * Robolectric tests for ReceiverUtil.sendNotification, checking that it posts one notification
 * whose tap intent opens an installed launcher activity. Each test registers a fake launcher
 * through the shadow package manager, calls sendNotification, then reads notification id 1 back
 * from the shadow notification manager along with the intent saved in its content PendingIntent.
 * The cases cover an Application or a Service as caller, an otg launcher or only an nm launcher,
 * no launcher, a null chat dialog id, and a second call.
 */
package com.pridalor.nm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class ReceiverUtilTest {

    /**
     * Lets Robolectric.setupService build a real Service to pass as the caller; nothing binds to
     * it, so onBind returns null.
     */
    public static class AlertService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Registers activity pkg + ".Main" with a MAIN/LAUNCHER filter so a launcher lookup for pkg
     * finds it; for example, "com.pridalor.otg" yields "com.pridalor.otg.Main".
     */
    private ComponentName installLauncher(String pkg) throws Exception {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        return main;
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private Intent tapIntent() {
        // Unwraps the intent stored in notification id 1's PendingIntent, which is the intent a
        // tap would fire.
        return shadowOf(notifications().getNotification(1).contentIntent).getSavedIntent();
    }

    private void assertPosted(ComponentName launcher) {
        assertEquals(1, notifications().size());
        Notification n = notifications().getNotification(1);
        // The title passed in is expected back with an "OTG " prefix, as both the ticker and the
        // title extra.
        assertEquals("OTG New alert", n.tickerText.toString());
        assertEquals("OTG New alert", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Door opened", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertTrue((n.defaults & Notification.DEFAULT_SOUND) != 0);
        Intent tap = tapIntent();
        assertEquals(launcher, tap.getComponent());
        // Compared with assertEquals, so no flag bits beyond these two may be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, tap.getFlags());
        // The -1 default makes a missing extra fail instead of reading as a plausible id.
        assertEquals(7, tap.getIntExtra("AlertId", -1));
        assertEquals("dialog-3", tap.getStringExtra("ChatDialogId"));
    }

    @Test
    public void postsAlertFromContext() throws Exception {
        ComponentName otg = installLauncher("com.pridalor.otg");
        ReceiverUtil.sendNotification(app, "New alert", "Door opened", 7, "dialog-3");
        assertPosted(otg);
    }

    @Test
    public void postsAlertFromService() throws Exception {
        ComponentName otg = installLauncher("com.pridalor.otg");
        Service service = Robolectric.setupService(AlertService.class);
        ReceiverUtil.sendNotification(service, "New alert", "Door opened", 7, "dialog-3");
        assertPosted(otg);
    }

    @Test
    public void fallsBackToNmLauncher() throws Exception {
        ComponentName nm = installLauncher("com.pridalor.nm");
        ReceiverUtil.sendNotification(app, "New alert", "Door opened", 7, "dialog-3");
        assertPosted(nm);
    }

    /**
     * With no launcher registered, the call is expected to post nothing rather than fail.
     */
    @Test
    public void postsNothingWithoutLauncher() {
        ReceiverUtil.sendNotification(app, "New alert", "Door opened", 7, "dialog-3");
        assertEquals(0, notifications().size());
    }

    @Test
    public void nullChatDialogIdLeavesKeyOut() throws Exception {
        installLauncher("com.pridalor.otg");
        ReceiverUtil.sendNotification(app, "New alert", "Door opened", 7, null);
        assertFalse(tapIntent().hasExtra("ChatDialogId"));
        assertEquals(7, tapIntent().getIntExtra("AlertId", -1));
    }

    /**
     * Both calls land on notification id 1, so the second replaces the first: the count stays 1,
     * and the ticker and AlertId come from the second call.
     */
    @Test
    public void laterCallReplacesEarlier() throws Exception {
        installLauncher("com.pridalor.otg");
        ReceiverUtil.sendNotification(app, "First", "one", 1, "a");
        ReceiverUtil.sendNotification(app, "Second", "two", 2, "b");
        assertEquals(1, notifications().size());
        assertEquals("OTG Second", notifications().getNotification(1).tickerText.toString());
        assertEquals(2, tapIntent().getIntExtra("AlertId", -1));
    }
}

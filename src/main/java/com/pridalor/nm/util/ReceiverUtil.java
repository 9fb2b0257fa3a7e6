/*
 * Posts a sound-playing, auto-cancelling status-bar notification that opens an installed app's
 * launcher activity, passing the alert id and an optional chat dialog id as extras. Both overloads
 * run the same steps: build the notification, find a launch intent by package name, attach the
 * extras, wrap them in a PendingIntent and post it. A Service argument picks the second overload
 * at compile time because Service is the more specific Context subtype. Nothing is posted when
 * neither package has a launch intent.
 */
package com.pridalor.nm.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.pridalor.nm.R;

public class ReceiverUtil {

    public static void sendNotification(Context ctx, String title, String msg, int alertId, String chatDialogId) {
        NotificationManager notificationManager = (NotificationManager) ctx
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // The ticker text is the app name, a space, then the title, so an app name "Name" and a
        // title "New message" give "Name New message".
        Notification myNotification = new Notification(R.drawable.icon, ctx.getString(R.string.app_name) + " " + title,
                System.currentTimeMillis());
        // OR-ing keeps any defaults and flags already set, and auto-cancel removes the
        // notification once the user taps it.
        myNotification.defaults |= Notification.DEFAULT_SOUND;
        myNotification.flags |= Notification.FLAG_AUTO_CANCEL;

        String notificationTitle = ctx.getString(R.string.app_name) + " " + title;

        PackageManager pm = ctx.getPackageManager();

        String PACKAGENAME = "com.pridalor.otg";

        // Fall back to the launcher of the other app flavor
        Intent newIntent = pm.getLaunchIntentForPackage(PACKAGENAME);
        // getLaunchIntentForPackage returns null when that package is not installed or has no
        // launcher activity.
        if (newIntent == null) {
            newIntent = pm.getLaunchIntentForPackage("com.pridalor.nm");
        }

        if (newIntent != null) {

            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            Bundle b = new Bundle();
            b.putInt("AlertId", alertId);
            // A null chatDialogId is left out, so the receiving activity finds no ChatDialogId key
            // rather than a null value.
            if (chatDialogId != null)
                b.putString("ChatDialogId", chatDialogId);
            newIntent.putExtras(b);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
            // extras, so only the latest alert id reaches the activity.
            PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, newIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            myNotification.setLatestEventInfo(ctx, notificationTitle, msg, pendingIntent);
            // The fixed id 1 makes each new notification replace the previous one instead of
            // stacking.
            notificationManager.notify(1, myNotification);
        }
    }

    /**
     * Runs the same steps as the Context overload, so changes to one should be mirrored in the
     * other.
     */
    public static void sendNotification(Service ctx, String title, String msg, int alertId, String chatDialogId) {
        NotificationManager notificationManager = (NotificationManager) ctx
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Notification myNotification = new Notification(R.drawable.icon, ctx.getString(R.string.app_name) + " " + title,
                System.currentTimeMillis());
        myNotification.defaults |= Notification.DEFAULT_SOUND;
        myNotification.flags |= Notification.FLAG_AUTO_CANCEL;

        String notificationTitle = ctx.getString(R.string.app_name) + " " + title;

        PackageManager pm = ctx.getPackageManager();

        String PACKAGENAME = "com.pridalor.otg";

        // Fall back to the launcher of the other app flavor
        Intent newIntent = pm.getLaunchIntentForPackage(PACKAGENAME);
        if (newIntent == null) {
            newIntent = pm.getLaunchIntentForPackage("com.pridalor.nm");
        }

        if (newIntent != null) {

            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            Bundle b = new Bundle();
            b.putInt("AlertId", alertId);
            if (chatDialogId != null)
                b.putString("ChatDialogId", chatDialogId);
            newIntent.putExtras(b);

            PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, newIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            myNotification.setLatestEventInfo(ctx, notificationTitle, msg, pendingIntent);
            notificationManager.notify(1, myNotification);
        }
    }
}

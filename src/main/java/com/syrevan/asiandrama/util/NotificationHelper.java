/*
 * Builds and posts notifications that open the app's tab screen when tapped. On Android O and
 * later, the constructor registers a high-importance channel named "follower", and notifications
 * are built on it without an image. On older versions the image is downloaded from the app's
 * server and shown in big-picture style. The NotificationManager is looked up once and cached for
 * both the channel setup and posting.
 */
package com.syrevan.asiandrama.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.syrevan.asiandrama.AppConfig;
import com.syrevan.asiandrama.R;
import com.syrevan.asiandrama.SimpleTabsActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NotificationHelper extends ContextWrapper {

    /**
     * Filled lazily by getNotificationManager; code reads it through that method.
     */
    private NotificationManager notificationManager;

    public NotificationHelper(Context base) {

        super(base);
        // Channels exist only from Android O; the id created here must match the "follower" id
        // passed to the builder in buildNotification.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel() {

        // High importance lets notifications on this channel appear as heads-up alerts; the
        // visible name comes from a string resource.
        NotificationChannel notificationChannel = new NotificationChannel("follower", getString(R.string.notification_channel_followers), NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setLightColor(Color.GREEN);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationChannel.setShowBadge(true);
        getNotificationManager().createNotificationChannel(notificationChannel);
    }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    private PendingIntent buildContentIntent() {
        Intent newIntent = new Intent(this, SimpleTabsActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // Adds any parents declared for SimpleTabsActivity, so Back from it moves up through them.
        stackBuilder.addParentStack(SimpleTabsActivity.class);
        stackBuilder.addNextIntent(newIntent);
        // Request code 0 means every notification shares the same pending intent slot, so it must
        // not be one-shot: each of them opens the tabs.
        return stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Returns the same icon resource on every Android version.
     */
    private int getIconResource() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }
        return R.drawable.notification_icon;
    }

    @SuppressLint("NewApi")
    public Notification buildNotification(String title , String message, String imgUrl) {

        // The imgUrl argument is used only on the pre-O branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(getApplicationContext(), "follower")
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(getIconResource())
                    .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .setAutoCancel(true)
                    .setContentIntent(buildContentIntent())
                    .build();
        } else {

           NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
           // downloadBitmap runs on the calling thread, so building this notification waits until
           // the image is fetched or the fetch fails, in which case null is passed.
           notiStyle.bigPicture(downloadBitmap(imgUrl));
            NotificationCompat.Builder mCompat = new NotificationCompat.Builder(getApplicationContext());
            mCompat.setContentTitle(title);
            mCompat.setContentText(message);
            mCompat.setSmallIcon(getIconResource());
            mCompat.setColor(ContextCompat.getColor(this, R.color.colorPrimary));
            mCompat.setAutoCancel(true);
            mCompat.setContentIntent(buildContentIntent());
            mCompat.setStyle(notiStyle);
            return mCompat.build();

        }
    }

    /**
     * Fetches AppConfig.appUrl with imgUrl appended as-is; returns null if the request throws an
     * IOException or the bytes cannot be decoded as an image.
     */
    public Bitmap downloadBitmap(String imgUrl){
        Bitmap result = null;
        try {
            // Permits network use on the calling thread, which StrictMode would otherwise reject
            // on the main thread; the policy stays in place for that thread after the method
            // returns.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
            URL url = new URL(AppConfig.appUrl+imgUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            result = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Posting with an id that is already shown replaces that notification.
     */
    public void showNotification(int id, Notification notification) {
        getNotificationManager().notify(id, notification);
    }
}

/*
 * Runs as a started service: each onStartCommand posts the video code to updateviews.php through
 * Utils.post on an AsyncTask, then stops itself with that start's id once the post returns,
 * whatever the result. On API 26 and up it first posts a low-importance notification to meet the
 * foreground-service start.
 */
package com.bravavan.watchamazingvideos;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the server that the video in extra "videocode" was watched once more, then stops itself.
 */
public class UpdateViews extends Service {

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId)
    {
        // Started with startForegroundService from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Creating a channel whose id already exists does not add a second one, so each start
            // can repeat this.
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel("updateviews", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            startForeground(1, new Notification.Builder(this, "updateviews").setSmallIcon(R.drawable.reload).setContentTitle(getString(R.string.app_name)).build());
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("videocode", intent.getStringExtra("videocode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(1);
        nameValuePair.add(new BasicNameValuePair("request", jsonObject.toString()));
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Utils.post blocks here, off the main thread, and returns "timeoutcrash" on any
                // failure, which nothing reads.
                return new Utils(UpdateViews.this).post("updateviews.php", "POST", nameValuePair);
            }

            @Override
            protected void onPostExecute(String result) {
                // stopSelf(startId) stops the service only if no later start came in, so quick
                // repeated taps keep it running until the latest start's post ends.
                stopSelf(startId);
            }
        }.execute();
        return START_NOT_STICKY;
    }
}

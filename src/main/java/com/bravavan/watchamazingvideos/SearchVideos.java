/*
 * Builds a bare RecyclerView screen, posts the search text to searchamazingvideos.php through
 * Utils.CallService_POST, and fills the list in onRecieveResponse, which Utils calls on the main
 * thread after its progress dialog closes. Each row is a VideoList shown by VideoAdapter, whose
 * tap comes back to OpenDailyMotionActivity here. That method starts UpdateViews to count the view
 * and opens YouTubePlay_Activity with the same code.
 */
package com.bravavan.watchamazingvideos;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the server's videos whose name holds the text that Videos passes in extra "usersearch".
 */
public class SearchVideos extends AppCompatActivity implements AsyncOnTaskCompleteListener<String> {

    Utils utils;

    RecyclerView recyclerView;

    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        setContentView(recyclerView);

        utils = new Utils(this);

        JSONObject jsonObject = new JSONObject();
        try {
            // A missing extra gives null, and JSONObject.put with null removes the key, so the
            // request then has no search field.
            jsonObject.put("search", getIntent().getStringExtra("usersearch"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(1);
        // The JSON travels as one form field named request, e.g. request={"search":"cat"} before
        // encoding.
        nameValuePair.add(new BasicNameValuePair("request", jsonObject.toString()));
        utils.CallService_POST(this, "searchamazingvideos.php", "POST", nameValuePair, "Searching Videos Please Wait");
    }

    @Override
    public void onRecieveResponse(String response)
    {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Any status but "1" shows the retry dialog; an unparsable body such as
            // "timeoutcrash", or a missing key, throws into the catch below.
            if (jsonObject.getString("status").contentEquals("1"))
            {
                ArrayList<Object> videoLists = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("detail");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    VideoList videoList = new VideoList();
                    videoList.videoid = json.getString("VIDEOCODE");
                    videoList.videoname = json.getString("VideoName");
                    videoList.image = json.getString("VideoImage");
                    videoList.duration = json.getString("Duration");
                    videoList.views = json.getString("Views");
                    videoLists.add(videoList);
                }
                // Each answer replaces the adapter; an empty detail array leaves the list with no
                // rows.
                recyclerView.setAdapter(new VideoAdapter(this, videoLists));
            }
            else
            {
                utils.alertDialog("Try Again.Hit Refresh Icon");
            }
        }
        catch (Exception e)
        {
            // Catching every Exception means this method never throws, so the JSONException dialog
            // in Utils is never reached from this screen.
            utils.alertDialog(getResources().getString(R.string.connectionissue));
        }
    }

    // This screen shows no interstitial.
    public void OpenDailyMotionActivity(String videocode)
    {
        Intent ser_intent = new Intent(this, UpdateViews.class);
        ser_intent.putExtra("videocode", videocode);
        // From API 26 a service started this way must soon call startForeground, which UpdateViews
        // does first thing in onStartCommand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            startForegroundService(ser_intent);
        else
            startService(ser_intent);

        Intent intent = new Intent(this, YouTubePlay_Activity.class);
        intent.putExtra("videocode", videocode);
        startActivity(intent);
    }
}

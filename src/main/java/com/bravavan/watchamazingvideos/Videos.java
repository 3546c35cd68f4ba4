/*
 * Shows a scrolling list of videos fetched from a server in pages of up to 5000 entries, with
 * search, reload and interstitial-gated playback. onCreate posts the first request through
 * Utils.CallService_POST, passing this activity, and onRecieveResponse turns a response into
 * VideoList rows, records the server's total count and installs a fresh VideoAdapter. Later pages
 * come from the endless scroll listener, which runs a getListData task that appends to the same
 * videoLists and notifies the existing adapter. OpenDailyMotionActivity and
 * onInterstitialDismissed share selectedvideocode, so the code chosen before the ad is shown is
 * the one played after it closes.
 */
package com.bravavan.watchamazingvideos;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Videos extends AppCompatActivity implements MoPubInterstitial.InterstitialAdListener,AsyncOnTaskCompleteListener<String>{

    private MoPubInterstitial interstitialAd;

    private MoPubView BannerAd;
    private MoPubView BannerAd1;

    /**
     * Opened as a private file named after the app_name string resource.
     */
    SharedPreferences preferences;
    Utils utils;

    String url;

    EditText SearchEditText;

    ImageView SearchIcon;

    TextView TotalVideosCount;

    ImageView Back,Reload;

    String selectedvideocode;

    /**
     * Paging window sent as strings: start is the offset of the next page, end stays 5000 and is
     * sent unchanged with every page, and total holds the server's totalproductcount, which
     * decides whether another page is requested.
     */
    int start = 0;
    int end = 5000;
    int total = 0;
    Boolean loadmore = false;

    /**
     * Single backing list shared by the adapter, the first-page handler and the page task; rows
     * are only appended here, and Reload is what empties it.
     */
    ArrayList<Object> videoLists;


    ProgressBar progressBar;

    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager1;
    EndlessRecyclerViewScrollListener linearscrollistener;

    VideoAdapter videoAdapter;
    /**
     * Kept so Reload can cancel a page request that is still running.
     */
    getListData pageTask;

    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though the layout contains
        // the search field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.videos);

        utils = new Utils(this);

        preferences = getSharedPreferences(getResources().getString(R.string.app_name), Context.MODE_PRIVATE);

        /***********************BANNER AD*********************************************/

        BannerAd = findViewById(R.id.banner_ad);

        BannerAd1 = findViewById(R.id.banner_ad1);

        SearchIcon = findViewById(R.id.searchicon);

        TotalVideosCount = findViewById(R.id.servertime);

        SearchEditText = findViewById(R.id.search_edittxt);

        Reload = findViewById(R.id.reload);

        progressBar = findViewById(R.id.pb1);


        videoLists = new ArrayList<>();

        recyclerView = findViewById(R.id.video_recycler);
        linearLayoutManager1 = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager1);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        Back = findViewById(R.id.back);


        BannerAd.setAdUnitId("YOUR_MOPUB_BANNER_AD_UNIT_ID");
        BannerAd.loadAd();

        BannerAd1.setAdUnitId("YOUR_MOPUB_BANNER_AD_UNIT_ID");
        BannerAd1.loadAd();

        interstitialAd = new MoPubInterstitial(this, "YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.setInterstitialAdListener(this);
        interstitialAd.load();

        Back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Videos.this.finish();
            }
        });

        SearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming rejects input that is only spaces, yet the search screen receives the
                // untrimmed text.
                if(SearchEditText.getText().toString().trim().length()>0)
                {
                    Intent intent = new Intent(Videos.this,SearchVideos.class);
                    intent.putExtra("usersearch",SearchEditText.getText().toString());
                    startActivity(intent);
                }
                else
                {
                    utils.alertDialog("Search Field Empty");
                }
            }
        });

        Reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detaching the adapter before videoLists.clear() keeps the RecyclerView from
                // rendering a list that shrinks without a notify call.
                if(videoAdapter!=null)
                {
                    videoAdapter = null;
                    recyclerView.setAdapter(videoAdapter);
                }

                // Resets the paging window so the next request asks for the first page again, as
                // onCreate does.
                start = 0;
                end = 5000;
                total = 0;

                videoLists.clear();

                loadmore = false;

                // A page still on its way belongs to the old list.
                if(pageTask!=null) pageTask.cancel(true);
                // Hides the spinner a cancelled page task would otherwise have hidden in
                // onPostExecute, which AsyncTask skips after cancel.
                progressBar.setVisibility(View.GONE);

                // linearscrollistener is assigned later in onCreate, but a click can only arrive
                // after onCreate returns, so it is set by then.
                linearscrollistener.resetState();

                url = "getallamazingvideos.php";
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("start",String.valueOf(start));
                    jsonObject.put("end",String.valueOf(end));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The request body is a single form field, "request", whose value is the JSON text
                // holding start and end.
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(1);
                nameValuePair.add(new BasicNameValuePair("request", jsonObject.toString()));
                utils.CallService_POST(Videos.this, url, "POST", nameValuePair,"Getting Videos Please Wait");
            }
        });

        linearscrollistener = new EndlessRecyclerViewScrollListener(linearLayoutManager1) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                // start moves forward before the check, so it keeps growing even when no request
                // is sent.
                loadmore = true;

                start = start + 5000;

                // With total = 12000, scrolls give start 5000 and 10000, which fetch pages; the
                // next gives 15000, which fails 12000 > 15000, so loading stops.
                if(total>start)
                {
                    progressBar.setVisibility(View.VISIBLE);
                    try {
                        url = "getallamazingvideos.php";
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("start",String.valueOf(start));
                        jsonObject1.put("end",String.valueOf(end));
                        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(1);
                        nameValuePair.add(new BasicNameValuePair("request", jsonObject1.toString()));
                        // The task posts jsonObject1 itself; the request field is rebuilt from it
                        // in doInBackground.
                        pageTask = new getListData(url,jsonObject1);
                        pageTask.execute();
                    }
                    catch (Exception e) {
                    }
                }
            }
        };
        recyclerView.addOnScrollListener(linearscrollistener);

        url = "getallamazingvideos.php";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("start",String.valueOf(start));
            jsonObject.put("end",String.valueOf(end));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(1);
        nameValuePair.add(new BasicNameValuePair("request", jsonObject.toString()));
        // First page request; its result is handled in onRecieveResponse.
        utils.CallService_POST(Videos.this, url, "POST", nameValuePair,"Getting Videos Please Wait");
    }

    @Override
    public void onRecieveResponse(String response) throws JSONException
    {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.getString("status");
            if(status.contentEquals("1")) {

                // totalproductcount arrives as a string and is parsed, so a non-numeric value
                // lands in the catch block.
                total = Integer.parseInt(jsonObject.getString("totalproductcount"));
                TotalVideosCount.setText("Total Videos : "+jsonObject.getString("totalproductcount"));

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

                // A new adapter is built on each successful response rather than notifying the old
                // one.
                videoAdapter = new VideoAdapter(this,videoLists);
                recyclerView.setAdapter(videoAdapter);
            }
            else
            {
                utils.alertDialog("Try Again.Hit Refresh Icon");
            }
        }
        catch (Exception e)
        {
            utils.alertDialog(getResources().getString(R.string.connectionissue));
        }
    }

    /**
     * Fetches one later page on a background thread and appends it to videoLists on the main
     * thread. url is the path added to the base URL resource, and array is the JSON posted as the
     * request field.
     */
    public class getListData extends AsyncTask<String, String, String> {
        String url;
        JSONObject array;
        public getListData(String url, JSONObject array) {
            this.url = url;
            this.array = array;
        }
        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, so touching views, videoLists and the adapter here is
            // permitted.
            super.onPostExecute(result);

            try {
                // If doInBackground failed, result is or ends with "timeoutcrash", which is not a
                // JSON object, so a failed request reaches the catch block and shows the
                // connection alert.
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.getString("status");

                int items = videoLists.size();

                if(status.contentEquals("1"))
                {
                    JSONArray jsonArray = jsonObject.getJSONArray("detail");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json2 = jsonArray.getJSONObject(i);
                        VideoList videoList = new VideoList();

                        videoList.videoid = json2.getString("VIDEOCODE");
                        videoList.videoname = json2.getString("VideoName");
                        videoList.image = json2.getString("VideoImage");
                        videoList.duration = json2.getString("Duration");
                        videoList.views = json2.getString("Views");

                        videoLists.add(videoList);
                    }
                    progressBar.setVisibility(View.GONE);
                    // Depends on videoAdapter having been created by onRecieveResponse, since this
                    // path only notifies and never creates an adapter.
                    videoAdapter.notifyDataSetChanged();
                }
                else
                {
                    progressBar.setVisibility(View.GONE);
                    utils.alertDialog("Try Again.Hit Refresh Icon");
                }
            } catch (JSONException e) {
                progressBar.setVisibility(View.GONE);
                utils.alertDialog(getResources().getString(R.string.connectionissue));
            }
        }

        @Override
        protected String doInBackground(String... params) {
            StringBuffer buffer = new StringBuffer();
            HttpURLConnection urlConnection = null;
            try {
                // The field url is read here, before the local URL named url shadows it for the
                // rest of the block.
                String address = getResources().getString(R.string.url)+url;
                URL url = new URL(address);
                urlConnection = (HttpURLConnection) url.openConnection();
                // Waits at most 15 s to connect and 10 s between reads; passing either limit
                // throws into the catch below.
                urlConnection.setReadTimeout(10000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(1);
                nameValuePair.add(new BasicNameValuePair("request", array.toString()));

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                // getQuery URL-encodes the pair, which matches the form content type the server is
                // sent.
                writer.write(getQuery(nameValuePair));
                writer.flush();
                writer.close();

                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String inputLine;
                while ((inputLine = reader.readLine()) != null)
                    buffer.append(inputLine);

                reader.close();
            } catch (Exception e) {
                buffer.append("timeoutcrash");
            } finally {
                if(urlConnection!=null) urlConnection.disconnect();
            }
            return buffer.toString();
        }
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {

    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode moPubErrorCode) {

    }

    @Override
    public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {

    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {

    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {

        // Loads the next interstitial so a later selection can show one again.
        interstitialAd.load();

        // From Android 8.0 (O), a service started with startForegroundService must call
        // startForeground shortly after it starts; older versions use startService.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
        {
            Intent ser_intent = new Intent(this,UpdateViews.class);
            ser_intent.putExtra("videocode",selectedvideocode);
            startForegroundService(ser_intent);
        }
        else
        {
            Intent ser_intent = new Intent(this,UpdateViews.class);
            ser_intent.putExtra("videocode",selectedvideocode);
            startService(ser_intent);
        }

        Intent intent = new Intent(Videos.this,YouTubePlay_Activity.class);
        intent.putExtra("videocode",selectedvideocode);
        startActivity(intent);

    }

    /**
     * Records the chosen code and either shows the interstitial, deferring the view-count service
     * and the player to onInterstitialDismissed, or runs both at once when no ad is ready.
     */
    public void OpenDailyMotionActivity(String videocode)
    {
        selectedvideocode = videocode;
        if(interstitialAd.isReady())
        {
            interstitialAd.show();
        }
        else
        {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
            {
                Intent ser_intent = new Intent(this,UpdateViews.class);
                ser_intent.putExtra("videocode",selectedvideocode);
                startForegroundService(ser_intent);
            }
            else
            {
                Intent ser_intent = new Intent(this,UpdateViews.class);
                ser_intent.putExtra("videocode",selectedvideocode);
                startService(ser_intent);
            }

            Intent intent = new Intent(Videos.this,YouTubePlay_Activity.class);
            intent.putExtra("videocode",videocode);
            startActivity(intent);
        }
    }

    /**
     * Joins pairs as name=value with "&", URL-encoding each part in UTF-8; for example
     * request={"start":"0","end":"5000"} becomes
     * request=%7B%22start%22%3A%220%22%2C%22end%22%3A%225000%22%7D. An empty list yields "".
     */
    private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (NameValuePair pair : params) {
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    protected void onDestroy() {
        // The ad views and the interstitial are destroyed before super.onDestroy.
        BannerAd.destroy();
        BannerAd1.destroy();
        interstitialAd.destroy();
        super.onDestroy();
    }
}

/*
 * Wraps a Context for three helpers: an OK-only alert, a blocking form POST to the url resource
 * plus a script name, and CallService_POST, which shows a progress dialog, runs post on an
 * AsyncTask and hands the body to a listener in onPostExecute. post must run off the main thread,
 * while CallService_POST and alertDialog create dialogs and belong on it.
 */
package com.bravavan.watchamazingvideos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import ch.boye.httpclientandroidlib.NameValuePair;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.json.JSONException;

public class Utils {

    Context context;

    public Utils(Context context)
    {
        this.context = context;
    }

    public void alertDialog(String message)
    {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
    }

    // Returns the script's answer, or "timeoutcrash", which no JSON parse accepts.
    public String post(String url, String method, List<NameValuePair> nameValuePair)
    {
        HttpURLConnection urlConnection = null;
        try {
            // The url argument is only the script name, e.g. "updateviews.php", appended to the
            // base from the url string resource.
            urlConnection = (HttpURLConnection) new URL(context.getResources().getString(R.string.url)+url).openConnection();
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestMethod(method);
            urlConnection.setDoOutput(true);
            Uri.Builder form = new Uri.Builder();
            for (NameValuePair pair : nameValuePair)
                form.appendQueryParameter(pair.getName(), pair.getValue());
            OutputStream os = urlConnection.getOutputStream();
            os.write(form.build().getEncodedQuery().getBytes("UTF-8"));
            os.close();
            // The \A delimiter makes next() return the whole stream as one token; an error status
            // makes getInputStream throw and an empty body makes next() throw, both ending in
            // "timeoutcrash".
            return new Scanner(urlConnection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        } catch (Exception e) {
            return "timeoutcrash";
        } finally {
            // Runs on every path, the returns and the exception included.
            if (urlConnection != null) urlConnection.disconnect();
        }
    }

    public void CallService_POST(final AsyncOnTaskCompleteListener<String> listener, final String url, final String method, final List<NameValuePair> nameValuePair, String message)
    {
        final ProgressDialog progressDialog = ProgressDialog.show(context, null, message);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return post(url, method, nameValuePair);
            }

            @Override
            protected void onPostExecute(String result) {
                progressDialog.dismiss();
                try {
                    // Only JSONException is caught; any other exception from the listener escapes
                    // onto the main thread.
                    listener.onRecieveResponse(result);
                } catch (JSONException e) {
                    alertDialog(context.getResources().getString(R.string.connectionissue));
                }
            }
        }.execute();
    }
}

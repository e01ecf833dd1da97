package com.velvilor.gontracker.server;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs an already url-encoded form body to urls[0] and hands the response text to the listener
 * on the UI thread. On a connection or read error the text read so far (possibly empty) is
 * handed over, so the listener is always called.
 */
public class ServerConnector extends AsyncTask<String, Void, String> {

    private static final String LOG_TAG = "ServerConnector";

    public interface OnDataDownloadListner {
        void OnDataDownloaded(String result);
    }

    private final String formBody;
    private OnDataDownloadListner listener;

    public ServerConnector(String formBody) {
        this.formBody = formBody;
    }

    public void setDataDownloadListner(OnDataDownloadListner listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... urls) {
        HttpURLConnection urlConnection = null;
        StringBuilder result = new StringBuilder();
        try {
            URL url = new URL(urls[0]);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            OutputStream out = urlConnection.getOutputStream();
            out.write(formBody.getBytes("UTF-8"));
            out.close();

            InputStreamReader in = new InputStreamReader(urlConnection.getInputStream(), "UTF-8");
            int read;
            char[] buff = new char[1024];
            while ((read = in.read(buff)) != -1) {
                result.append(buff, 0, read);
            }
            in.close();
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error connecting to service", e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result.toString();
    }

    @Override
    protected void onPostExecute(String response) {
        listener.OnDataDownloaded(response);
    }
}

/*
 * Downloads one file on a background thread into a hidden folder at the external storage root,
 * named as a dot followed by the app name, and shows progress in a notification. The caller
 * supplies the file name and context at construction and passes the source URL as the first
 * execute argument. onPreExecute creates the notification manager and builder that doInBackground
 * and onPostExecute reuse. As a result, notification 1 is posted empty at start, filled on
 * completion, and finally labelled with success or failure according to doInBackground's result.
 */
package com.n9x.mmdexam.Rest;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.n9x.mmdexam.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFileFromURL extends AsyncTask<String, String, String> {

    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Every notify call uses this id, so each update replaces the previous notification instead of
     * adding a new one.
     */
    int id = 1;
    String FileName;
    Context mContext;


    public DownloadFileFromURL(String filename, Context context) {

        FileName = filename;
        mContext = context;
    }


    /**
     * Before starting background thread
     * shows the download progress notification
     */

    @Override
    protected void onPreExecute() {
        super.onPreExecute();


        mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder.setContentTitle("Download")
                .setContentText("Download in progress")
                .setSmallIcon(R.drawable.b2);
        mBuilder.setProgress(100, 0, false);
        mNotifyManager.notify(id, mBuilder.build());

        System.out.println("Starting download");
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    /**
     * Downloading file in background thread
     */
    @Override
    protected String doInBackground(String... f_url) {
        int count;
        try {

            String app_name = mContext.getString(R.string.app_name);
            if (!new File(Environment.getExternalStorageDirectory() + "/" + "." + app_name).exists()) {

                File appDirectory = new File(Environment.getExternalStorageDirectory() + "/." + app_name + "/");
                // mkdirs also creates any missing parent folders. If it fails, the error surfaces
                // when the output stream is opened below.
                appDirectory.mkdirs();
            }

            String root = Environment.getExternalStorageDirectory() + "/" + "." + app_name;


            System.out.println("Downloading");
            URL url = new URL(f_url[0]);

            // This connection only supplies the content length; the bytes themselves are read
            // through a second stream opened on the same URL.
            URLConnection conection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            conection.connect();

            // This is a byte count, or -1 when the server sends no length, which makes the logged
            // percentage negative. For example, 512 of 2048 bytes logs 25%.
            int lengthOfFile = conection.getContentLength();
            InputStream input = new BufferedInputStream(FirebasePerfUrlConnection.openStream(url), 8192);
            OutputStream output = new FileOutputStream(root + "/" + FileName);

            // Each pass reads up to 1024 bytes, and only the count actually read is written.
            byte data[] = new byte[1024];

            long total = 0;

            while ((count = input.read(data)) != -1) {
                total += count;
                Log.e(">>>>> ", "doInBackground: " + count);
                Log.e(">>>>>>", "doInBackground: Downloaded " + total + "KB / " + lengthOfFile + "KB ("
                        + (int) ((float) total / lengthOfFile * 100.0F) + "%)");

                output.write(data, 0, count);
            }


            // The bar is not advanced inside the loop, so it jumps from 0 straight to 100 here.
            mBuilder.setProgress(100, 100, false);
            mNotifyManager.notify(id, mBuilder.build());

            output.flush();
            output.close();
            input.close();


        } catch (Exception e) {
            Log.e("Error: ", e.getMessage());
            return e.toString();
        }

        // Returns null on success; a failure returns its error, which onPostExecute reports.
        return null;
    }


    @Override
    protected void onPostExecute(String file_url) {


        System.out.println("Downloaded");
        mBuilder.setContentText(file_url == null ? "Download complete" : "Download failed");

        // The bar is shown full even when the download failed.
        mBuilder.setProgress(100, 100, false);
        mNotifyManager.notify(id, mBuilder.build());

    }


}

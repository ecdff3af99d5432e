/*
 * Shows a PDF named by the launching intent, downloading it first if no local copy exists, and
 * reopens it at the last page viewed. onCreate builds the local path, checks it stays inside the
 * notes folder, and then either shows the stored file or starts DownloadFileFromURL. The
 * background task writes the file and, when it finishes, hands the file to displayFromFile. If the
 * PDF viewer cannot open a file, the file is deleted and downloaded once more. The page number and
 * a downloaded flag go to shared preferences, and onDestroy deletes a copy that never finished.
 * Banner and interstitial ads load only when PreferenceUtils.getStatus() is true.
 */
package com.n9x.mmdexam.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.n9x.mmdexam.Model.MMD_Responce;
import com.n9x.mmdexam.R;
import com.n9x.mmdexam.Rest.ApiClient;
import com.n9x.mmdexam.Rest.ApiInterface;
import com.n9x.mmdexam.Utils.PreferenceUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class Pdf_View_Activity extends AppCompatActivity implements OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener {


    PDFView pdfView;
    String File_Name, book_id;
    File file;
    ProgressDialog mProgressDialog;
    /**
     * Read from the intent extras but not read again anywhere in this class.
     */
    int Key = 0;
    /**
     * Zero-based page to open, restored from preferences under the file name and updated on every
     * page change.
     */
    int pageNumber = 0;

    SharedPreferences pref;

    /**
     * True only once a file is known to be complete, either found on disk at start or written by a
     * successful download. onDestroy deletes the local file while this is false, which clears away
     * partial downloads.
     */
    Boolean FileComplete = false;
    // Set once a download has finished, so a fetched file that still cannot be opened is not fetched again
    Boolean Downloaded = false;
    // Set when the first download waits for the storage grant
    Boolean WaitingForGrant = false;
    SharedPreferences.Editor editor;
    ApiInterface apiService;

    TextView loadingText;

    AdView mAdView;

    AdRequest adRequest;
    private InterstitialAd interstitialAd;

    private int STORAGE_PERMISSION_CODE = 23;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        loadingText = findViewById(R.id.loadingText);
        mAdView = findViewById(R.id.adView);


        adRequest = new AdRequest.Builder().build();
        myAdDisplay();
        if (PreferenceUtils.getStatus()) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            mAdView.loadAd(adRequest);

        } else mAdView.setVisibility(View.GONE);

        // Page numbers are stored under the plain file name, and the downloaded flag under
        // "DOWNLOAD_" plus the file name, both in the same preferences file.
        editor = (pref = getApplicationContext().getSharedPreferences("MY_PREF_PAGE", Context.MODE_PRIVATE)).edit();

        Intent intent = getIntent();
        File_Name = intent.getExtras().getString("URL");

        Key = intent.getExtras().getInt("KEY");
        book_id = intent.getExtras().getString("BOOK_ID");
        // Defaults to 0, so a book opened for the first time starts at its first page.
        pageNumber = pref.getInt(File_Name, 0);

        apiService = ApiClient.getClient().create(ApiInterface.class);


        String notesPath;

        // From Android 10 on, files go in app-private storage and need no permission. Older
        // versions use a hidden folder named after the app on external storage, which needs the
        // storage permission.
        if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.Q){
            notesPath = getFilesDir() + "/notes/" + File_Name;
        }
        else {
            requestStoragePermission();
            notesPath = Environment.getExternalStorageDirectory() + "/." + getString(R.string.app_name)+ "/" + File_Name;
        }

        file = new File(notesPath);

        // Rejects names such as "../x.pdf" that would resolve outside the notes folder. The
        // activity finishes before any view or download is set up.
        if (!isInsideFolder(notesFolder(), notesPath)) {
            Toast.makeText(this, "Invalid file name", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        pdfView = findViewById(R.id.pdfView);



        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Please wait, Downloading File...");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The dialog stays indeterminate until the first progress update gives a percentage. It
        // cannot be cancelled, so the user waits for the download to finish or fail.
        mProgressDialog.setCancelable(false);


        // Check File Exist
        if (file.exists()) {
            loadingText.setVisibility(View.GONE);
            Log.d(">>>>", "onCreate: FROM FILE");
            FileComplete = true;
            displayFromFile(file);
        } else {
            loadingText.setVisibility(View.GONE);

            // Below Android 10 the download waits for the storage grant; onRequestPermissionsResult starts it
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                new DownloadFileFromURL(File_Name, this).execute("https://www.pdf-library.example/api/admin/images/" + File_Name);
            } else {
                WaitingForGrant = true;
            }
            // The download count and history are reported whenever no local copy exists, even if
            // the download has not started yet or later fails.
            countDownload(book_id);
            add_Book_History(PreferenceUtils.getUserId(), book_id);
        }


    }

    /**
     * The interstitial is shown as soon as it loads, so it may cover the PDF or the download
     * dialog. When ads are disabled, nothing is requested.
     */
    public void myAdDisplay() {
        if (PreferenceUtils.getStatus()) {
            InterstitialAd.load(this, getString(R.string.interstialad), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd ad) {
                            Log.i("ContentValues", "onAdLoaded");

                            loadingText.setVisibility(View.GONE);

                            ad.show(Pdf_View_Activity.this);

                            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    interstitialAd = null;
                                    Log.d("TAG", "The ad was dismissed.");
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    interstitialAd = null;
                                    Log.d("TAG", "The ad failed to show.");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    Log.d("TAG", "The ad was shown.");
                                }
                            });

                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            Log.i("ContentValues", loadAdError.getMessage());
                            interstitialAd = null;
                        }
                    });
        }
    }

    /**
     * Returns the same base folder that the file paths are built from, without the file name, for
     * the containment check.
     */
    private String notesFolder() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return getFilesDir() + "/notes";
        }
        return Environment.getExternalStorageDirectory() + "/." + getString(R.string.app_name);
    }

    /**
     * Compares canonical paths, so ".." parts and symlinks are resolved first. The trailing
     * separator means the folder itself does not count as inside it: with an empty file name the
     * path resolves to the base, and the result is false. Any IOException while resolving gives
     * false.
     */
    private static boolean isInsideFolder(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Sends the count without waiting for it. The response is ignored, and a failure is only
     * logged.
     */
    private void countDownload(String bookid) {
        apiService.count_download(bookid).enqueue(new Callback<MMD_Responce>() {
            @Override
            public void onResponse(Call<MMD_Responce> call, Response<MMD_Responce> response) {
            }

            @Override
            public void onFailure(Call<MMD_Responce> call, Throwable t) {
                Log.e(">>", t.toString());
            }
        });
    }

    /**
     * Marks the file as downloaded before the viewer has parsed it. An error found later does not
     * clear the flag.
     */
    private void displayFromFile(File file) {
        editor.putBoolean("DOWNLOAD_" + File_Name, true);
        editor.commit();
        pdfView.fromFile(file)
                .defaultPage(pageNumber)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .spacing(10) // in dp
                .onPageError(this)
                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {

                        String notesPath;

                        if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.Q){
                            Log.d(">>>>" , "Display from file >Q");
                            notesPath = getFilesDir() + "/notes/" + File_Name;
                        }
                        else {
                            Log.d(">>>>" , "Display from file <Q");
                            requestStoragePermission();
                            notesPath = Environment.getExternalStorageDirectory() + "/." + getString(R.string.app_name)+ "/" + File_Name;
                        }

                        // The stored file could not be opened: delete it and download it again, unless it was just downloaded
                        File mfile = new File(notesPath);
                        mfile.delete();
                        // Downloaded stops a loop: a file that fails right after a fresh download
                        // is deleted and reported with a toast instead of being fetched again.
                        if (Downloaded) {
                            Toast.makeText(Pdf_View_Activity.this, "Download error: " + t, Toast.LENGTH_LONG).show();
                            return;
                        }
                        new DownloadFileFromURL(File_Name, Pdf_View_Activity.this).execute("https://www.pdf-library.example/api/admin/images/" + File_Name);
                    }
                })
                .load();
    }


    /**
     * Skipped when no user id is stored. The userid argument is sent as given, but the emptiness
     * check reads PreferenceUtils directly.
     */
    private void add_Book_History(String userid, String bookid) {
        if (!PreferenceUtils.getUserId().isEmpty()) {
            apiService.add_user_history(userid, bookid).enqueue(new Callback<MMD_Responce>() {
                @Override
                public void onResponse(Call<MMD_Responce> call, Response<MMD_Responce> response) {
                    if (response.body() == null) {
                        return;
                    }
                    // The parsed status is thrown away. A body whose status is not numeric would
                    // throw NumberFormatException here.
                    Integer.parseInt(response.body().getStatus());
                }

                @Override
                public void onFailure(Call<MMD_Responce> call, Throwable t) {
                    Log.e(">>", t.toString());
                }
            });
        }
    }


    @Override
    public void onPageChanged(int page, int pageCount) {
        // The page arrives zero-based and is saved as is, so defaultPage(pageNumber) reopens the
        // same page.
        pageNumber = page;

        editor.putInt(File_Name, page);
        editor.commit();

        // The title shows a one-based page: page 0 of 12 gives "name 1 / 12".
        setTitle(String.format("%s %s / %s", File_Name, page + 1, pageCount));
    }

    @Override
    public void loadComplete(int nbPages) {
    }

    @Override
    public void onPageError(int page, Throwable t) {

    }

    /**
     * Always asks for both the read and the write permission under code 23. The toast appears only
     * when the system reports that a rationale should be shown.
     */
    private void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            //If the user has denied the permission previously your code will come to this block
            //Explain here why you need this permission
            Toast.makeText(this, "Reqired Strorage Access", Toast.LENGTH_SHORT).show();
        }
        //And finally ask for the permission
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == STORAGE_PERMISSION_CODE) {
            // Only the first result is checked, and it belongs to READ_EXTERNAL_STORAGE, the first
            // permission in the request array.
            if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Log.e(">>>>", "Oops you just denied the permission");
            } else if (WaitingForGrant) {
                // Cleared first, so a later grant from the other permission requests in this class
                // does not start a second download.
                WaitingForGrant = false;
                new DownloadFileFromURL(File_Name, this).execute("https://www.pdf-library.example/api/admin/images/" + File_Name);
            }
        }
    }

    /**
     * Returns null on success or an error message on failure, and onPostExecute branches on that.
     * It uses the outer activity's dialog, flags and displayFromFile, so it must run while the
     * activity is alive.
     */
    public class DownloadFileFromURL extends AsyncTask<String, Integer, String> {

        String FileName;

        private PowerManager.WakeLock mWakeLock;

        Context mContext;

        public DownloadFileFromURL(String s, Context context) {
            FileName = s;
            mContext = context;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            String appName = mContext.getString(R.string.app_name);
            String notesPath;
            if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.Q){
                notesPath = Pdf_View_Activity.this.getFilesDir() + "/notes/";
            }
            else {
                // The permission request has to be made on the UI thread, so it is posted there.
                // The download continues without waiting for the answer.
                runOnUiThread(Pdf_View_Activity.this::requestStoragePermission);
                notesPath = Environment.getExternalStorageDirectory() + "/." + appName + "/";
            }


            File NotesDir = new File(notesPath);

            // Creates the notes folder before any file is written into it. mkdirs also creates
            // missing parent folders.
            if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.Q){
                if (!NotesDir.exists()) {   // Check if directory is not exist create it
                    notesPath = Pdf_View_Activity.this.getFilesDir() + "/notes/";
                    File folder = new File(notesPath);
                    folder.mkdirs();  // create notes directory
                }
            }
            else {
                if (!NotesDir.exists()) {   // Check if directory is not exist create it
                    File folder = new File(Environment.getExternalStorageDirectory() + "/." + appName + "/");
                    folder.mkdirs();  // create notes directory
                }
            }

            if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.Q){
                notesPath = Pdf_View_Activity.this.getFilesDir() + "/notes";
            }
            else {
                runOnUiThread(Pdf_View_Activity.this::requestStoragePermission);
                notesPath = Environment.getExternalStorageDirectory() + "/." + appName + "/";
            }

            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.connectTimeout(30, TimeUnit.SECONDS);
            httpClient.readTimeout(30, TimeUnit.SECONDS);
            httpClient.writeTimeout(30, TimeUnit.SECONDS);

            // A separate client with 30-second timeouts is built for this download. The real
            // address comes from the full URL passed to the call, not from the base URL.
            Retrofit retroFit = new Retrofit.Builder()
                    .baseUrl("http://pdf-library.example/")
                    .client(httpClient.build())
                    .build();

            ApiInterface downloadService = retroFit.create(ApiInterface.class);

            Log.e(">>", "doInBackground: " + sUrl[0]);
            Call<ResponseBody> call = downloadService.downloadFileWithDynamicUrlSync(sUrl[0]);

            ResponseBody response = null;
            try {
                // The call runs synchronously, which is allowed here because doInBackground is off
                // the UI thread. A non-2xx status returns "HTTP " plus the code, for example "HTTP
                // 404".
                Response<ResponseBody> answer = call.execute();
                if (!answer.isSuccessful()) {
                    return "HTTP " + answer.code();
                }
                response = answer.body();
            } catch (IOException e) {
                e.printStackTrace();
                Log.d(">>>> ", "downloadFile: req ");
                return e.toString();
            }


            try {
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                // Returns -1 when the server sends no length. The fileLength > 0 check below then
                // skips progress, and the dialog stays indeterminate.
                long fileLength = response.contentLength();
                Log.d("..>>>...", "doInBackground: " + fileLength);

                // Checks the path again before writing, so a bad name cannot create a file outside
                // the notes folder even though onCreate already checked it.
                if (!isInsideFolder(notesFolder(), notesPath + "/" + FileName)) {
                    return "Invalid file name";
                }

                input = new BufferedInputStream(response.byteStream(), 8192);
                output = new FileOutputStream(notesPath + "/" + FileName);

                while ((count = input.read(data)) != -1) {


                    // Stop if the task was cancelled
                    if (isCancelled()) {
                        input.close();
                        // When the task is cancelled, AsyncTask calls onCancelled instead of
                        // onPostExecute, so this null is not treated as success.
                        return null;
                    }
                    total += count;
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any exception, including a failed write, is returned as its message text. A
                // partly written file stays on disk until onDestroy or the next error removes it.
                return e.toString();
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            // Acquired without a timeout, so it is held until onPostExecute releases it.
            mWakeLock.acquire();
            mProgressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to false
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            mWakeLock.release();
            mProgressDialog.dismiss();
            if (result != null) {
                // After a failure the file stays marked as incomplete, so onDestroy deletes
                // whatever was written.
                FileComplete = false;
                Log.e("TAG", "onPostExecute: " + result);
                Toast.makeText(mContext, "Download error: " + result, Toast.LENGTH_LONG).show();
                Log.d("SCOPED_STORAGE", "Download Error - On Post Execute: " + result);
            } else {
                String notesPath;
                if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.Q){
                    notesPath = Pdf_View_Activity.this.getFilesDir() + "/notes/" + FileName;
                    Log.d("SCOPED_STORAGE", "Notes File Dir: " + notesPath);
                }

                else {
                    requestStoragePermission();
                    notesPath = Environment.getExternalStorageDirectory() + "/." + getString(R.string.app_name)+ "/" + FileName;
                    Log.d("SCOPED_STORAGE", "Notes File Dir: " + notesPath);
                }
                File file = new File(notesPath);

                FileComplete = true;
                // Downloaded is set before display, so if the viewer rejects this file, onError
                // shows the error instead of downloading again.
                Downloaded = true;
                // Check File Exist
                if (file.exists()) {
                    Log.d("SCOPED_STORAGE", "onCreate: FROM FILE");
                    displayFromFile(file);
                } else {
                    Log.d(">>>>", "onCreate: FROM URL");
                    // If the file is missing after a reported success, the download is started
                    // again. This branch does not set any limit on how many times that happens.
                    new DownloadFileFromURL(File_Name, Pdf_View_Activity.this).execute("https://www.pdf-library.example/api/admin/images/" + File_Name);
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Only files that never finished are deleted. A complete file is kept for the next visit.
        if (FileComplete) {
            Log.e(">>>>> ", "onDestroy: FILE DOWNLOAD ");
        } else {
            Log.e(">>>>> ", "onDestroy: FILE NOT DOWNLOAD ");

            String notesPath;
            if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.Q){
                notesPath = getFilesDir() + "/notes/" + File_Name;
            }
            else {
                requestStoragePermission();
                notesPath = Environment.getExternalStorageDirectory() + "/." + getString(R.string.app_name)+ "/" + File_Name;
            }
            File file = new File(notesPath);
            // The same containment check is applied before deleting, so a file outside the notes
            // folder is never removed.
            if (isInsideFolder(notesFolder(), notesPath)) {
                file.delete();
            }
        }

        super.onDestroy();
    }


}

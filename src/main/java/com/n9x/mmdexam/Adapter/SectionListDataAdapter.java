/*
 * Binds a list of Books to cards in a RecyclerView and drives a per-book action dialog. Each card
 * gets an alternating title background, a DOWNLOAD or OPEN label read from shared preferences
 * under a key built from the book URL, an entrance animation and an icon loaded through Glide.
 * Tapping a card opens a dialog that fetches the average rating, submits the user's rating, adds a
 * bookmark, opens the download screen or opens the PDF viewer. apiService and pref are set in
 * onCreateViewHolder, so binding and every helper depend on at least one holder having been
 * created. writeResponseBodyToDisk streams a response body into a file under external storage and
 * records a content URI for it in FileURL.
 */
package com.n9x.mmdexam.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.n9x.mmdexam.Activity.DownloadActivity;
import com.n9x.mmdexam.Activity.LoginActivity;
import com.n9x.mmdexam.Activity.Pdf_View_Activity;
import com.n9x.mmdexam.Model.Books;
import com.n9x.mmdexam.Model.MMD_Responce;
import com.n9x.mmdexam.R;
import com.n9x.mmdexam.Rest.ApiClient;
import com.n9x.mmdexam.Rest.ApiInterface;
import com.n9x.mmdexam.Utils.PreferenceUtils;
import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.ScaleRatingBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SectionListDataAdapter extends RecyclerView.Adapter<SectionListDataAdapter.SingleItemRowHolder> {

    private Context mContext;
    private List<Books> itemsList;
    ApiInterface apiService;
    /**
     * Holds the most recently created dialog; the dialog's button listeners dismiss through this
     * field, so they act on whichever dialog was shown last.
     */
    AlertDialog alertDialog;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;
    /**
     * Set by writeResponseBodyToDisk to a FileProvider content URI for the written file.
     */
    Uri FileURL;
    SharedPreferences pref;
    String ID;

    /**
     * Keeps the caller's list reference as given; a null list is tolerated by getItemCount, which
     * then reports zero rows.
     */
    public SectionListDataAdapter(Context context, List<Books> itemsList, String id) {
        this.itemsList = itemsList;
        this.mContext = context;
        this.ID = id;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflating with a null root means the card's root layout parameters are not resolved
        // against the parent.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_single_card, null);
        SingleItemRowHolder mh = new SingleItemRowHolder(v);
        // The service and preferences are created again for every new holder and overwrite the
        // shared fields that binding and the helper methods read.
        apiService = ApiClient.getClient().create(ApiInterface.class);
        pref = mContext.getApplicationContext().getSharedPreferences("MY_PREF_PAGE", Context.MODE_PRIVATE);

        return mh;
    }

    @Override
    public void onBindViewHolder(final SingleItemRowHolder holder, final int position) {

        Books singleItem = itemsList.get(position);

        holder.tvTitle.setText(singleItem.getName());
        // Alternates the title background by adapter position: even positions get a2 and odd ones
        // a1, so position 3 gets a1.
        if (holder.getAdapterPosition() % 2 == 0)
            holder.tvTitle.setBackgroundResource(R.color.a2);
        else
            holder.tvTitle.setBackgroundResource(R.color.a1);

        // The label replaces the name set above: OPEN when the flag "DOWNLOAD_" plus the book URL
        // is true, otherwise DOWNLOAD, because the default is false.
        if (pref.getBoolean("DOWNLOAD_" + itemsList.get(holder.getAdapterPosition()).getUrl(), false))
            holder.tvTitle.setText("OPEN");
        else
            holder.tvTitle.setText("DOWNLOAD");

        setAnimation(holder.cardview, position);

        // The icon path is the book's icon name appended to a fixed base path; a half-resolution
        // thumbnail shows first, and the disk cache keeps both the source and the transformed
        // image.
        Glide.with(mContext)
                .load("https://images.example/api/admin/images/" + singleItem.getIcon())
                .thumbnail(0.5f)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(new SimpleTarget<Drawable>() {
                    // A SimpleTarget is not tied to the ImageView, so Glide does not cancel the
                    // load when the row is recycled; the position check below is what drops stale
                    // results.
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // A load that finishes after the row was rebound to another book is dropped.
                        if (holder.getAdapterPosition() == position) {
                            holder.itemImage.setImageDrawable(resource);
                        }
                    }
                });

        // The listener captures the bind-time position, so every lookup inside the dialog uses the
        // book that was at that position when the row was bound.
        holder.myview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogLayout = inflater.inflate(R.layout.dailog, null);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
                dialogBuilder.setView(dialogLayout);

                final ScaleRatingBar scaleRatingBar = dialogLayout.findViewById(R.id.scaleratingbar_main);

                apiService.getRatingAverage(itemsList.get(position).getBookId()).enqueue(new Callback<MMD_Responce>() {
                    @Override
                    public void onResponse(Call<MMD_Responce> call, Response<MMD_Responce> response) {
                        // With no body, the bar keeps its layout default and no change listener is
                        // attached, so nothing the user picks in that dialog is submitted.
                        if (response.body() == null) {
                            return;
                        }
                        float ratting = response.body().getAverage();
                        // The fetched average is set before the listener is registered, so this
                        // programmatic change does not trigger a submission.
                        scaleRatingBar.setRating(ratting);

                        // Each change submits the rating, then switches the bar to indicator mode
                        // so it stops taking input; one rating is sent per dialog opening.
                        scaleRatingBar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
                            @Override
                            public void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser) {
                                Log.d(">>", fromUser + " ScaleRatingBar onRatingChange: " + rating);
                                add_Ratting(PreferenceUtils.getUserId(), itemsList.get(position).getBookId(), rating);
                                scaleRatingBar.setIsIndicator(true);
                            }
                        });

                    }

                    @Override
                    public void onFailure(Call<MMD_Responce> call, Throwable t) {
                        Log.e(">>", t.toString());
                    }
                });


                LinearLayout btnBookMark = dialogLayout.findViewById(R.id.btnBookMark);
                LinearLayout btnDownload = dialogLayout.findViewById(R.id.btnDownload);
                LinearLayout btnview = dialogLayout.findViewById(R.id.btnView);
                TextView tvTitle = dialogLayout.findViewById(R.id.tvTitle);
                TextView tvUploadBy = dialogLayout.findViewById(R.id.tvUploadBy);
                tvTitle.setText(itemsList.get(position).getName());
                String name = itemsList.get(position).getUploadBy();
                // An empty uploader name is shown as Admin.
                if (name.isEmpty()) {
                    tvUploadBy.setText("Uploaded By : Admin");
                } else {
                    tvUploadBy.setText("Uploaded By : " + name);
                }
                dialogBuilder.setCancelable(true);

                alertDialog = dialogBuilder.create();
                alertDialog.show();

                ScaleAnimation animation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                // The duration is random between 0 and 500 ms inclusive, and the one animation
                // object is shared by all three buttons so they scale out from their centres
                // together.
                animation.setDuration(new Random().nextInt(500 + 1));

                btnview.startAnimation(animation);
                btnDownload.startAnimation(animation);
                btnBookMark.startAnimation(animation);

                btnBookMark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        add_BookMark(PreferenceUtils.getUserId(), itemsList.get(position).getBookId());
                    }
                });

                btnDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        // Only the screen is opened; no book data is passed in the intent.
                        Intent intent = new Intent(mContext, DownloadActivity.class);
                        mContext.startActivity(intent);

                    }
                });

                btnview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The card label is changed on screen only and the preference flag is not
                        // written, so after the row is rebound it shows whatever the stored flag
                        // says again.
                        holder.tvTitle.setText("OPEN");
                        alertDialog.dismiss();
                        Intent in = new Intent(mContext, Pdf_View_Activity.class);
                        // The viewer receives the book URL under "URL" and its ID under "BOOK_ID".
                        in.putExtra("URL", itemsList.get(position).getUrl());
                        in.putExtra("BOOK_ID", itemsList.get(position).getBookId());
                        mContext.startActivity(in);
                    }
                });

            }
        });
    }

    /**
     * The login check reads the stored user ID rather than the user_id argument; when it is empty,
     * the login screen opens instead of a request being made.
     */
    private void add_BookMark(String user_id, String bookId) {


        if (!PreferenceUtils.getUserId().isEmpty()) {
            apiService.add_user_bookmak(user_id, bookId).enqueue(new Callback<MMD_Responce>() {
                @Override
                public void onResponse(Call<MMD_Responce> call, Response<MMD_Responce> response) {
                    if (response.body() == null) {
                        return;
                    }
                    // The status must be a numeric string: a value above zero means the bookmark
                    // was added, and zero or below is reported as already bookmarked.
                    if (Integer.parseInt(response.body().getStatus()) > 0) {
                        Toast toast = Toast.makeText(mContext.getApplicationContext(),
                                "Successfully added to your Bookmarks.", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        Toast toast = Toast.makeText(mContext.getApplicationContext(),
                                "Already Bookmarked.", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                }

                @Override
                public void onFailure(Call<MMD_Responce> call, Throwable t) {
                    Log.e(">>", t.toString());
                }
            });
        } else {
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
        }


    }

    /**
     * Same login check as add_BookMark, but a user who is not logged in only gets a long toast,
     * and a status of zero or below produces no message.
     */
    private void add_Ratting(String user_id, String bookId, float rating) {
        if (!PreferenceUtils.getUserId().isEmpty()) {
            apiService.add_book_ratting(user_id, bookId, rating).enqueue(new Callback<MMD_Responce>() {
                @Override
                public void onResponse(Call<MMD_Responce> call, Response<MMD_Responce> response) {
                    if (response.body() == null) {
                        return;
                    }
                    if (Integer.parseInt(response.body().getStatus()) > 0) {
                        Toast toast = Toast.makeText(mContext.getApplicationContext(),
                                "Successfully Submited.", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                }

                @Override
                public void onFailure(Call<MMD_Responce> call, Throwable t) {
                    Log.e(">>", t.toString());
                }
            });
        } else
            Toast.makeText(mContext, "Please Login to Rate", Toast.LENGTH_LONG).show();
    }


    /**
     * A row animates only when its position is beyond the highest one animated so far, so
     * scrolling back does not replay it: with lastPosition 5, binding 3 does nothing and binding 6
     * animates and sets it to 6.
     */
    private void setAnimation(View viewToAnimate, int position) //Here we use only the position to animate
    {
        if (position > lastPosition) //If the bound view wasn't previously displayed on screen, it's animated
        {
            ScaleAnimation animation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // Random duration from 0 to 999 ms.
            animation.setDuration(new Random().nextInt(1000));
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return (null != itemsList ? itemsList.size() : 0);
    }

    /**
     * Caches the card's views, looked up once by ID, so binding does not search the layout again.
     */
    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView tvTitle;

        protected ImageView itemImage;

        protected View myview;

        CardView cardview;

        public SingleItemRowHolder(View view) {
            super(view);
            this.myview = view;
            this.tvTitle = view.findViewById(R.id.tvTitle);

            this.itemImage = view.findViewById(R.id.itemImage);
            this.cardview = view.findViewById(R.id.cardview);

        }

    }


    /**
     * Returns true only when the whole stream has been copied and both streams have closed; an
     * IOException while writing or closing returns false.
     */
    public boolean writeResponseBodyToDisk(ResponseBody body, String url) {
        try {
            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                    + mContext.getString(R.string.app_name) + "/");
            // Creates the app-named folder under external storage if needed; the result is ignored
            // because an existing folder is fine.
            dir.mkdirs();
            SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
            Date date = new Date();
            String timestamp = s.format(date);

            // The url argument is used directly as the file name inside that folder, so a value
            // containing separators needs its subfolders to exist already, or opening the output
            // fails and false is returned.
            File file = new File(dir.getPath() + File.separator + url);
            // The content URI is recorded before any bytes are written.
            FileURL = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", file);

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                // Used only in the progress log; OkHttp reports -1 when the length is unknown.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                long startTime = System.currentTimeMillis();

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);

                while (true) {
                    // Reads up to the 4096-byte buffer at a time; -1 marks the end of the stream.
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    Log.d(">>>>", "file download: " + fileSizeDownloaded + " of " + fileSize);
                }

                // After the return value is chosen, the finally block still closes both streams,
                // and an IOException from closing reaches the outer catch, which turns the result
                // into false.
                outputStream.flush();

                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

}

/*
 * Binds a list of Books to cards, and a tap opens a dialog for rating, bookmarking, downloading or
 * viewing the book. Each row's label is OPEN or DOWNLOAD from a per-URL flag in the "MY_PREF_PAGE"
 * preferences, its title strip alternates colour by position, and Glide fetches its icon. When the
 * dialog opens, the book's average rating is requested. Only after it arrives is a listener
 * attached that sends a changed rating through add_Ratting and then locks the bar. Bookmarking and
 * rating both need a stored user id: without one, bookmarking opens LoginActivity and rating shows
 * a toast.
 */
package com.n9x.mmdexam.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Recycler_More_Adapter extends RecyclerView.Adapter<View_Holder> {
    List<Books> dataSet;
    /**
     * A plain Activity is enough here because only context services, Glide, dialogs and
     * startActivity are used on it.
     */
    Activity activity;

    /**
     * Highest position animated so far; -1 lets row 0 animate on its first bind.
     */
    private int lastPosition = -1;
    ApiInterface apiService;
    /**
     * The most recently shown dialog; the bookmark button dismisses whichever dialog this holds.
     */
    AlertDialog alertDialog;
    SharedPreferences pref;

    public Recycler_More_Adapter(List<Books> dataset, Activity mainActivity) {
        this.dataSet = dataset;
        activity = mainActivity;
    }

    @Override
    public View_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_single_card1, parent, false);
        View_Holder vh = new View_Holder(v);
        // The REST client and preferences are assigned when a holder is created, and binds and
        // dialog actions depend on that having happened first.
        apiService = ApiClient.getClient().create(ApiInterface.class);
        pref = activity.getApplicationContext().getSharedPreferences("MY_PREF_PAGE", Context.MODE_PRIVATE);
        return vh;
    }

    @Override
    public void onBindViewHolder(final View_Holder holder, final int position) {
        holder.tvTitle.setText(dataSet.get(position).getName());
        setAnimation(holder.mcardview, position);

        // Even positions get a2 and odd positions get a1, which stripes the list.
        if (holder.getAdapterPosition() % 2 == 0) {
            holder.tvTitle.setBackgroundResource(R.color.a2);
        } else {
            holder.tvTitle.setBackgroundResource(R.color.a1);
        }

        // Replaces the book name set at the top of this bind with OPEN or DOWNLOAD. The key is
        // "DOWNLOAD_" plus the book's URL, and it defaults to false.
        if (pref.getBoolean("DOWNLOAD_" + dataSet.get(holder.getAdapterPosition()).getUrl(), false)) {
            holder.tvTitle.setText("OPEN");
        } else {
            holder.tvTitle.setText("DOWNLOAD");
        }

        // The URL is the fixed image path with the icon name appended. thumbnail(0.5f) shows a
        // half-size version first, and DiskCacheStrategy.ALL caches both the source and the
        // resized image.
        Glide.with(activity)
                .load("https://www.exam-library.example/api/admin/images/" + dataSet.get(position).getIcon())
                .thumbnail(0.5f)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // A load that finishes after the row was rebound to another book is dropped.
                        if (holder.getAdapterPosition() == position) {
                            holder.mitemImage.setImageDrawable(resource);
                        }
                    }
                });


        // Here the tap target is myview. The captured position decides which book every button in
        // the dialog uses.
        holder.myview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                LayoutInflater layoutInflaterAndroid = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // This dialog layout, unlike the history one, includes the ScaleRatingBar used
                // below.
                View mView = layoutInflaterAndroid.inflate(R.layout.dailog, null);
                AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(activity);

                alertDialogBuilderUserInput.setView(mView);
                final ScaleRatingBar scaleratingbar_main = mView.findViewById(R.id.scaleratingbar_main);

                // The average is fetched again every time the dialog opens, and it arrives after
                // the dialog is shown, so the bar first shows its layout default. If the body is
                // empty or the call fails, no listener is attached and this dialog cannot send a
                // rating.
                apiService.getRatingAverage(dataSet.get(position).getBookId()).enqueue(new Callback<MMD_Responce>() {
                    @Override
                    public void onResponse(Call<MMD_Responce> call, Response<MMD_Responce> response) {
                        if (response.body() == null) {
                            return;
                        }
                        float average = response.body().getAverage();
                        // The server average is set before the listener exists, so applying it
                        // does not itself send a rating.
                        scaleratingbar_main.setRating(average);
                        scaleratingbar_main.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
                            @Override
                            public void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser) {
                                Log.d(">>", fromUser + " ScaleRatingBar onRatingChange: " + rating);
                                // Sends the stored user id and this book's id together with the
                                // new value; add_Ratting rechecks that the user id is not empty.
                                add_Ratting(PreferenceUtils.getUserId(), dataSet.get(position).getBookId(), rating);
                                // Indicator mode makes the bar read-only, so the user can rate
                                // only once per dialog.
                                scaleratingbar_main.setIsIndicator(true);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<MMD_Responce> call, Throwable t) {
                        Log.e(">>", t.toString());
                    }
                });


                final LinearLayout btnBookMark = mView.findViewById(R.id.btnBookMark);
                final LinearLayout btnDownload = mView.findViewById(R.id.btnDownload);
                final LinearLayout btnView = mView.findViewById(R.id.btnView);
                TextView tvTitle = mView.findViewById(R.id.tvTitle);
                TextView tvUploadBy = mView.findViewById(R.id.tvUploadBy);
                tvTitle.setText(dataSet.get(position).getName());
                String upload_by = dataSet.get(position).getUploadBy();
                // An empty uploader name is shown as Admin.
                if (upload_by.isEmpty()) {
                    tvUploadBy.setText("Upload By : Admin");
                } else {
                    tvUploadBy.setText("Upload By : " + upload_by);
                }

                // One random duration of 0 to 500 ms is shared by the three buttons, so they grow
                // in together from their centres.
                ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(new Random().nextInt(501));//to make duration random number between [0,501)
                btnView.startAnimation(anim);
                btnDownload.startAnimation(anim);
                btnBookMark.startAnimation(anim);

                btnBookMark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes before the request is sent, so the result appears only
                        // as a toast.
                        alertDialog.dismiss();
                        // Uses the book id; add_BookMark sends the user to LoginActivity if no
                        // user id is stored.
                        add_BookMark(PreferenceUtils.getUserId(), dataSet.get(position).getBookId());
                    }
                });
                btnDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, DownloadActivity.class);
                        activity.startActivity(intent);
                    }
                });

                btnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, Pdf_View_Activity.class);
                        // The viewer receives the book's URL under "URL" and its book id under
                        // "BOOK_ID".
                        intent.putExtra("URL", dataSet.get(position).getUrl());
                        intent.putExtra("BOOK_ID", dataSet.get(position).getBookId());
                        activity.startActivity(intent);
                    }
                });

                alertDialogBuilderUserInput.setCancelable(true);
                // Replaces the stored reference, so the bookmark button of a later dialog
                // dismisses only that later one.
                alertDialog = alertDialogBuilderUserInput.create();
                alertDialog.show();

            }
        });
    }

    /**
     * Without a stored user id, this only shows a login toast and makes no call. Otherwise the
     * status string is parsed as an integer. A positive value shows a confirmation toast in the
     * middle of the screen, zero or below shows nothing, an empty body returns, and a failure is
     * only logged.
     */
    private void add_Ratting(String user_id, String book_id, float rating) {
        if (!PreferenceUtils.getUserId().isEmpty()) {
            Call<MMD_Responce> call = apiService.add_book_ratting(user_id, book_id, rating);
            call.enqueue(new Callback<MMD_Responce>() {
                @Override
                public void onResponse(Call<MMD_Responce> call, Response<MMD_Responce> response) {
                    if (response.body() == null) {
                        return;
                    }
                    int status = Integer.parseInt(response.body().getStatus());
                    if (status > 0) {
                        Toast toast = Toast.makeText(activity.getApplicationContext(), "Successfully Submited.", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                        toast.show();

                    }
                }

                @Override
                public void onFailure(Call<MMD_Responce> call, Throwable t) {
                    Log.e(">>", t.toString());
                }
            });
        } else {
            Toast.makeText(activity, "Please Login to Rate", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The check reads the stored user id, while the request sends the user_id argument; the one
     * caller passes that same stored id. A positive status reports the book as added, and any
     * other parsed status reports it as already present.
     */
    private void add_BookMark(String user_id, String bookId) {
        if (!PreferenceUtils.getUserId().isEmpty()) {
            Call<MMD_Responce> call = apiService.add_user_bookmak(user_id, bookId);
            call.enqueue(new Callback<MMD_Responce>() {
                @Override
                public void onResponse(Call<MMD_Responce> call, Response<MMD_Responce> response) {
                    if (response.body() == null) {
                        return;
                    }
                    int status = Integer.parseInt(response.body().getStatus());
                    if (status > 0) {
                        // Centre gravity in both directions with zero offsets places the toast in
                        // the middle of the screen.
                        Toast toast = Toast.makeText(activity.getApplicationContext(), "Successfully added to your BookMark", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                        toast.show();

                    } else {
                        Toast toast = Toast.makeText(activity.getApplicationContext(), "Already Present in your BookMark", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                        toast.show();

                    }
                }

                @Override
                public void onFailure(Call<MMD_Responce> call, Throwable t) {
                    Log.e(">>", t.toString());
                }
            });
        } else {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
    }

    /**
     * Example: with lastPosition at 5, binding row 2 again does nothing, while row 6 scales in and
     * becomes the new lastPosition. Each position therefore animates at most once.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(new Random().nextInt(501));//to make duration random number between [0,501)
            viewToAnimate.startAnimation(anim);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}

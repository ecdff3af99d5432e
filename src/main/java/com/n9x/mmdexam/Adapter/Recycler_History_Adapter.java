/*
 * Binds a list of Books to cards and turns a tap on a card into an action dialog. Each row shows
 * OPEN or DOWNLOAD, based on a per-URL flag in the "MY_PREF_PAGE" preferences. Its title strip
 * alternates colour by position, and Glide fetches its icon from the server image path plus the
 * book's icon name. The dialog's buttons remove the entry through the REST client, start
 * DownloadActivity, or open the book in Pdf_View_Activity. The newest dialog is kept in a field so
 * that the removal callback can close it once the server reports success.
 */
package com.n9x.mmdexam.Adapter;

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
import com.n9x.mmdexam.Activity.Pdf_View_Activity;
import com.n9x.mmdexam.Model.Books;
import com.n9x.mmdexam.Model.MMD_Responce;
import com.n9x.mmdexam.R;
import com.n9x.mmdexam.Rest.ApiClient;
import com.n9x.mmdexam.Rest.ApiInterface;
import com.n9x.mmdexam.Utils.PreferenceUtils;

import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Recycler_History_Adapter extends RecyclerView.Adapter<View_Holder> {
    /**
     * The caller's list is held by reference, so getItemCount and every bind reflect whatever that
     * list contains at the time.
     */
    List<Books> dataSet;
    /**
     * Typed as DownloadActivity rather than a plain Activity because the removal callback calls
     * its deleteContact method; it also supplies the context for Glide, dialogs and intents.
     */
    DownloadActivity activity;
    SharedPreferences pref;
    ApiInterface apiService;
    String AppName;

    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;
    /**
     * Holds only the most recently created dialog; delete_user_history dismisses whichever dialog
     * this points to when its response arrives.
     */
    AlertDialog alertDialog;

    public Recycler_History_Adapter(List<Books> dataset, DownloadActivity mainActivity) {
        this.dataSet = dataset;
        activity = mainActivity;
        AppName=activity.getString(R.string.app_name);
    }

    @Override
    public View_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_single_card1, parent, false);
        View_Holder vh = new View_Holder(v);
        // pref and apiService are set here, not in the constructor. Binding always follows holder
        // creation, so onBindViewHolder can use them.
        pref = activity.getApplicationContext().getSharedPreferences("MY_PREF_PAGE", Context.MODE_PRIVATE);
        apiService = ApiClient.getClient().create(ApiInterface.class);

        return vh;
    }

    @Override
    public void onBindViewHolder(View_Holder holder, final int position) {
        // Even positions get colour a2 and odd ones a1, so rows 0, 1, 2, 3 come out a2, a1, a2, a1
        // and the list is striped.
        if (holder.getAdapterPosition() % 2 == 0) {
            holder.tvTitle.setBackgroundResource(R.color.a2);
        } else {
            holder.tvTitle.setBackgroundResource(R.color.a1);
        }

        // The key is "DOWNLOAD_" followed by the book's URL, and the default is false, so a book
        // with no stored flag shows DOWNLOAD.
        if (pref.getBoolean("DOWNLOAD_" + dataSet.get(holder.getAdapterPosition()).getUrl(), false)) {
            holder.tvTitle.setText("OPEN");
        } else {
            holder.tvTitle.setText("DOWNLOAD");
        }
        setAnimation(holder.mcardview, position);
        // Glide ties the request to the activity's lifecycle. thumbnail(0.5f) shows a half-size
        // version first, and DiskCacheStrategy.ALL caches both the source image and the resized
        // image on disk.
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

        // The listener captures the position from this bind, so every dialog button acts on the
        // book that was at that position when the row was bound.
        holder.mcardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater layoutInflaterAndroid = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with a null parent because the dialog supplies its own container once
                // setView is called.
                View mView = layoutInflaterAndroid.inflate(R.layout.dailog1, null);
                AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(activity);

                alertDialogBuilderUserInput.setView(mView);

                final LinearLayout btnBookMark = mView.findViewById(R.id.btnBookMark);
                final LinearLayout btnDownload = mView.findViewById(R.id.btnDownload);
                final LinearLayout btnView = mView.findViewById(R.id.btnView);
                TextView tvBookMark = mView.findViewById(R.id.tvBookMark);
                TextView tvTitle = mView.findViewById(R.id.tvTitle);
                TextView tvUploadBy = mView.findViewById(R.id.tvUploadBy);
                tvTitle.setText(dataSet.get(position).getName());
                String upload_by = dataSet.get(position).getUploadBy();
                // An empty uploader name is shown as Admin; any other value follows the same
                // prefix.
                if (upload_by.isEmpty()) {
                    tvUploadBy.setText("Uploaded By : Admin");
                } else {
                    tvUploadBy.setText("Uploaded By : " + upload_by);
                }


                // The bookmark text is hidden; in this dialog the bookmark button removes the
                // entry instead of adding a bookmark.
                tvBookMark.setVisibility(View.GONE);

                // Scales from zero to full size around each view's centre, with both pivots at 0.5
                // of the view's own size.
                ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                // One animation with one random duration of 0 to 500 ms is shared by all three
                // buttons, so they grow in together.
                anim.setDuration(new Random().nextInt(501));
                btnView.startAnimation(anim);
                btnDownload.startAnimation(anim);
                btnBookMark.startAnimation(anim);

                btnBookMark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Log.e(">>>> ", "onClick: " + dataSet.get(position).getId());
                            // Sends the entry's own id from getId, not its book id, to the server
                            // removal call.
                            delete_user_history(dataSet.get(position).getId());

                    }
                });

                btnDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Starts DownloadActivity, the same activity type that hosts this adapter.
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
                // Replaces the stored reference, so an earlier dialog that is still open can no
                // longer be closed by delete_user_history.
                alertDialog = alertDialogBuilderUserInput.create();
                alertDialog.show();

            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Example: after rows 0 to 5 are bound, lastPosition is 5. Rebinding row 3 while scrolling
     * back skips the animation, while binding row 6 animates it and sets lastPosition to 6.
     * Because lastPosition only grows, each position animates at most once per adapter.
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
     * The status string must parse as a decimal integer. A positive status is passed to
     * activity.deleteContact and closes the stored dialog. Zero or below leaves the dialog open
     * with no message. An empty body does nothing, and a transport failure logs the error and
     * shows Try Again.
     */
    private void delete_user_history(String id) {
        Call<MMD_Responce> call = apiService.delete_user_history(id);
        call.enqueue(new Callback<MMD_Responce>() {
            @Override
            public void onResponse(Call<MMD_Responce> call, Response<MMD_Responce> response) {
                if (response.body() == null) {
                    return;
                }
                int status = Integer.parseInt(response.body().getStatus());
                if (status > 0) {
                    activity.deleteContact(status);
                    alertDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<MMD_Responce> call, Throwable t) {
                Log.e(">>", t.toString());
                Toast.makeText(activity, "Try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }
}

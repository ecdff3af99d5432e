/*
 * Shows books as RecyclerView cards, each with a Glide-loaded cover image and a label reading OPEN
 * or DOWNLOAD, chosen from a per-URL flag in the "MY_PREF_PAGE" preferences. Tapping a card builds
 * a dialog that fetches the book's average rating, takes one new rating, and offers bookmark,
 * download and PDF-view buttons. The API service and preferences are set up in onCreateViewHolder,
 * and every row, dialog and helper shares them. Rating and bookmarking both check the user id from
 * PreferenceUtils, call the API asynchronously and report success with centred toasts.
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
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class SearchRecyclerViewDataAdapter extends RecyclerView.Adapter<SearchRecyclerViewDataAdapter.ItemRowHolder> {
    /**
     * Rows index straight into this list. It may be null, in which case getItemCount reports no
     * rows.
     */
    private List<Books> dataList;
    private Context mContext;
    /**
     * Shared by the rating fetch and by add_Ratting and add_BookMark. It is replaced with a new
     * ApiClient-created instance each time a holder is created.
     */
    ApiInterface apiService ;
    /**
     * Read during binding for "DOWNLOAD_" + url flags. Binding relies on onCreateViewHolder having
     * set it first.
     */
    SharedPreferences pref;

    /**
     * Holds only the most recently created dialog. The bookmark button dismisses whatever this
     * field points to when it is clicked.
     */
    AlertDialog alertDialog;

    /**
     * The list is kept by reference, not copied, so outside changes to it appear on the next bind.
     */
    public SearchRecyclerViewDataAdapter(Context context, List<Books> dataList) {
        this.dataList = dataList;
        this.mContext = context;
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root the parent's layout params are not applied to the inflated card.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_single_card1, null);
        ItemRowHolder mh = new ItemRowHolder(v);
          apiService = ApiClient.getClient().create(ApiInterface.class);
        pref = mContext.getApplicationContext().getSharedPreferences("MY_PREF_PAGE", Context.MODE_PRIVATE);

        return mh;
    }

    @Override
    public void onBindViewHolder(final ItemRowHolder itemRowHolder, final int position) {

        // The cover URL is the fixed image path plus the book's icon name. A half-size thumbnail
        // is loaded first, and every cached form is kept on disk.
        Glide.with(mContext).load("https://books.example/api/admin/images/" + dataList.get(position).getIcon())
                .thumbnail(0.5f).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(new SimpleTarget<Drawable>() {

                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // A load that finishes after the row was rebound to another book is dropped.
                        if (itemRowHolder.getAdapterPosition() == position) {
                            itemRowHolder.itemImage.setImageDrawable(resource);
                        }
                    }
                });

        // Colours alternate by adapter position rather than the bound index: rows 0, 2 and 4 get
        // a1, while rows 1 and 3 get a2.
        if (itemRowHolder.getAdapterPosition() % 2 == 0) {
            itemRowHolder.tvTitle.setBackgroundResource(R.color.a1);
        } else {
            itemRowHolder.tvTitle.setBackgroundResource(R.color.a2);
        }

        // The key is "DOWNLOAD_" followed by the book URL. A missing key reads as false, so a book
        // never flagged shows "DOWNLOAD".
        boolean ISDownload = pref.getBoolean("DOWNLOAD_"+dataList.get(itemRowHolder.getAdapterPosition()).getUrl(), false);
        if(ISDownload){
            itemRowHolder.tvTitle.setText("OPEN");
        }else { itemRowHolder.tvTitle.setText("DOWNLOAD"); }



        // The listener captures the bind-time position, and every dataList lookup in the dialog
        // uses that index.
        itemRowHolder.myview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final View viewDailog = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dailog, null);
                AlertDialog.Builder alertbuilder = new AlertDialog.Builder(mContext);
                alertbuilder.setView(viewDailog);
                final ScaleRatingBar scaleRatingBar = viewDailog.findViewById(R.id.scaleratingbar_main);

                // The average is fetched after the dialog is built, so the bar shows its default
                // value until the reply arrives. A null body leaves no listener attached, so any
                // rating the user picks is never sent.
                apiService.getRatingAverage(dataList.get(position).getBookId()).enqueue(new Callback<MMD_Responce>() {
                    @Override
                    public void onResponse(Call<MMD_Responce> call, Response<MMD_Responce> response) {
                        if (response.body() == null) {
                            return;
                        }
                        float rate = response.body().getAverage();
                        scaleRatingBar.setRating(rate);

                        // The listener is attached only after setRating, so the fetched average
                        // does not itself trigger a submission.
                        scaleRatingBar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {

                            @Override
                            public void onRatingChange(BaseRatingBar baseRatingBar, float rating, boolean fromUser) {
                                Log.d(">>", fromUser + " ScaleRatingBar onRatingChange: " + rating);

                                // Every change is sent, whether or not it came from the user. The
                                // bar then becomes an indicator, which allows one submission per
                                // dialog.
                                add_Ratting(PreferenceUtils.getUserId(), dataList.get(position).getBookId(),rating);
                                scaleRatingBar.setIsIndicator(true);

                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<MMD_Responce> call, Throwable t) {
                        Log.e(">>",t.toString());
                    }
                });


                LinearLayout btnBookMark = viewDailog.findViewById(R.id.btnBookMark);
                LinearLayout btnDownload = viewDailog.findViewById(R.id.btnDownload);
                LinearLayout btnView = viewDailog.findViewById(R.id.btnView);
                TextView tvBookName = viewDailog.findViewById(R.id.tvTitle);
                TextView tvUploadBy = viewDailog.findViewById(R.id.tvUploadBy);
                tvBookName.setText(dataList.get(position).getName());

                String upload_by = dataList.get(position).getUploadBy();
                // An empty uploader name is shown as Admin.
                if(upload_by.isEmpty()){
                    tvUploadBy.setText("Uploaded By : Admin");
                }else {
                    tvUploadBy.setText("Uploaded By : "+upload_by);
                }

                alertbuilder.setCancelable(true);
                // The new dialog is stored in the shared field before showing, so the bookmark
                // listener below dismisses this dialog.
                alertDialog = alertbuilder.create();
                alertDialog.show();

                // Scales from nothing to full size around each button's centre. nextInt(501) gives
                // a duration from 0 to 500 ms, and the three buttons share this one animation, so
                // they grow together.
                ScaleAnimation scaleAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                scaleAnim.setDuration(new Random().nextInt(501));
                btnView.startAnimation(scaleAnim);
                btnDownload.startAnimation(scaleAnim);
                btnBookMark.startAnimation(scaleAnim);

                btnBookMark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog closes before the request is sent, so the result toast
                        // appears over the list.
                        alertDialog.dismiss();
                        add_BookMark(PreferenceUtils.getUserId(), dataList.get(position).getBookId());
                    }
                });
                btnDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // No extras are passed, and the dialog stays open behind the new screen.
                        Intent in =new Intent(mContext,DownloadActivity.class);
                        mContext.startActivity(in);

                    }
                });
                btnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Pdf_View_Activity receives the book's URL and id as the "URL" and
                        // "BOOK_ID" extras.
                        Intent in =new Intent(mContext,Pdf_View_Activity.class);
                        in.putExtra("URL",dataList.get(position).getUrl());
                        in.putExtra("BOOK_ID",dataList.get(position).getBookId());
                        mContext.startActivity(in);
                    }
                });
            }
        });
    }



    /**
     * The login check reads PreferenceUtils.getUserId(), not the userId argument. Only a status
     * that parses to a number above zero shows a toast; zero or negative passes silently.
     */
    private void add_Ratting(String userId, String bookId, float rat) {
        if (!PreferenceUtils.getUserId().isEmpty()) {
            apiService.add_book_ratting(userId,bookId,rat).enqueue(new Callback<MMD_Responce>() {
                @Override
                public void onResponse(Call<MMD_Responce> call, Response<MMD_Responce> response) {
                    if (response.body() == null) {
                        return;
                    }
                    if(Integer.parseInt(response.body().getStatus())>0 ){
                        Toast toast = Toast.makeText(mContext.getApplicationContext(), "Successfully Submited.", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }

                @Override
                public void onFailure(Call<MMD_Responce> call, Throwable t) {
                    Log.e(">>", t.toString());

                }
            });
        }else {
            // With no stored user id nothing is sent, and the user only sees this prompt.
            Toast.makeText(mContext, "Please Login to Rate", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A status above zero means added, and any other number is shown as already bookmarked.
     * Without a stored user id the login screen opens instead of sending a request.
     */
    private void add_BookMark(String userId, String bookId) {

        if (!PreferenceUtils.getUserId().isEmpty()) {
            apiService.add_user_bookmak(userId,  bookId).enqueue(new Callback<MMD_Responce>() {
                @Override
                public void onResponse(Call<MMD_Responce> call, Response<MMD_Responce> response) {
                    if (response.body() == null) {
                        return;
                    }
                    if(Integer.parseInt(response.body().getStatus())>0 ){
                        Toast toast = Toast.makeText(mContext.getApplicationContext(), "Successfully added to your BookMark", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER,0,0);
                        toast.show();
                    }else {
                        Toast toast = Toast.makeText(mContext.getApplicationContext(), "Already Present in your BookMark", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER,0,0);
                        toast.show();
                    }
                }

                @Override
                public void onFailure(Call<MMD_Responce> call, Throwable t) {
                    Log.e(">>", t.toString());

                }
            });
        }
else {

                mContext.startActivity(new Intent(mContext, LoginActivity.class));
        }
    }

    @Override
    public int getItemCount() {
        return (null != dataList ? dataList.size() : 0);
    }

    /**
     * Caches the card's views. myview is the card's root and serves as the click target for the
     * dialog.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {
        protected ImageView itemImage;
        protected TextView tvTitle;
        protected View myview;

        public ItemRowHolder(View view) {
            super(view);

            myview = view;
            this.tvTitle = view.findViewById(R.id.tvTitle);
            this.itemImage = view.findViewById(R.id.itemImage);
        }

    }

}

/*
 * Lists notices as cards showing title, branch, date and an optional notice number, and opens the
 * tapped notice's URL in Notice_View_Activity. Nothing here touches the network or preferences:
 * each row is filled directly from the Books list, and new rows scale in once through
 * setAnimation.
 */
package com.n9x.mmdexam.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.recyclerview.widget.RecyclerView;

import com.n9x.mmdexam.Activity.Notice_View_Activity;
import com.n9x.mmdexam.Model.Books;
import com.n9x.mmdexam.R;

import java.util.List;
import java.util.Random;

public class Recycler_Order_Adapter extends RecyclerView.Adapter<View_Holder> {
    List<Books> dataSet;
    Activity activity;

    /**
     * Highest position animated so far; -1 lets row 0 animate on its first bind.
     */
    private int lastPosition = -1;

    public Recycler_Order_Adapter(List<Books> dataset, Activity mainActivity) {
        this.dataSet = dataset;
        activity = mainActivity;
    }

    @Override
    public View_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The order_view layout supplies the tvBranch, tvDate and notice_no views filled below.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_view, parent, false);
        return new View_Holder(v);
    }

    @Override
    public void onBindViewHolder(final View_Holder holder, final int position) {
        holder.tvTitle.setText(dataSet.get(position).getTitle());
        holder.tvBranch.setText(dataSet.get(position).getBranch_name());
        holder.tvDate.setText(dataSet.get(position).getDate());

        try
        {
            // A notice number of exactly one space is shown as is, without the prefix. Any
            // exception here, such as a null number, hides the field; a recycled row shows it again.
            holder.notice_no.setVisibility(View.VISIBLE);
            if (dataSet.get(position).getNoticeNo().equals(" ")) {
                holder.notice_no.setText(dataSet.get(position).getNoticeNo());
            } else {
                holder.notice_no.setText("Notice No : "+dataSet.get(position).getNoticeNo());
            }
        } catch (Exception e) {
            holder.notice_no.setVisibility(View.GONE);
        }

        setAnimation(holder.mcardview, position);

        // The captured position picks the notice, so a tap anywhere on myview opens the notice
        // that was at that position when the row was bound.
        holder.myview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url=dataSet.get(position).getUrl();
                Log.e(">>", "onClick: "+url);
                Intent intent = new Intent(activity, Notice_View_Activity.class);
                intent.putExtra("URL", url);
                // BOOK_ID is always "0" here. The extra keys are the same "URL" and "BOOK_ID" that
                // the book adapters pass to Pdf_View_Activity.
                intent.putExtra("BOOK_ID", "0");
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Example: after rows 0 to 3 are shown, lastPosition is 3. Row 1 rebinds without animating,
     * while row 4 scales in over 0 to 500 ms and sets lastPosition to 4.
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

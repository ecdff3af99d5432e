/*
 * Lists notices as cards showing title, branch, date and an optional notice number. Tapping a card
 * opens Notice_View_Activity with the item's URL and a BOOK_ID of "0". Each card scales in from
 * its centre only the first time its position is passed while scrolling down. lastPosition records
 * the highest position animated so far, so cards revisited on the way back up are not animated
 * again.
 */
package com.n9x.mmdexam.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;

import androidx.recyclerview.widget.RecyclerView;

import com.n9x.mmdexam.Activity.Notice_View_Activity;
import com.n9x.mmdexam.Model.Books;
import com.n9x.mmdexam.R;

import java.util.List;
import java.util.Random;

public class Search_Order_Adapter extends RecyclerView.Adapter<View_Holder> {

    List<Books> dataSet;

    Activity activity;
    /**
     * Starts at -1 so the card at position 0 animates too.
     */
    private int lastPosition = -1;

    public Search_Order_Adapter(List<Books> dataSet,  Activity activity) {
        this.dataSet = dataSet;


        this.activity = activity;
    }

    @Override
    public View_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_view, parent, false);

        return new View_Holder(view);
    }

    @Override
    public void onBindViewHolder(View_Holder holder, final int position) {

        holder.tvTitle.setText(dataSet.get(position).getTitle());
        holder.tvBranch.setText(dataSet.get(position).getBranch_name());
        holder.tvDate.setText(dataSet.get(position).getDate());

        // A null notice number empties the field. A single space is shown as it is, without the
        // "Notice No : " prefix.
        if(dataSet.get(position).getNoticeNo()!=null){
           if (dataSet.get(position).getNoticeNo().equals(" ")){
                holder.notice_no.setText(dataSet.get(position).getNoticeNo());
            }else {
                holder.notice_no.setText("Notice No : " + dataSet.get(position).getNoticeNo());
            }
        } else {
            holder.notice_no.setText("");
        }

        // The animation is applied to the card view while the click listener goes on the row root.
        setAnimation(holder.mcardview, position);

        holder.myview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in =new Intent(activity,Notice_View_Activity.class);
                in.putExtra("URL",dataSet.get(position).getUrl());
                // Notices carry no book id, so the string "0" is sent in its place.
                in.putExtra("BOOK_ID","0");
                activity.startActivity(in);
            }
        });

    }

    /**
     * Animates only positions beyond the highest seen. Example: after positions 0 to 5 appear,
     * lastPosition is 5; scrolling back to 3 does nothing, and reaching 6 animates it and sets
     * lastPosition to 6. Durations are random, from 0 to 500 ms.
     */
    private void setAnimation(View view, int position) {
        if (position > lastPosition) {
            ScaleAnimation scaleAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scaleAnim.setDuration(new Random().nextInt(501));
            view.startAnimation(scaleAnim);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        // dataSet is not null-checked here, so the adapter needs a non-null list.
        return dataSet.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}

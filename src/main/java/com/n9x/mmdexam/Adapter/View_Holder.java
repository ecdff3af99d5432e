/*
 * Caches a row's views for an adapter: the constructor looks each one up once by ID in the
 * inflated root and keeps the root itself, so binding code can fill the row without searching the
 * layout again.
 */
package com.n9x.mmdexam.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.n9x.mmdexam.R;

public class View_Holder extends RecyclerView.ViewHolder {
    protected TextView tvTitle;
    protected ImageView mitemImage, btnDelete;
    protected View myview;
    CardView mcardview;
    View rootView;
    TextView tvBranch, notice_no, tvDate, tvUpdate;
    ImageView imageView;

    public View_Holder(View rootView) {
        super(rootView);
        this.rootView = rootView;
        // rootView and myview both refer to the same root view; findViewById returns null for any
        // ID the inflated layout lacks.
        this.myview = rootView;
        this.tvTitle = rootView.findViewById(R.id.tvTitle);

        this.mitemImage = rootView.findViewById(R.id.itemImage);
        this.btnDelete = rootView.findViewById(R.id.btnDelete);

        this.mcardview = rootView.findViewById(R.id.cardview);

        this.tvBranch = rootView.findViewById(R.id.tvBranch);
        this.notice_no = rootView.findViewById(R.id.notice_no);
        this.tvDate = rootView.findViewById(R.id.tvDate);
    }
}

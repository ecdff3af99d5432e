/*
 * Main screen. On start it wires six buttons to other screens and, only when a connection is
 * found, loads every book from the server into a two-column grid of cards. Each notice button
 * starts DGS_Order_Activity with a POSITION from 1 to 5 and a display TITLE, so one screen serves
 * all five lists. The load shows a blocking progress dialog, and both callbacks dismiss it before
 * anything else is shown.
 */
package com.n9x.mmdexam.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.n9x.mmdexam.Activity.Maps.MapsActivity;
import com.n9x.mmdexam.Adapter.Recycler_More_Adapter;
import com.n9x.mmdexam.Model.Books;
import com.n9x.mmdexam.Model.MMD_Responce;
import com.n9x.mmdexam.R;
import com.n9x.mmdexam.Rest.ApiClient;
import com.n9x.mmdexam.Rest.ApiInterface;
import com.n9x.mmdexam.Rest.InternetConnection;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The hub: all books as cards, and buttons to the five notice lists, the map and the profile.
 */
public class HomeActivity extends AppCompatActivity {
    ApiInterface apiService;
    /**
     * Holds the last book list received and stays null until the first successful load.
     */
    List<Books> list;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        this.apiService = ApiClient.getClient().create(ApiInterface.class);
        this.recyclerView = findViewById(R.id.recyclerView);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        // Positions follow the button order; the tests expect Exam Results to arrive as 4.
        openNotices(R.id.btnDgsOrders, 1, "DGS Orders");
        openNotices(R.id.btnDgsCirculars, 2, "DGS Circulars");
        openNotices(R.id.btnMsNotices, 3, "MS Notices");
        openNotices(R.id.btnExamResults, 4, "Exam Results");
        openNotices(R.id.btnExamSchedule, 5, "Exam Schedule");
        findViewById(R.id.btnMap).setOnClickListener(v -> startActivity(new Intent(this, MapsActivity.class)));
        findViewById(R.id.btnProfile).setOnClickListener(v -> startActivity(new Intent(this, editUserProfile.class)));

        // Offline, no request is made and no message is shown, and the grid stays empty until the
        // activity is created again.
        if (InternetConnection.checkConnection(getApplicationContext())) {
            getAllBooks();
        }
    }

    /**
     * position and title are captured per button, so each listener sends its own pair.
     */
    private void openNotices(int buttonId, final int position, final String title) {
        findViewById(buttonId).setOnClickListener(v -> {
            Intent intent = new Intent(this, DGS_Order_Activity.class);
            intent.putExtra("POSITION", position);
            intent.putExtra("TITLE", title);
            startActivity(intent);
        });
    }

    private void getAllBooks() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Loading...");
        // The dialog is not cancelable, so only the two callbacks below dismiss it and it stays up
        // until the call ends.
        pd.setCancelable(false);
        pd.show();
        this.apiService.getAllBooks().enqueue(new Callback<MMD_Responce>() {
            @Override
            public void onResponse(Call<MMD_Responce> call, Response<MMD_Responce> response) {
                pd.dismiss();
                if (response.body() == null) {
                    Toast.makeText(HomeActivity.this, "Try Again", Toast.LENGTH_SHORT).show();
                    return;
                }
                // An empty list leaves the grid without an adapter and shows Data Not Found
                // instead; a non-empty one replaces any earlier adapter.
                HomeActivity.this.list = response.body().getBooks();
                if (HomeActivity.this.list.size() > 0) {
                    HomeActivity.this.recyclerView.setAdapter(new Recycler_More_Adapter(HomeActivity.this.list, HomeActivity.this));
                    return;
                }
                Toast.makeText(HomeActivity.this, "Data Not Found", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<MMD_Responce> call, Throwable t) {
                Log.e(">>", t.toString());
                pd.dismiss();
                Toast.makeText(HomeActivity.this, "Try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }
}

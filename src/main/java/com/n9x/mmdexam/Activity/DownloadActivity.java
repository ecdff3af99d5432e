/*
 * Fetches the signed-in user's history rows from the server and shows them in a two-column grid,
 * building a new Recycler_History_Adapter on each load. onCreate builds the API service and the
 * list, then starts the first load. After a server-side delete the adapter calls deleteContact,
 * which repeats the same load so the grid matches the server again.
 */
package com.n9x.mmdexam.Activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.n9x.mmdexam.Adapter.Recycler_History_Adapter;
import com.n9x.mmdexam.Model.MMD_Responce;
import com.n9x.mmdexam.R;
import com.n9x.mmdexam.Rest.ApiClient;
import com.n9x.mmdexam.Rest.ApiInterface;
import com.n9x.mmdexam.Utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's reading history from the server; Recycler_History_Adapter deletes rows.
 */
public class DownloadActivity extends AppCompatActivity {
    ApiInterface apiService;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        this.apiService = ApiClient.getClient().create(ApiInterface.class);
        this.recyclerView = findViewById(R.id.recyclerView);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        get_user_history();
    }

    /**
     * Called by the adapter after a row was deleted on the server: the list is loaded again.
     */
    public void deleteContact(int status) {
        // The status argument is not read, so any call triggers a full reload that replaces the
        // adapter.
        get_user_history();
    }

    private void get_user_history() {
        this.apiService.get_user_history(PreferenceUtils.getUserId()).enqueue(new Callback<MMD_Responce>() {
            @Override
            public void onResponse(Call<MMD_Responce> call, Response<MMD_Responce> response) {
                // Retrofit gives a null body for non-2xx answers, so such an answer gets the same
                // toast as a network failure.
                if (response.body() == null) {
                    Toast.makeText(DownloadActivity.this, "Try Again", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The adapter is set before the emptiness check, so an empty answer also clears
                // rows from an earlier load, for example after the last row is deleted.
                DownloadActivity.this.recyclerView.setAdapter(new Recycler_History_Adapter(response.body().getBooks(), DownloadActivity.this));
                if (response.body().getBooks().isEmpty()) {
                    Toast.makeText(DownloadActivity.this, "Data Not Found", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MMD_Responce> call, Throwable t) {
                Log.e(">>", t.toString());
                Toast.makeText(DownloadActivity.this, "Try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }
}

package com.n9x.mmdexam.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Every answer of mmd_api.php: a numeric status text, a rating average and a list of rows.
 */
public class MMD_Responce {
    @SerializedName("status")
    private String status;
    @SerializedName("average")
    private float average;
    @SerializedName("data")
    private List<Books> books;

    public String getStatus() {
        return status;
    }

    public float getAverage() {
        return average;
    }

    public List<Books> getBooks() {
        return books;
    }
}

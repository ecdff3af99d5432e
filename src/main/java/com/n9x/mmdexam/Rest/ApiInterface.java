/*
 * Declares the Retrofit endpoints the app calls. Most are GET requests to one PHP script, whose f
 * query parameter selects the operation, and each is parsed into an MMD_Responce. Method arguments
 * are appended as extra query parameters, so getCatItems("7") requests
 * mmd_api.php?f=get_cat_by_books&cat_id=7 relative to the Retrofit base URL. The two streaming
 * methods instead take a full URL and return the raw response body for file downloads.
 */
package com.n9x.mmdexam.Rest;

import com.n9x.mmdexam.Model.MMD_Responce;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiInterface {


    @GET("mmd_api.php?f=get_all_books")
    Call<MMD_Responce> getAllBooks();

    @GET("mmd_api.php?f=get_dgs_orders")
    Call<MMD_Responce> get_dgs_orders();
    @GET("mmd_api.php?f=get_ms_notice")
    Call<MMD_Responce> get_ms_notice();
    @GET("mmd_api.php?f=get_dgs_circular")
    Call<MMD_Responce> get_dgs_circular();
    @GET("mmd_api.php?f=get_cat_by_books")
    Call<MMD_Responce> getCatItems(@Query("cat_id") String cat_id);

    /**
     * The float is sent as its text form, so 4.5 becomes ratingNumber=4.5.
     */
    @GET("mmd_api.php?f=add_book_ratting")
    Call<MMD_Responce> add_book_ratting(@Query("user_id") String user_id,@Query("book_id") String book_id,@Query("ratingNumber") float ratingNumber);

    @GET("mmd_api.php?f=count_download")
    Call<MMD_Responce> count_download(@Query("book_id") String book_id);

    @GET("mmd_api.php?f=get_user_history")
    Call<MMD_Responce> get_user_history(@Query("user_id") String user_id);

    @GET("mmd_api.php?f=get_user_bookmark")
    Call<MMD_Responce> get_user_bookmark(@Query("user_id") String user_id);

    @GET("mmd_api.php?f=get_exam_result")
    Call<MMD_Responce> get_exam_result();

    @GET("mmd_api.php?f=get_exam_sched")
    Call<MMD_Responce> get_exam_sched();

    @GET("mmd_api.php?f=user_registration")
    Call<MMD_Responce> user_registration(@Query("email") String email);

    @GET("mmd_api.php?f=getRatingAverage")
    Call<MMD_Responce> getRatingAverage(@Query("book_id") String book_id);

    @GET("mmd_api.php?f=add_user_history")
    Call<MMD_Responce> add_user_history(@Query("user_id") String user_id,@Query("book_id") String book_id);

    @GET("mmd_api.php?f=add_user_bookmak")
    Call<MMD_Responce> add_user_bookmak(@Query("user_id") String user_id,@Query("book_id") String book_id);

    /**
     * Deletion is by the record's own id, not by the user or book id.
     */
    @GET("mmd_api.php?f=delete_user_bookmak")
    Call<MMD_Responce> delete_user_bookmak(@Query("id") String id);

    @GET("mmd_api.php?f=delete_user_history")
    Call<MMD_Responce> delete_user_history(@Query("id") String id);

    @Streaming
    @GET
    Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);

    @Streaming
    @GET
    Call<ResponseBody> downloadFileSync(@Url String fileUrl);
}

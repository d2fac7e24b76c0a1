/*
 * Declares the Retrofit calls the app makes to its backend. Each path resolves against the base
 * URL of whatever Retrofit instance builds this interface. Each method returns a Call that does
 * nothing until it is executed or enqueued. Form-encoded methods send their arguments as named
 * form fields, while login sends a whole Users object as the request body.
 */
package com.obletro.user.magazineapp.API;

import com.obletro.user.magazineapp.Model.Redaksi;
import com.obletro.user.magazineapp.Model.Respone;
import com.obletro.user.magazineapp.Model.ResponeComment;
import com.obletro.user.magazineapp.Model.ResponeEdition;
import com.obletro.user.magazineapp.Model.ResponeMessage;
import com.obletro.user.magazineapp.Model.ResponeNews;
import com.obletro.user.magazineapp.Model.Users;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface APIInterface {

    /**
     * The body is not form-encoded, so the Retrofit instance needs a converter that can serialize
     * Users.
     */
    @POST("login.php")
    Call<Respone> login(@Body Users users);

    @FormUrlEncoded
    @POST("user_controller/registrationUser")
    Call<Respone> registration(@Field("username") String username, @Field("nama") String nama, @Field("email") String email, @Field("password") String password);

    @GET("message_controller/getAllMessage")
    Call<ResponeMessage> responeMessage();

    @GET("edition_controller/getEdition")
    Call<ResponeEdition> getEdition();

    @GET("news_controller/getRedaksiHcNews")
    Call<Redaksi> getRedaksi();

    @FormUrlEncoded
    @POST("news_controller/searchNews")
    Call<ResponeNews> getNews(@Field("keyword") String keyword);

    /**
     * Both fetching and adding comments send the news id under the form name news_id, whatever the
     * Java parameter is called.
     */
    @FormUrlEncoded
    @POST("comment_controller/getComments")
    Call<ResponeComment> getComment(@Field("news_id") String id_news);

    @FormUrlEncoded
    @POST("comment_controller/addComment")
    Call<ResponeComment> addComment(@Field("news_id") String id_news, @Field("username") String username, @Field("comment") String comment);

    @FormUrlEncoded
    @POST("comment_controller/deleteComment")
    Call<ResponeComment> deleteComment(@Field("comment_id") String id_comment);
}

/*
 * Declares the Retrofit calls to the admin backend, each path relative to the base URL given by
 * the caller's Retrofit builder. The form-encoded POSTs send their parameters as fields in the
 * request body, while the two GETs send none.
 */
package com.obletro.user.magazineapp.Admin.Interface;

import com.obletro.user.magazineapp.Admin.Model.Data;
import com.obletro.user.magazineapp.Admin.Model.Datum;
import com.obletro.user.magazineapp.Admin.Model.Login;
import com.obletro.user.magazineapp.Admin.Model.NewsAnalytic;
import com.obletro.user.magazineapp.Admin.Model.UserAccounts;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface AdminService {

    @FormUrlEncoded
    @POST("admin_controller/adminLogin")
    Call<Login> adminLogin(@Field("username") String username,
                           @Field("password") String password);

    /**
     * Reply is parsed into NewsAnalytic by the Gson converter.
     */
    @GET("admin_controller/getNewsAnalytic")
    Call<NewsAnalytic> newsAnalytic();

    /**
     * Called by UserAnalyticFragment; the reply carries counts and the inactive user list.
     */
    @GET("admin_controller/getUserAnalytic")
    Call<UserAccounts> userAnalytic();

    /**
     * Account actions keyed by email all return the generic Data status reply.
     */
    @FormUrlEncoded
    @POST("admin_controller/deleteAccount")
    Call<Data> deleteAccount(@Field("email") String email);

    @FormUrlEncoded
    @POST("admin_controller/checkAccount")
    Call<Datum> checkAccount(@Field("email") String email);

    @FormUrlEncoded
    @POST("admin_controller/activateAccount")
    Call<Data> activateAccount(@Field("email") String email);

    @FormUrlEncoded
    @POST("admin_controller/changeUserPassword")
    Call<Data> changePasswordAccount(@Field("email") String email,
                                     @Field("password") String password);

}

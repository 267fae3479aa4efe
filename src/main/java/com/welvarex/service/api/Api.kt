/*
 * Declares the Retrofit HTTP interface the app uses for sign-in, product lookup, service requests
 * and their conversations, cleaning activity and the user's profile. Each method only builds a
 * Call: nothing is sent until the caller executes or enqueues it, and the response body is then
 * converted to the declared response type. Path placeholders are filled from @Path arguments, and
 * query strings from @QueryMap maps.
 */
package com.welvarex.service.api

import com.welvarex.service.model.request.ChangePwRequest
import com.welvarex.service.model.request.CleaningRequest
import com.welvarex.service.model.request.FCMRequest
import com.welvarex.service.model.request.LoginRequest
import com.welvarex.service.model.request.LogoutRequest
import com.welvarex.service.model.request.MessageRequest
import com.welvarex.service.model.request.StopServiceRequest
import com.welvarex.service.model.response.BarcodeResponse
import com.welvarex.service.model.response.CleaningResponse
import com.welvarex.service.model.response.DefaultResponse
import com.welvarex.service.model.response.InformationResponse
import com.welvarex.service.model.response.LoginResponse
import com.welvarex.service.model.response.MessageResponse
import com.welvarex.service.model.response.OperatorResponse
import com.welvarex.service.model.response.ProductDetailResponse
import com.welvarex.service.model.response.ProductListResponse
import com.welvarex.service.model.response.ProductResponse
import com.welvarex.service.model.response.ProfileResponse
import com.welvarex.service.model.response.ServiceRequestDetailResponse
import com.welvarex.service.model.response.ServiceRequestResponse
import com.welvarex.service.model.response.ServiceRequestTypeResponse

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * Every annotation holds a full absolute URL, which Retrofit uses as is instead of resolving it
 * against a base URL, so changing the host means editing each endpoint.
 */
interface Api {
    @POST("https://shop.example/api/v1/auth/signin/service")
    fun login(@Body body: LoginRequest): Call<LoginResponse>

    /**
     * Each map entry becomes one query parameter, so paging and filter keys are chosen by the
     * caller rather than fixed here.
     */
    @GET("https://shop.example/api/v1/product")
    fun listProduct(@QueryMap params:Map<String, String>): Call<ProductListResponse>

    @GET("https://shop.example/api/v1/product/sub-category/{category}")
    fun product(@Path("category") category: String): Call<ProductResponse>

    @POST("https://shop.example/api/v1/auth/token/fcm")
    fun saveToken(@Body body: FCMRequest): Call<DefaultResponse>

    @GET("https://shop.example/api/v1/service-request")
    fun serviceRequest(@QueryMap params:Map<String, String>): Call<ServiceRequestResponse>

    /**
     * The id replaces the placeholder in the path; the confirm and stop calls below address the
     * same request by that id with a POST.
     */
    @GET("https://shop.example/api/v1/service-request/{id}")
    fun detailServiceRequest(@Path("id") id: Int): Call<ServiceRequestDetailResponse>

    @POST("https://shop.example/api/v1/service-request/{id}/confirm")
    fun confirmServiceRequest(@Path("id") id: Int): Call<DefaultResponse>

    /**
     * Reading and sending messages share one path and differ only by HTTP method: this GET takes
     * query parameters, and the POST below takes a MessageRequest body.
     */
    @GET("https://shop.example/api/v1/conversation/{id}")
    fun message(@Path("id") id: Int, @QueryMap params:Map<String,String>): Call<MessageResponse>

    @GET("https://shop.example/api/v1/service-information")
    fun information(): Call<InformationResponse>

    @POST("https://shop.example/api/v1/conversation/{id}")
    fun message_send(@Path("id") id: Int,@Body body: MessageRequest): Call<DefaultResponse>

    /**
     * Sent as a multipart form whose parts the caller builds with their names; file is nullable
     * and Retrofit drops a null part, so a request can go without an attachment.
     */
    @Multipart
    @POST("https://shop.example/api/v1/service-request")
    fun sendServiceRequest(
            @Part order_item_id: MultipartBody.Part,
            @Part type_id: MultipartBody.Part,
            @Part longitude: MultipartBody.Part,
            @Part latitude: MultipartBody.Part,
            @Part location_address: MultipartBody.Part,
            @Part description: MultipartBody.Part,
            @Part preferred_at: MultipartBody.Part,
            @Part file: MultipartBody.Part?
    ): Call<DefaultResponse>

    @GET("https://shop.example/api/v1/service-request/type")
    fun serviceRequestType(): Call<ServiceRequestTypeResponse>

    @GET("https://shop.example/api/v1/order/item/{code}")
    fun scan(@Path("code") code:String): Call<BarcodeResponse>

    @POST("https://shop.example/api/v1/service-request/{id}/stop")
    fun stopServiceRequest(@Path("id") id: Int, @Body body: StopServiceRequest): Call<DefaultResponse>

    @GET("https://shop.example/api/v1/user/operators")
    fun operator(): Call<OperatorResponse>

    /**
     * checkCleaning reads cleaning activity, while cleaning posts a CleaningRequest for the
     * activity whose id is in the path.
     */
    @GET("https://shop.example/api/v1/cleaning-activity")
    fun checkCleaning(): Call<CleaningResponse>

    @POST("https://shop.example/api/v1/cleaning-activity/{id}")
    fun cleaning(@Path("id") id: Int, @Body body: CleaningRequest): Call<DefaultResponse>

    @POST("https://shop.example/api/v1/auth/signout")
    fun logout(@Body body: LogoutRequest): Call<DefaultResponse>

    @POST("https://shop.example/api/v1/user/password")
    fun changepw(@Body body: ChangePwRequest): Call<DefaultResponse>

    @GET("https://shop.example/api/v1/user/profile")
    fun profile(): Call<ProfileResponse>

    @GET("https://shop.example/api/v1/product/{product}")
    fun detailProduct(@Path("product") product: Int): Call<ProductDetailResponse>
}

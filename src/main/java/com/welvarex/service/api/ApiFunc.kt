/*
 * Wraps the calls of the Retrofit `Api` interface so screens get their results through a
 * `ResponseRequest` callback. Each method builds its input (a request object, a string query map
 * or multipart parts), queues the call without blocking, and sorts the outcome into one of three
 * callbacks. A transport failure goes to `error`. A missing response or any status other than 200
 * goes to `failed`, except in `login`, which sends a missing response to `error`. A 200 goes to
 * `success` with the HTTP reason phrase and the parsed body. Only `login` uses the client built
 * without a token; every other method uses the client built from the constructor token.
 */
package com.welvarex.service.api

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.provider.Settings
import android.util.Log

import com.welvarex.service.R
import com.welvarex.service.callback.ResponseRequest
import com.welvarex.service.lib.RetrofitGenerator
import com.welvarex.service.model.request.ChangePwRequest
import com.welvarex.service.model.request.CleaningRequest
import com.welvarex.service.model.request.FCMRequest
import com.welvarex.service.model.request.LoginRequest
import com.welvarex.service.model.request.LogoutRequest
import com.welvarex.service.model.request.MessageRequest
import com.welvarex.service.model.request.ServiceRequest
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

import java.util.HashMap

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * `context` is used only to look up localized message strings. When it is null, every callback
 * message is an empty string and the calls still run. `token` is read once, when `serviceAuth` is
 * initialized below.
 */
class ApiFunc(val context: Context?, val token: String) {
    /**
     * The setter is private, so code outside the class can change this value only through
     * `setActivity`.
     */
    var activity : Activity? = null
        private set
    private val TAG = ApiFunc::class.java.simpleName

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }
    /**
     * This client is created from `RetrofitGenerator.service()` with no token. In this class, only
     * `login` sends requests through it.
     */
    val service = RetrofitGenerator.service().create(Api::class.java)
    /**
     * Built once at construction from the constructor `token`. The token cannot be swapped later,
     * so after a new login a new `ApiFunc` has to be created for authenticated calls to carry the
     * new token. Both clients are created eagerly, even when an instance only ever calls one of
     * them.
     */
    val serviceAuth = RetrofitGenerator.service(token).create(Api::class.java)

    /**
     * Sends the employee number and password in a `LoginRequest` body through the client built
     * without a token. Unlike the other methods, a null response is reported through `error`
     * rather than `failed`.
     */
    fun login(callback: ResponseRequest<LoginResponse>, employee_number: String, password: String){
        var request = LoginRequest()
        request.employee_number = employee_number
        request.password = password
        // `enqueue` returns right away. Retrofit later calls exactly one of `onFailure` or
        // `onResponse`, so the caller must not expect a result when `login` returns.
        service.login(request).enqueue(object : Callback<LoginResponse> {
            // Retrofit calls this when the request could not be carried out or its response could
            // not be handled, such as a network error. This is the only method in the class that
            // logs the throwable before reporting it.
            override fun onFailure(call: Call<LoginResponse>?, t: Throwable?) {
                Log.e("failure",t.toString())
                // The same null-context guard is repeated in every branch of this class. With a
                // context, the user sees the localized generic failure text; without one, the
                // message is empty.
                val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                callback.error(msg)
            }

            override fun onResponse(call: Call<LoginResponse>?, response: Response<LoginResponse>?) {
                // Here a null response is treated like a transport failure (`error`). The other
                // methods in this class route the same case to `failed`.
                if (response == null) {
                    val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                    callback.error(msg)
                } else {
                    // Only exactly 200 counts as success. For example, a 201, 204, 401 or 500 all
                    // take this branch and reach `failed` with the generic text, and no detail
                    // from the error body is passed on.
                    if (response.code() != 200) {
                        val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                        callback.failed(msg)
                    } else {
                        // `response.message()` is the HTTP reason phrase from the status line, not
                        // a field of the parsed body. The body is handed over as non-null.
                        callback.success(response.message(), response.body()!!)
                    }
                }
            }
        })
    }

    /**
     * Fetches the profile with the authenticated client and takes no arguments. It follows the
     * three-way split described at the top: `error` for a transport failure, `failed` for a null
     * response or non-200, `success` otherwise.
     */
    fun profile(callback: ResponseRequest<ProfileResponse>){
        serviceAuth.profile().enqueue(object : Callback<ProfileResponse> {
            override fun onFailure(call: Call<ProfileResponse>?, t: Throwable?) {
                val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                callback.error(msg)
            }

            // From this method onward, a null response is reported through `failed`, not `error`.
            override fun onResponse(call: Call<ProfileResponse>?, response: Response<ProfileResponse>?) {
                if (response == null) {
                    val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                    callback.failed(msg)
                } else {
                    if (response.code() != 200) {
                        val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                        callback.failed(msg)
                    } else {
                        callback.success(response.message(), response.body()!!)
                    }
                }
            }
        })
    }

    /**
     * Copies the old, new and retyped passwords into a `ChangePwRequest` as given. No local check
     * that `new_pw` equals `retype_pw` happens here, so any mismatch is left to the server to
     * reject.
     */
    fun changepw(callback: ResponseRequest<DefaultResponse>, old_pw: String, new_pw: String, retype_pw: String){
        var request = ChangePwRequest()
        request.old_password = old_pw
        request.new_password = new_pw
        request.confirm_password = retype_pw
        serviceAuth.changepw(request).enqueue(object : Callback<DefaultResponse> {
            override fun onFailure(call: Call<DefaultResponse>?, t: Throwable?) {
                val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                callback.error(msg)
            }

            override fun onResponse(call: Call<DefaultResponse>?, response: Response<DefaultResponse>?) {
                if(response == null){
                    val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                    callback.failed(msg)
                }else {
                    if (response.code() != 200) {
                        // This is the one non-200 branch in the class that uses `error_change_pw`
                        // instead of the generic text. A null response above still uses the
                        // generic string.
                        val msg = if (context != null) context.getString(R.string.error_change_pw) else ""
                        callback.failed(msg)
                    } else {
                        callback.success(response.message(),response.body()!!)
                    }
                }
            }
        })
    }

    /**
     * The page number is turned into a string query value. For example, `page = 3` becomes
     * `{"page": "3"}`. `user` is passed to `Api.message` as its own argument, not in the map.
     */
    fun message(callback: ResponseRequest<MessageResponse>, page: Int, user: Int){
        val parameters = HashMap<String, String>()
        parameters["page"] = page.toString()

        // The map is built fresh on each call, so pages requested at the same time do not share
        // parameters.
        serviceAuth.message(user, parameters).enqueue(object : Callback<MessageResponse> {
            override fun onFailure(call: Call<MessageResponse>?, t: Throwable?) {
                val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                callback.error(msg)
            }

            override fun onResponse(call: Call<MessageResponse>?, response: Response<MessageResponse>?) {
                if(response == null){
                    val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                    callback.failed(msg)
                }else {
                    if (response.code() != 200) {
                        val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                        callback.failed(msg)
                    } else {
                        callback.success(response.message(),response.body()!!)
                    }
                }
            }
        })
    }

    /**
     * Wraps the text `s` in a `MessageRequest` and sends it for `user`. On success, the caller
     * gets a `DefaultResponse`, not the updated message list, so it has to call `message` again to
     * see the new entry.
     */
    fun sendMessage(callback: ResponseRequest<DefaultResponse>, s: String, user: Int){
        var request = MessageRequest()
        request.message = s

        serviceAuth.message_send(user, request).enqueue(object : Callback<DefaultResponse> {
            override fun onFailure(call: Call<DefaultResponse>?, t: Throwable?) {
                val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                callback.error(msg)
            }

            override fun onResponse(call: Call<DefaultResponse>?, response: Response<DefaultResponse>?) {
                if(response == null){
                    val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                    callback.failed(msg)
                }else {
                    if (response.code() != 200) {
                        val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                        callback.failed(msg)
                    } else {
                        callback.success(response.message(),response.body()!!)
                    }
                }
            }
        })
    }

    /**
     * Fetches `InformationResponse` with no parameters. It uses the same outcome split as
     * `profile`.
     */
    fun information(callback: ResponseRequest<InformationResponse>){
        serviceAuth.information().enqueue(object : Callback<InformationResponse> {
            override fun onFailure(call: Call<InformationResponse>?, t: Throwable?) {
                val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                callback.error(msg)
            }

            override fun onResponse(call: Call<InformationResponse>?, response: Response<InformationResponse>?) {
                if(response == null){
                    val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                    callback.failed(msg)
                }else{
                    if (response.code() != 200) {
                        val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                        callback.failed(msg)
                    } else {
                        callback.success(response.message(),response.body()!!)
                    }
                }
            }
        })
    }

    /**
     * Passes the scanned `code` to `Api.scan` exactly as received, with no trimming or validation.
     * Empty or malformed codes are left to the server.
     */
    fun scan(callback: ResponseRequest<BarcodeResponse>, code: String){
        serviceAuth.scan(code).enqueue(object : Callback<BarcodeResponse> {
            override fun onFailure(call: Call<BarcodeResponse>?, t: Throwable?) {
                val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                callback.error(msg)
            }

            override fun onResponse(call: Call<BarcodeResponse>?, response: Response<BarcodeResponse>?) {
                if(response == null){
                    val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                    callback.failed(msg)
                }else {
                    if (response.code() != 200) {
                        val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                        callback.failed(msg)
                    } else {
                        callback.success(response.message(),response.body()!!)
                    }
                }
            }
        })
    }

    /**
     * Sends a cleaning update for `item`. The `status` argument is stored in the request's `work`
     * field, and the coordinates and address go in unchanged as strings.
     */
    fun cleaning(callback: ResponseRequest<DefaultResponse>, item: Int, status: Int, longitude: String, latitude: String, location_address: String){
        var request = CleaningRequest()
        request.work = status
        request.longitude = longitude
        request.latitude = latitude
        request.location_address = location_address
        
        // `item` travels as a separate argument to `Api.cleaning`, outside the `CleaningRequest`
        // body.
        serviceAuth.cleaning(item, request).enqueue(object : Callback<DefaultResponse> {
            override fun onFailure(call: Call<DefaultResponse>?, t: Throwable?) {
                val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                callback.error(msg)
            }

            override fun onResponse(call: Call<DefaultResponse>?, response: Response<DefaultResponse>?) {
                if(response == null){
                    val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                    callback.failed(msg)
                }else {
                    if (response.code() != 200) {
                        val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                        callback.failed(msg)
                    } else {
                        callback.success(response.message(),response.body()!!)
                    }
                }
            }
        })
    }

    /**
     * Asks for the current cleaning state through `checkCleaning` with no arguments. The result
     * comes back as `CleaningResponse` on `success`.
     */
    fun checkCleaning(callback: ResponseRequest<CleaningResponse>){
        serviceAuth.checkCleaning().enqueue(object : Callback<CleaningResponse> {
            override fun onFailure(call: Call<CleaningResponse>?, t: Throwable?) {
                val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                callback.error(msg)
            }

            override fun onResponse(call: Call<CleaningResponse>?, response: Response<CleaningResponse>?) {
                if(response == null){
                    val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                    callback.failed(msg)
                }else {
                    if (response.code() != 200) {
                        val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                        callback.failed(msg)
                    } else {
                        callback.success(response.message(),response.body()!!)
                    }
                }
            }
        })
    }

    /**
     * Requests products for a `category` string, passed to `Api.product` unchanged.
     */
    fun product(callback: ResponseRequest<ProductResponse>, category: String){
        serviceAuth.product(category).enqueue(object : Callback<ProductResponse> {
            override fun onFailure(call: Call<ProductResponse>?, t: Throwable?) {
                val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                callback.error(msg)
            }

            override fun onResponse(call: Call<ProductResponse>?, response: Response<ProductResponse>?) {
                if(response == null){
                    val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                    callback.failed(msg)
                }else {
                    if (response.code() != 200) {
                        val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                        callback.failed(msg)
                    } else {
                        callback.success(response.message(),response.body()!!)
                    }
                }
            }
        })
    }

    /**
     * Builds both paging and filter values as strings. For example, `page = 2, subcategory = 7`
     * gives `{"page": "2", "sub_category": "7"}`. The key for the second value is `sub_category`,
     * with an underscore, unlike the parameter name.
     */
    fun listProduct(callback: ResponseRequest<ProductListResponse>, page: Int, subcategory: Int){
        val parameters = HashMap<String, String>()
        parameters["page"] = page.toString()
        parameters["sub_category"] = subcategory.toString()

        serviceAuth.listProduct(parameters).enqueue(object : Callback<ProductListResponse> {
            override fun onFailure(call: Call<ProductListResponse>?, t: Throwable?) {
                val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                callback.error(msg)
            }

            override fun onResponse(call: Call<ProductListResponse>?, response: Response<ProductListResponse>?) {
                if(response == null){
                    val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                    callback.failed(msg)
                }else {
                    if (response.code() != 200) {
                        val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                        callback.failed(msg)
                    } else {
                        callback.success(response.message(),response.body()!!)
                    }
                }
            }
        })
    }

    /**
     * Fetches one product by its integer id, `item`. Outcomes follow the same split as the other
     * authenticated calls.
     */
    fun detailProduct(callback: ResponseRequest<ProductDetailResponse>, item: Int){
        serviceAuth.detailProduct(item).enqueue(object : Callback<ProductDetailResponse> {
            override fun onFailure(call: Call<ProductDetailResponse>?, t: Throwable?) {
                val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                callback.error(msg)
            }

            override fun onResponse(call: Call<ProductDetailResponse>?, response: Response<ProductDetailResponse>?) {
                if(response == null){
                    val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                    callback.failed(msg)
                }else {
                    if (response.code() != 200) {
                        val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                        callback.failed(msg)
                    } else {
                        callback.success(response.message(),response.body()!!)
                    }
                }
            }
        })
    }

    /**
     * `status` is put into the query map as given, next to the stringified page. For example,
     * `page = 1, status = s` sends `{"page": "1", "status": s}`.
     */
    fun listServiceRequest(callback: ResponseRequest<ServiceRequestResponse>, page: Int, status: String){
        val parameters = HashMap<String, String>()
        parameters["page"] = page.toString()
        parameters["status"] = status

        serviceAuth.serviceRequest(parameters).enqueue(object : Callback<ServiceRequestResponse> {
            override fun onFailure(call: Call<ServiceRequestResponse>?, t: Throwable?) {
                val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                callback.error(msg)
            }

            override fun onResponse(call: Call<ServiceRequestResponse>?, response: Response<ServiceRequestResponse>?) {
                if(response == null){
                    val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                    callback.failed(msg)
                }else {
                    if (response.code() != 200) {
                        val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                        callback.failed(msg)
                    } else {
                        callback.success(response.message(),response.body()!!)
                    }
                }
            }
        })
    }

    /**
     * Loads the available service request types with no arguments. The result arrives as
     * `ServiceRequestTypeResponse`.
     */
    fun listServiceRequestType(callback: ResponseRequest<ServiceRequestTypeResponse>){
        serviceAuth.serviceRequestType().enqueue(object : Callback<ServiceRequestTypeResponse> {
            override fun onFailure(call: Call<ServiceRequestTypeResponse>?, t: Throwable?) {
                val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                callback.error(msg)
            }

            override fun onResponse(call: Call<ServiceRequestTypeResponse>?, response: Response<ServiceRequestTypeResponse>?) {
                if(response == null){
                    val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                    callback.failed(msg)
                }else {
                    if (response.code() != 200) {
                        val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                        callback.failed(msg)
                    } else {
                        callback.success(response.message(),response.body()!!)
                    }
                }
            }
        })
    }

    /**
     * Sends a service request as multipart form data. Each field of `item` becomes its own named
     * form part, and the optional `file` part goes along with them in one call.
     */
    fun sendServiceRequest(callback: ResponseRequest<DefaultResponse>, item: ServiceRequest, file: MultipartBody.Part?){
        // Numeric ids are turned into strings before being wrapped. For example, `order_item_id =
        // 15` becomes the form value "15". The text fields below are wrapped as they are.
        var order_item_id = MultipartBody.Part.createFormData("order_item_id", item.order_item_id.toString())
        var type_id = MultipartBody.Part.createFormData("type_id", item.type_id.toString())
        var longitude = MultipartBody.Part.createFormData("longitude", item.longitude)
        var latitude = MultipartBody.Part.createFormData("latitude", item.latitude)
        var location_address = MultipartBody.Part.createFormData("location_address", item.location_address)
        var description = MultipartBody.Part.createFormData("description", item.description)
        var preferred_at = MultipartBody.Part.createFormData("preferred_at", item.preferred_at)

        // The parts are passed in a fixed order that must match the parameter order of
        // `Api.sendServiceRequest`. `file` may be null, and it is forwarded without any check.
        serviceAuth.sendServiceRequest(order_item_id, type_id, longitude, latitude, location_address, description, preferred_at, file).enqueue(object : Callback<DefaultResponse> {
            override fun onFailure(call: Call<DefaultResponse>?, t: Throwable?) {
                val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                callback.error(msg)
            }

            override fun onResponse(call: Call<DefaultResponse>?, response: Response<DefaultResponse>?) {
                if(response == null){
                    val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                    callback.failed(msg)
                }else {
                    if (response.code() != 200) {
                        val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                        callback.failed(msg)
                    } else {
                        callback.success(response.message(),response.body()!!)
                    }
                }
            }
        })
    }

    /**
     * Fetches the detail of one service request by id. Success carries a
     * `ServiceRequestDetailResponse`.
     */
    fun detailServiceRequest(callback: ResponseRequest<ServiceRequestDetailResponse>, item: Int){
        serviceAuth.detailServiceRequest(item).enqueue(object : Callback<ServiceRequestDetailResponse> {
            override fun onFailure(call: Call<ServiceRequestDetailResponse>?, t: Throwable?) {
                val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                callback.error(msg)
            }

            override fun onResponse(call: Call<ServiceRequestDetailResponse>?, response: Response<ServiceRequestDetailResponse>?) {
                if(response == null){
                    val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                    callback.failed(msg)
                }else {
                    if (response.code() != 200) {
                        val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                        callback.failed(msg)
                    } else {
                        callback.success(response.message(),response.body()!!)
                    }
                }
            }
        })
    }

    /**
     * Confirms the service request with the given id. Only the id is sent; there is no request
     * body.
     */
    fun confirmServiceRequest(callback: ResponseRequest<DefaultResponse>, item: Int){
        serviceAuth.confirmServiceRequest(item).enqueue(object : Callback<DefaultResponse> {
            override fun onFailure(call: Call<DefaultResponse>?, t: Throwable?) {
                val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                callback.error(msg)
            }

            override fun onResponse(call: Call<DefaultResponse>?, response: Response<DefaultResponse>?) {
                if(response == null){
                    val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                    callback.failed(msg)
                }else {
                    if (response.code() != 200) {
                        val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                        callback.failed(msg)
                    } else {
                        callback.success(response.message(),response.body()!!)
                    }
                }
            }
        })
    }

    /**
     * Stops a service request. The free-text `laporan` is placed into the `report` field of a
     * `StopServiceRequest`, and the id goes as a separate argument.
     */
    fun stopServiceRequest(callback: ResponseRequest<DefaultResponse>, item: Int, laporan: String){
        var request = StopServiceRequest()
        request.report = laporan
        serviceAuth.stopServiceRequest(item, request).enqueue(object : Callback<DefaultResponse> {
            override fun onFailure(call: Call<DefaultResponse>?, t: Throwable?) {
                val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                callback.error(msg)
            }

            override fun onResponse(call: Call<DefaultResponse>?, response: Response<DefaultResponse>?) {
                if(response == null){
                    val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                    callback.failed(msg)
                }else {
                    if (response.code() != 200) {
                        val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                        callback.failed(msg)
                    } else {
                        callback.success(response.message(),response.body()!!)
                    }
                }
            }
        })
    }

    fun operator(callback: ResponseRequest<OperatorResponse>){
        serviceAuth.operator().enqueue(object : Callback<OperatorResponse> {
            override fun onFailure(call: Call<OperatorResponse>?, t: Throwable?) {
                val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                callback.error(msg)
            }

            override fun onResponse(call: Call<OperatorResponse>?, response: Response<OperatorResponse>?) {
                if(response == null){
                    val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                    callback.failed(msg)
                }else {
                    if (response.code() != 200) {
                        val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                        callback.failed(msg)
                    } else {
                        callback.success(response.message(),response.body()!!)
                    }
                }
            }
        })
    }

    /**
     * The annotation silences the lint warning about reading `ANDROID_ID`, a hardware-style
     * identifier.
     */
    @SuppressLint("HardwareIds")
    fun saveToken(callback: ResponseRequest<DefaultResponse>, token: String){
        // The device id is read from secure settings through the context's content resolver.
        // `context?.` passes a null resolver when no context was given.
        var deviceId = Settings.Secure.getString(context?.contentResolver, Settings.Secure.ANDROID_ID)
        val request = FCMRequest()
        request.device_id = deviceId
        // This `token` parameter shadows the class property of the same name. The value passed
        // here goes into the request body as the FCM token, while authorization still uses the
        // constructor token held by `serviceAuth`.
        request.fcm_token = token
        serviceAuth.saveToken(request).enqueue(object : Callback<DefaultResponse> {
            override fun onFailure(call: Call<DefaultResponse>?, t: Throwable?) {
                val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                callback.error(msg)
            }

            override fun onResponse(call: Call<DefaultResponse>?, response: Response<DefaultResponse>?) {
                if(response == null){
                    val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                    callback.failed(msg)
                }else {
                    if (response.code() != 200) {
                        val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                        callback.failed(msg)
                    } else {
                        callback.success(response.message(),response.body()!!)
                    }
                }
            }
        })
    }

    /**
     * Logs out the current device. It sends only the device id; the session itself is identified
     * by the constructor token.
     */
    @SuppressLint("HardwareIds")
    fun logout(callback: ResponseRequest<DefaultResponse>){
        // The device id is read the same way as in `saveToken`, so both requests send the same
        // `device_id` value for this app on this device.
        var deviceId = Settings.Secure.getString(context?.contentResolver, Settings.Secure.ANDROID_ID)
        val request = LogoutRequest()
        request.device_id = deviceId
        serviceAuth.logout(request).enqueue(object : Callback<DefaultResponse> {
            override fun onFailure(call: Call<DefaultResponse>?, t: Throwable?) {
                val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                callback.error(msg)
            }

            override fun onResponse(call: Call<DefaultResponse>?, response: Response<DefaultResponse>?) {
                if(response == null){
                    val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                    callback.failed(msg)
                }else {
                    if (response.code() != 200) {
                        val msg = if (context != null) context.getString(R.string.text_failed_request) else ""
                        callback.failed(msg)
                    } else {
                        // Success here only reports the server's reply. This method leaves any
                        // local token or session state unchanged, so that cleanup is up to the
                        // caller.
                        callback.success(response.message(),response.body()!!)
                    }
                }
            }
        })
    }

}

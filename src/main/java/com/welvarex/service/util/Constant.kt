/*
 * Holds the app's shared constants in a companion object, so they are read as Constant.name
 * without an instance. Each endpoint is built at compile time by appending a path to baseUrl, so
 * changing baseUrl moves every endpoint together. The other groups are plain codes and keys whose
 * meaning lies in the code that reads them.
 */
package com.welvarex.service.util

class Constant {

    companion object {
        //SERVICE LINK
        const val baseUrl = "https://store.example/api/"
        const val login = baseUrl+"v1/auth/signin/service"
        const val logout = baseUrl+"v1/auth/signout"
        const val profile = baseUrl+"v1/user/profile"
        const val changepw = baseUrl+"v1/user/password"
        const val information = baseUrl+"v1/service-information"
        const val cleaning = baseUrl+"v1/cleaning-activity"
        const val listProduct = baseUrl+"v1/product"
        const val fcm = baseUrl+"v1/auth/token/fcm"
        const val serviceRequestType = baseUrl+"v1/service-request/type"
        const val serviceRequest = baseUrl+"v1/service-request"
        const val operator = baseUrl + "v1/user/operators"
        const val message = baseUrl + "v1/conversation"
        const val product = baseUrl + "v1/product/sub-category"
        const val barcode = baseUrl + "v1/order/item"



        //STATUS API
        const val cleaning_start = 1
        const val cleaning_stop = 0
        /**
         * These share the values 1 and 0 with cleaning_start and cleaning_stop, so a bare number
         * can't tell the groups apart.
         */
        const val success = 1
        const val failed = 0

        // ROLE CHAT
        const val ROLE_OPERATOR = 5
        const val ROLE_SUPERVISOR = 4

        const val cleaning_activity = 1
        const val service_request = 2
        const val products = 3

        const val home_garden = "home-garden"
        const val professional = "professional"

        //STATUS SERVICE
        const val service_waiting = 1
        /**
         * The numeric statuses here and the two string statuses below have different types, so
         * they can't be compared with one another.
         */
        const val service_confirmed = 2
        const val service_req_solved = 3
        const val service_onprogress = "onprogress"
        const val service_solved = "solved"

        //LOCATION
        const val SUCCESS_RESULT = 0
        const val FAILURE_RESULT = 1
        /**
         * Private, so it only serves as a prefix; each public key below gets its own suffix after
         * it.
         */
        private const val PACKAGE_NAME = "com.google.android.gms.location.sample.locationaddress"
        const val RECEIVER = "$PACKAGE_NAME.RECEIVER"
        const val LOCATION_DATA_EXTRA = "$PACKAGE_NAME.LOCATION_DATA_EXTRA"
        const val RESULT_DATA_KEY = "$PACKAGE_NAME.RESULT_DATA_KEY"
    }

}

/*
 * Pairs the decoded user with the access token returned by login, and as a data class gives value
 * equality and copy.
 */
package com.welvarex.service.model.data

import com.google.gson.annotations.SerializedName

data class LoginData(
    @SerializedName("user")
    var user : UserData = UserData(),
    @SerializedName("access_token")
    var access_token : String = ""
){
    companion object{
        const val TOKEN = "access_token"
        const val TABLE_AUTH = "TABLE_AUTH"
    }
}

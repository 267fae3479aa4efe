/*
 * User account Gson maps from JSON, keyed by the companion constants, with a nested profile.
 * Because every constructor parameter has a default, a no-argument constructor exists, so Gson
 * keeps defaults for absent keys.
 */
package com.welvarex.service.model.data

import com.google.gson.annotations.SerializedName

data class UserData(
        @SerializedName(ID)
        var id: Int = 0,

        @SerializedName(NAME)
        var name: String = "",

        @SerializedName(EMAIL)
        var email: String = "",

        // sent by the server as the parent id
        @SerializedName("parent_id")
        var supervisor_id: Int = 0,
        @SerializedName(ROLE_ID)
        var role_id: Int = 0,

        @SerializedName(CREATED_AT)
        var created_at: String = "",

        @SerializedName("profile")
        var profile: ProfileData = ProfileData()
) {

    /**
     * Renaming a constant changes the JSON key.
     */
    companion object {
        const val ID = "id"
        const val NAME = "name"
        const val EMAIL = "email"

        const val SUPERVISOR_ID = "supervisor_id"
        const val ROLE_ID = "role_id"

        const val CREATED_AT = "created_at"
    }
}

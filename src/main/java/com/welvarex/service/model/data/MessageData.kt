/*
 * Carries one message decoded by Gson: its sender as a nested object, the text, and separate date,
 * time and creation strings.
 */
package com.welvarex.service.model.data

import com.google.gson.annotations.SerializedName

class MessageData {
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("sender")
    var sender = SenderData()

    @SerializedName("message")
    var message: String = ""

    @SerializedName("date")
    var date: String = ""

    @SerializedName("time")
    var time: String = ""

    @SerializedName("created_at")
    var created_at: String = ""

}

package com.welvarex.service.model.response

import com.google.gson.annotations.SerializedName
import com.welvarex.service.model.data.LinksData
import com.welvarex.service.model.data.MessageData
import com.welvarex.service.model.data.MetaData

/**
 * Gson maps the "data" array into MessageData items and fills the "links" and "meta" objects
 * beside it, and any key the JSON lacks keeps the default set here.
 */
class MessageResponse {
    @SerializedName("data")
    var data: List<MessageData> = mutableListOf()

    /**
     * This property's type is inferred from its initializer as LinksData.
     */
    @SerializedName("links")
    var links = LinksData()

    @SerializedName("meta")
    var meta: MetaData = MetaData()
}

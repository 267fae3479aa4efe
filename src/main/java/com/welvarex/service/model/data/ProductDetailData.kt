/*
 * Holds the full product record decoded by Gson, including a nested sub category and lists of
 * images, technical and equipment specifications and instructions, each decoded into its own
 * element class.
 */
package com.welvarex.service.model.data

import com.google.gson.annotations.SerializedName

class ProductDetailData {
    @SerializedName("id")
    var id: Int = 0

    /**
     * The numeric price and the ready-made price_str are decoded separately, and nothing here
     * keeps them in step.
     */
    @SerializedName("price")
    var price: Int = 0

    @SerializedName("weight")
    var weight: Int = 0

    @SerializedName("code")
    var code: String = ""

    @SerializedName("name")
    var name: String = ""

    @SerializedName("description")
    var description: String = ""

    @SerializedName("sub_category")
    var sub_category = BarcodeSubProductData()

    @SerializedName("price_str")
    var price_str: String = ""

    @SerializedName("thumbnail")
    var thumbnail: String = ""

    /**
     * These lists start empty, so loops over them need no null check when the key is absent.
     */
    @SerializedName("images")
    var images : MutableList<ProductImageData> = ArrayList()

    @SerializedName("slug")
    var slug: String = ""

    @SerializedName("technical_specifications")
    var technical_specifications: MutableList<ProductTechnicalData> = ArrayList()

    @SerializedName("equipment_specifications")
    var equipment_specifications: MutableList<ProductEquipmentData> = ArrayList()

    @SerializedName("instructions")
    var instructions: MutableList<ProductInstructionData> = ArrayList()


    @SerializedName("created_at")
    var created_at: String = ""

}

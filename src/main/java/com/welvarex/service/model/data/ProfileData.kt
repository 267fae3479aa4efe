/*
 * Profile details Gson fills from JSON, with text fields and nested province, city and subdistrict
 * objects; absent keys keep the empty-string or new-object defaults.
 */
package com.welvarex.service.model.data

import com.google.gson.annotations.SerializedName

class ProfileData {
    @SerializedName("employee_number")
    var employee_number: String = ""

    @SerializedName("phone_number")
    var phone_number: String = ""

    @SerializedName("date_of_birth")
    var date_of_birth: String = ""

    @SerializedName("address")
    var address: String = ""

    @SerializedName("postal_code")
    var postal_code: String = ""

    @SerializedName("province")
    var province: ProvinceData = ProvinceData()

    /**
     * The city_id key holds a nested object here, not a number.
     */
    @SerializedName("city_id")
    var city_id: CityData = CityData()

    @SerializedName("subdistrict_id")
    var subdistrict_id: SubdistrictData = SubdistrictData()

    @SerializedName("image")
    var image: String = ""
}

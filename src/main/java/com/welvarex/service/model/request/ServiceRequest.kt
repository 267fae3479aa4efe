/*
 * Describes a service request with order item and type ids that default to 0, plus coordinates, an
 * address and a description held as strings.
 */
package com.welvarex.service.model.request

class ServiceRequest {
    var order_item_id: Int = 0
    var type_id: Int = 0
    var longitude: String = ""
    var latitude: String = ""
    var location_address: String = ""
    var description: String = ""
    /**
     * This is a plain string, so no date or time format is checked here.
     */
    var preferred_at: String = ""
}

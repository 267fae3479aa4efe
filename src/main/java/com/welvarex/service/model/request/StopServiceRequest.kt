/*
 * Carries only a report text, which is empty by default.
 */
package com.welvarex.service.model.request

class StopServiceRequest {
    var report: String = ""
}

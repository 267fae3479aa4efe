/*
 * Callback for an API outcome: success with a message and typed body, failed, or error.
 */
package com.welvarex.service.callback

interface ResponseRequest<T> {
    fun success(message: String, body: T)
    fun failed(message: String)
    fun error(message: String)
}

/*
 * Declares a one-method callback that takes no arguments and returns nothing.
 */
package com.welvarex.service.callback

interface ResponseDefault {
    fun doAction()
}

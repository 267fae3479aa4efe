// Stand-in for Firebase's RemoteMessage (the push service needs Google's servers): a message's data.
package com.google.firebase.messaging

import android.os.Bundle

class RemoteMessage(private val bundle: Bundle) {
    /** The message's data payload, key by key. */
    val data: Map<String, String>
        get() = bundle.keySet().filter { bundle.getString(it) != null }.associateWith { bundle.getString(it)!! }

    override fun toString(): String = "RemoteMessage$data"
}

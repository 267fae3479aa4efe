// Stand-in for Firebase Instance ID, whose tokens need Google's servers: it hands out one token for
// this install of the app (kept while the process lives), as the real getToken does.
package com.google.firebase.iid

import java.util.UUID

class FirebaseInstanceId private constructor() {
    private val tokens = HashMap<String, String>()

    /** The token of this install for the sender and scope; the same one on every call. */
    @Synchronized
    fun getToken(authorizedEntity: String, scope: String): String =
            tokens.getOrPut("$authorizedEntity/$scope") { UUID.randomUUID().toString() }

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance(): FirebaseInstanceId = instance
    }
}

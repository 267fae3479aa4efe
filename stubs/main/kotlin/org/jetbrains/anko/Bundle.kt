// Stand-in for anko's bundleOf (anko is served by no registry): only what the app calls.
package org.jetbrains.anko

import android.os.Bundle
import java.io.Serializable

/** Builds a Bundle from key-value pairs. */
fun bundleOf(vararg params: Pair<String, Any?>): Bundle {
    val bundle = Bundle()
    for ((key, value) in params) {
        when (value) {
            null -> bundle.putString(key, null)
            is Int -> bundle.putInt(key, value)
            is String -> bundle.putString(key, value)
            is Serializable -> bundle.putSerializable(key, value)
            else -> throw IllegalArgumentException("Unsupported bundle value for $key")
        }
    }
    return bundle
}

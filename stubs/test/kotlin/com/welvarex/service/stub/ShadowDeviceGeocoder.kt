// Stand-in for the device's geocoder, which belongs to the host: Robolectric answers reverse
// geocoding only and leaves forward geocoding (getFromLocationName) to time out. Both directions
// answer from the addresses that the run gave the device, and throw IOException, as a device's
// geocoder does, while the run keeps it offline.
package com.welvarex.service.stub

import android.location.Address
import android.location.Geocoder
import java.io.IOException
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter

@Implements(Geocoder::class)
class ShadowDeviceGeocoder {

    /** The addresses nearest the point first. */
    @Implementation
    protected fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
            answering().sortedBy { Math.hypot(it.latitude - latitude, it.longitude - longitude) }.take(maxResults)

    /** The addresses whose lines, joined by line breaks, are the name. */
    @Implementation
    protected fun getFromLocationName(locationName: String, maxResults: Int): List<Address> =
            answering().filter { address ->
                (0..address.maxAddressLineIndex).joinToString("\n") { address.getAddressLine(it) } == locationName
            }.take(maxResults)

    private fun answering(): List<Address> = if (offline) throw IOException("Service not Available") else addresses

    companion object {
        var addresses: List<Address> = emptyList()
        var offline = false

        @JvmStatic
        @Implementation
        fun isPresent(): Boolean = true

        @JvmStatic
        @Resetter
        fun reset() {
            addresses = emptyList()
        }
    }
}

/*
 * Drives CleaningActivity for the unit WX-0001 with location and camera permissions granted and
 * the geocoder replaced by ShadowDeviceGeocoder. openCleaning signs in as the operator, starts the
 * activity with the code extra and waits until btnStart shows. Each test then places the device or
 * leaves it unplaced, runs the started services and checks the coordinates and address the
 * activity holds, as well as the swap between the start button and the stop panel.
 */
package com.welvarex.service

import android.Manifest
import android.content.Intent
import android.view.View
import com.welvarex.service.general.ScanActivity
import com.welvarex.service.operator.CleaningActivity
import com.welvarex.service.stub.AppHost
import com.welvarex.service.stub.ShadowDeviceGeocoder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDeviceGeocoder::class])
class CleaningTest : JobTest() {

    private fun openCleaning(): CleaningActivity {
        // Both permissions are granted up front, so the activity can use location and the camera
        // without asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA)
        val home = signIn("OPR001", "oper123")
        val cleaning = AppHost.start(Intent(home, CleaningActivity::class.java).putExtra("code", "WX-0001")) as CleaningActivity
        AppHost.idleUntil { cleaning.findViewById<View>(R.id.btnStart).visibility == View.VISIBLE }
        return cleaning
    }

    @Test
    fun startRecordsTheCleaningWithTheDevicesPlaceAndStopEndsIt() {
        // The fix and its address are placed before the activity opens, so they are already there
        // when the services run.
        AppHost.placeDevice(-6.9147, 107.6098, "Jl. Asia Afrika 8, Bandung")
        val cleaning = openCleaning()
        assertEquals("WX-0001", text(cleaning, R.id.tvBarcode))
        assertEquals("Professional", text(cleaning, R.id.tvJenisProduk))
        assertEquals("Scrubber Dryers", text(cleaning, R.id.tvKategori))
        assertEquals("Scrubber Dryer SD 500", text(cleaning, R.id.tvProduk))
        assertEquals("SD 500 BAT", text(cleaning, R.id.tvType))
        assertEquals("1.127-001.0", text(cleaning, R.id.tvPart))
        // Runs the services the activity has started; this is what fills resultAddress and the
        // coordinates checked below.
        AppHost.runStartedServices()
        AppHost.idleUntil { cleaning.resultAddress == "Jl. Asia Afrika 8, Bandung" }
        // Coordinates are held as strings, so the expected values are written as text, exactly as
        // placed.
        assertEquals("-6.9147", cleaning.latitude)
        assertEquals("107.6098", cleaning.longitude)

        cleaning.findViewById<View>(R.id.btnStart).performClick()
        AppHost.idleUntil { cleaning.findViewById<View>(R.id.cleaningStop).visibility == View.VISIBLE }
        assertEquals(View.GONE, cleaning.findViewById<View>(R.id.btnStart).visibility)
        // Only the length is checked, ten characters as in a yyyy-MM-dd date, so the test does not
        // depend on the day it runs.
        assertEquals(10, text(cleaning, R.id.tvDate).length)

        // While it runs, the cleaning tile's scanner opens it straight away.
        val scan = AppHost.start(Intent(cleaning, ScanActivity::class.java).putExtra("statusCode", 1))
        // next waits for the scanner to start another activity, so this passes only if the scanner
        // moved on without any code being entered.
        assertEquals("WX-0001", next(scan).intent.getStringExtra("code"))

        cleaning.findViewById<View>(R.id.btnStop).performClick()
        // Stop puts the start button back and hides the stop panel, so the unit can be started
        // again.
        AppHost.idleUntil { cleaning.findViewById<View>(R.id.btnStart).visibility == View.VISIBLE }
        assertEquals(View.GONE, cleaning.findViewById<View>(R.id.cleaningStop).visibility)
    }

    @Test
    fun withoutLocationTheCleaningIsStillSentWithEmptyCoordinates() {
        val cleaning = openCleaning()
        AppHost.runStartedServices()
        cleaning.findViewById<View>(R.id.btnStart).performClick()
        AppHost.idleUntil { cleaning.findViewById<View>(R.id.cleaningStop).visibility == View.VISIBLE }
        // Without a placed device the coordinates stay empty strings, yet the start click still
        // goes through and shows the stop panel.
        assertEquals("", cleaning.latitude)
        assertEquals("", cleaning.longitude)
    }

    @Test
    fun whenTheGeocoderIsOfflineTheCleaningKeepsTheDevicesCoordinates() {
        AppHost.placeDevice(-6.9147, 107.6098, "Jl. Asia Afrika 8, Bandung", online = false)
        val cleaning = openCleaning()
        AppHost.runStartedServices()
        // When offline, the geocoder's result becomes the service_not_available text as the
        // address, while the coordinates of the fix are still kept.
        AppHost.idleUntil { cleaning.resultAddress == string(R.string.service_not_available) }
        assertEquals("-6.9147", cleaning.latitude)
        assertEquals("107.6098", cleaning.longitude)
    }
}

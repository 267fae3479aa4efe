/*
 * Drives the service-request screens end to end under Robolectric: it signs in as an operator or a
 * supervisor against the stub server, then clicks through the lists, details, dialogs and
 * new-request form. Each test reaches the list through openRequests, reads a tab's rows through
 * rows once the RecyclerView holds the expected count, and opens a row with openDetail. The form
 * tests chain openForm and then finishAndSend. Tests that switch user log out through DBHelper
 * between sign-ins. The new-request tests place the device with AppHost.placeDevice before the
 * form asks for its location.
 */
package com.welvarex.service

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import android.support.design.widget.FloatingActionButton
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.welvarex.service.database.DBHelper
import com.welvarex.service.general.SendServiceRequestActivity
import com.welvarex.service.general.ServiceRequestActivity
import com.welvarex.service.general.ServiceRequestDetailActivity
import com.welvarex.service.stub.AppHost
import com.welvarex.service.stub.ShadowDeviceGeocoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * ShadowDeviceGeocoder replaces Geocoder, so the form's location step answers from what
 * AppHost.placeDevice stored, or throws IOException while offline.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDeviceGeocoder::class])
class ServiceRequestTest : JobTest() {

    /**
     * Clicks the home screen's service-request entry and starts whatever activity it asked for;
     * the assertion stops the test early if that click led anywhere but ServiceRequestActivity.
     */
    private fun openRequests(number: String, password: String): Activity {
        val home = signIn(number, password)
        home.findViewById<View>(R.id.serviceRequest).performClick()
        return AppHost.follow(home).also { assertEquals(ServiceRequestActivity::class.java, it.javaClass) }
    }

    /** The rows of the ON PROCESS (0) or SOLVED (1) tab once the given number has loaded. */
    private fun rows(requests: Activity, tab: Int, count: Int): List<View> {
        val pager = requests.findViewById<ViewPager>(R.id.viewpager_main)
        val fragment = pager.adapter!!.instantiateItem(pager, tab) as Fragment
        // Waits on the child count rather than on the view alone, because the rows appear only
        // after the stub server's reply has been handled on the main looper; a count that never
        // matches fails after AppHost's ten-second default.
        AppHost.idleUntil { fragment.view?.findViewById<RecyclerView>(R.id.recycleItem)?.childCount == count }
        val list = fragment.view!!.findViewById<RecyclerView>(R.id.recycleItem)
        return (0 until count).map { list.getChildAt(it) }
    }

    private fun openDetail(row: View, from: Activity): Activity {
        row.findViewById<View>(R.id.layItem).performClick()
        val detail = AppHost.follow(from)
        // The detail screen fills tvCode only after its data has loaded, so every caller reads the
        // detail after this wait.
        AppHost.idleUntil { text(detail, R.id.tvCode).isNotEmpty() }
        return detail
    }

    /**
     * Returns the dialog Robolectric saw created last, so each call must come right after the
     * click that opens the wanted dialog.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog()

    @Test
    fun tabsListByStatusAndTheDetailShowsTheSolvedReport() {
        val operator = openRequests("OPR001", "oper123")
        // As operator OPR001, the ON PROCESS tab holds exactly one row, SR-0001, still Waiting and
        // shown in red.
        val waiting = rows(operator, 0, 1)[0]
        assertEquals("SR-0001", text(waiting, R.id.tvCode))
        assertEquals("Waiting", text(waiting, R.id.tvStatus))
        assertEquals(operator.resources.getColor(R.color.colorRed), waiting.findViewById<TextView>(R.id.tvStatus).currentTextColor)
        assertTrue(operator.findViewById<FloatingActionButton>(R.id.addService).isShown)

        // Clearing the stored user makes the next signIn go through the login screen; with a user
        // stored, the login screen forwards straight to that user's home.
        DBHelper(operator, null, 1).logout()
        val supervisor = openRequests("SPV001", "super123")
        assertEquals(View.GONE, supervisor.findViewById<View>(R.id.addService).visibility)
        // The supervisor's SOLVED tab, index 1, holds one row, SR-0002, shown in green.
        val solved = rows(supervisor, 1, 1)[0]
        assertEquals(supervisor.resources.getColor(R.color.colorGreen), solved.findViewById<TextView>(R.id.tvStatus).currentTextColor)
        val detail = openDetail(solved, supervisor).window.decorView
        assertEquals("SR-0002", text(detail, R.id.tvCode))
        assertEquals("Solved", text(detail, R.id.tvStatus))
        assertEquals("WX-0003", text(detail, R.id.tvSerialNo))
        assertEquals("Maintenance", text(detail, R.id.tvTypeService))
        assertEquals("Hotel Anggrek, Bandung", text(detail, R.id.tvLocation))
        assertEquals("Filter replaced, suction checked.", text(detail, R.id.tvLaporan))
        assertEquals(View.GONE, detail.findViewById<View>(R.id.btnStart).visibility)
    }

    @Test
    fun supervisorConfirmsAndOperatorStopsWithAReport() {
        val supervisor = openRequests("SPV001", "super123")
        val detail = openDetail(rows(supervisor, 0, 1)[0], supervisor)
        // The supervisor's start press moves the request to Confirmed; after that, the screen
        // offers neither start nor stop.
        detail.findViewById<View>(R.id.btnStart).performClick()
        AppHost.idleUntil { text(detail, R.id.tvStatus) == "Confirmed" }
        assertEquals(View.GONE, detail.findViewById<View>(R.id.btnStart).visibility)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.btnStop).visibility)

        DBHelper(supervisor, null, 1).logout()
        val operator = openRequests("OPR001", "oper123")
        val mine = openDetail(rows(operator, 0, 1)[0], operator)
        // Stop opens the report dialog, and submitting text there moves the request to Solved and
        // shows the text as its report.
        mine.findViewById<View>(R.id.btnStop).performClick()
        submitInDialog(latestDialog(), R.id.edtLaporan, R.id.submitLaporan, "Brush motor replaced")
        AppHost.idleUntil { text(mine, R.id.tvStatus) == "Solved" }
        assertEquals("Brush motor replaced", text(mine, R.id.tvLaporan))
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.btnSolved).visibility)
    }

    /** Opens the new-request form for unit WX-0002 from the list's add button, then picks the type. */
    private fun openForm(requests: Activity): SendServiceRequestActivity {
        // Granted up front so the form's camera, location and storage steps can run without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        requests.findViewById<View>(R.id.addService).performClick()
        val scan = AppHost.follow(requests)
        scan.findViewById<EditText>(R.id.edtBarcode).setText("WX-0002")
        scan.findViewById<Button>(R.id.btnCari).performClick()
        val form = next(scan) as SendServiceRequestActivity
        assertEquals("Ride-on Sweeper SW 900", text(form, R.id.tvProduct))
        // Waits until the latest dialog has closed, so the checks and clicks below act on the
        // settled form.
        AppHost.idleUntil { !latestDialog().isShowing }
        // Location is still disabled when the form opens; the type is picked first.
        assertTrue(!form.findViewById<View>(R.id.layLocation).isEnabled)
        form.findViewById<View>(R.id.layType).performClick()
        (latestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        assertEquals("Maintenance", text(form, R.id.tvType))
        return form
    }

    /** Fills the failure and the date, attaches a photo from the gallery (0) or camera (1) where asked, then sends. */
    private fun finishAndSend(form: SendServiceRequestActivity, photo: Int?) {
        form.findViewById<View>(R.id.layFailure).performClick()
        submitInDialog(latestDialog(), R.id.edtFailure, R.id.submitFailure, "Main brush is jammed")
        // Attachment is still disabled once the failure is filled; the date is picked next, before
        // any photo.
        assertTrue(!form.findViewById<View>(R.id.layAttachment).isEnabled)
        form.findViewById<View>(R.id.layDate).performClick()
        val date = latestDialog() as DatePickerDialog
        // DatePicker months count from zero, so month 11 is December and shows as 12 in tvDate.
        date.updateDate(2026, 11, 24)
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.idleUntil { text(form, R.id.tvDate) == "24/12/2026" }
        if (photo != null) {
            form.findViewById<View>(R.id.layAttachment).performClick()
            (latestDialog() as AlertDialog).listView.performItemClick(null, photo, photo.toLong())
            val picker = shadowOf(form).nextStartedActivityForResult
            // A gallery result carries a content URI that GalleryProvider resolves to a file. A
            // camera result carries an 8 by 8 bitmap under the data extra.
            val result = if (photo == 0) Intent().setData(AppHost.addGalleryPicture())
                    else Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
            assertEquals(if (photo == 0) Intent.ACTION_PICK else MediaStore.ACTION_IMAGE_CAPTURE, picker.intent.action)
            // Hands the result straight back to the form as the picker would. For either source,
            // the attachment label then ends in .jpg.
            shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, result)
            assertTrue(text(form, R.id.tvAttachment).endsWith(".jpg"))
        }
        form.findViewById<View>(R.id.sendRequest).performClick()
        // A sent form finishes itself, so waiting on isFinishing covers the server round trip.
        AppHost.idleUntil { form.isFinishing }
    }

    @Test
    fun newRequestWithTheDevicesAddressAndAPhotoShowsInOnProcess() {
        AppHost.placeDevice(-6.9147, 107.6098, "Jl. Asia Afrika 8, Bandung")
        val requests = openRequests("OPR001", "oper123")
        // Loading the one existing row first means the later wait for two rows shows the new
        // request was added.
        rows(requests, 0, 1)
        val form = openForm(requests)
        form.findViewById<View>(R.id.layLocation).performClick()
        // The location click starts a service rather than answering at once. The test waits for it
        // to be queued, then runs it as the system would.
        AppHost.idleUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null }
        AppHost.runStartedServices()
        // Failure becomes enabled only once the location step has finished.
        AppHost.idleUntil { form.findViewById<View>(R.id.layFailure).isEnabled }
        assertEquals("Jl. Asia Afrika 8, Bandung", text(form, R.id.tvLocation))

        finishAndSend(form, 1)

        AppHost.returnTo(requests)
        // The new request is row 0, coded SR-0003 and still Waiting.
        val detail = openDetail(rows(requests, 0, 2)[0], requests).window.decorView
        assertEquals("SR-0003", text(detail, R.id.tvCode))
        assertEquals("Waiting", text(detail, R.id.tvStatus))
        assertEquals("Jl. Asia Afrika 8, Bandung", text(detail, R.id.tvLocation))
        assertEquals("Main brush is jammed", text(detail, R.id.tvFailure))
    }

    @Test
    fun whereNoAddressIsFoundItIsTyped() {
        // Offline, the geocoder throws IOException and has no address, so the form asks for the
        // address to be typed instead.
        AppHost.placeDevice(-6.9147, 107.6098, null, online = false)
        val requests = openRequests("OPR001", "oper123")
        val form = openForm(requests)
        form.findViewById<View>(R.id.layLocation).performClick()
        AppHost.idleUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null }
        AppHost.runStartedServices()
        // Waits until the latest dialog is the one holding the address field, not an earlier
        // dialog.
        AppHost.idleUntil { latestDialog().findViewById<View>(R.id.submitAddress) != null }
        submitInDialog(latestDialog(), R.id.edtAddress, R.id.submitAddress, "Gate 3, Husein Sastranegara airport")
        // Without a located point, the form's latitude stays the string 0.
        assertEquals("0", form.latitude)
        finishAndSend(form, 0)

        AppHost.returnTo(requests)
        val detail = openDetail(rows(requests, 0, 2)[0], requests).window.decorView
        assertEquals("Gate 3, Husein Sastranegara airport", text(detail, R.id.tvLocation))
    }

    /** Pulls each tab's list down as a user does, and waits for its spinner to stop. */
    private fun pullBothTabs(requests: Activity) {
        val pager = requests.findViewById<ViewPager>(R.id.viewpager_main)
        // Waits until no dialog shows, so the pulls act on a loaded list.
        AppHost.idleUntil { ShadowDialog.getShownDialogs().none { it.isShowing } }
        for (tab in 0..1) {
            val swipe = (pager.adapter!!.instantiateItem(pager, tab) as Fragment).view!!.findViewById<SwipeRefreshLayout>(R.id.mySwipeRefresh)
            // SwipeRefreshLayout keeps its listener in the private mListener field, so it is read
            // by reflection. Setting isRefreshing and then calling onRefresh reproduces a pull
            // without a touch gesture.
            val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe)
            swipe.isRefreshing = true
            (listener as SwipeRefreshLayout.OnRefreshListener).onRefresh()
            // The test passes only if the app clears the spinner itself after the reload.
            AppHost.idleUntil { !swipe.isRefreshing }
        }
    }

    @Test
    fun pullingStopsTheSpinnerWhenTheReloadFailsOrTheListIsEmpty() {
        val supervisor = openRequests("SPV001", "super123")
        rows(supervisor, 0, 1)
        rows(supervisor, 1, 1)
        // Swaps the /api/ path for /down/, so both reloads go to a path this test expects to fail;
        // the spinners must still stop.
        System.setProperty("service.api.url", server.baseUrl.replace("/api/", "/down/"))
        pullBothTabs(supervisor)
        System.setProperty("service.api.url", server.baseUrl)
        DBHelper(supervisor, null, 1).logout()
        // Signs in as SPV002 for the empty-list case the test names; both tabs must again stop
        // spinning.
        pullBothTabs(openRequests("SPV002", "super456"))
    }
}

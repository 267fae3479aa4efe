/*
 * Tests ScanActivity as it is reached with each statusCode. scanner grants the camera, signs in
 * first and starts the scanner directly. search hands a decoded QR result to handleResult as a
 * camera scan would, presses btnCari and follows the activity that starts. Across the tests,
 * statusCode 1 leads to CleaningActivity, 2 to SendServiceRequestActivity and 3 to
 * ProductDetailActivity. An empty or unknown code only shows a toast, and leaving the scanner
 * releases the camera.
 */
package com.welvarex.service

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.welvarex.service.general.ProductDetailActivity
import com.welvarex.service.general.ScanActivity
import com.welvarex.service.general.SendServiceRequestActivity
import com.welvarex.service.operator.CleaningActivity
import com.welvarex.service.stub.AppHost
import me.dm7.barcodescanner.core.BarcodeScannerView
import me.dm7.barcodescanner.core.CameraWrapper
import me.dm7.barcodescanner.zxing.ZXingScannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ScanTest : JobTest() {

    /** Signs in as an operator and opens the scanner as the given screen does. */
    private fun scanner(statusCode: Int): ScanActivity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        signIn("OPR001", "oper123")
        val intent = Intent(RuntimeEnvironment.getApplication(), ScanActivity::class.java).putExtra("statusCode", statusCode)
        return AppHost.start(intent) as ScanActivity
    }

    private fun search(scan: ScanActivity, code: String): Activity {
        // Builds a zxing Result that holds only the text and the QR_CODE format, with no raw bytes
        // or points, and passes it to handleResult in place of a camera decode.
        scan.handleResult(Result(code, null, null, BarcodeFormat.QR_CODE))
        scan.findViewById<Button>(R.id.btnCari).performClick()
        return next(scan)
    }

    @Test
    fun cameraCodeOpensTheCleaningOfThatUnit() {
        val cleaning = search(scanner(1), "WX-0001")
        assertEquals(CleaningActivity::class.java, cleaning.javaClass)
        assertEquals("WX-0001", cleaning.intent.getStringExtra("code"))
    }

    @Test
    fun typedCodeOpensTheServiceRequestFormOrTheProduct() {
        val scan = scanner(2)
        // A typed code in edtBarcode takes the same search path as a scanned one.
        scan.findViewById<EditText>(R.id.edtBarcode).setText("WX-0002")
        scan.findViewById<Button>(R.id.btnCari).performClick()
        val form = next(scan)
        assertEquals(SendServiceRequestActivity::class.java, form.javaClass)
        // The form receives the unit's id, type and product name as extras, taken from the
        // server's answer for WX-0002.
        assertEquals(2, form.intent.getIntExtra("id", 0))
        assertEquals("SW 900 P", form.intent.getStringExtra("type"))
        assertEquals("Ride-on Sweeper SW 900", form.intent.getStringExtra("produk"))

        // A second scanner, started from the first with statusCode 3, must open the detail for
        // WX-0003 with product id 1 in its intent.
        val product = search(AppHost.start(Intent(scan, ScanActivity::class.java).putExtra("statusCode", 3)) as ScanActivity, "WX-0003")
        assertEquals(ProductDetailActivity::class.java, product.javaClass)
        assertEquals(1, product.intent.getIntExtra("product", 0))
    }

    @Test
    fun emptyOrUnknownCodeShowsInvalidQr() {
        val scan = scanner(3)
        // With nothing typed or scanned the refusal comes at once, so the toast is checked without
        // waiting.
        scan.findViewById<Button>(R.id.btnCari).performClick()
        assertEquals(string(R.string.error_invalid_qr), ShadowToast.getTextOfLatestToast())
        // The reset means the wait below can pass only on a toast from the unknown code, not on
        // the one just shown.
        ShadowToast.reset()
        val field = scan.findViewById<EditText>(R.id.edtBarcode)
        field.setText("NOPE-1")
        scan.findViewById<Button>(R.id.btnCari).performClick()
        waitForToast(string(R.string.error_invalid_qr))
        // An unknown code also clears the field, and the scanner neither starts an activity nor
        // finishes.
        assertEquals("", field.text.toString())
        assertNull(shadowOf(scan).nextStartedActivity)
        assertFalse(scan.isFinishing)
    }

    @Test
    fun leavingTheScannerReleasesTheCameraAndComingBackOpensItAgain() {
        val scan = scanner(3)
        val view = scan.findViewById<ZXingScannerView>(R.id.scan_frame)
        // Reads the library's private mCameraWrapper field by reflection to reach the open Camera.
        val wrapper = BarcodeScannerView::class.java.getDeclaredField("mCameraWrapper").apply { isAccessible = true }
        fun camera() = (wrapper.get(view) as CameraWrapper?)?.mCamera
        // The camera opens asynchronously, so the test waits for it before keeping the first
        // instance.
        AppHost.idleUntil { camera() != null }
        val first = camera()!!
        AppHost.returnTo(scan)
        assertTrue(shadowOf(first).isReleased)
        // After returnTo, the first Camera must be released and a different instance opened,
        // compared by identity with !==.
        AppHost.idleUntil { camera() != null && camera() !== first }
    }
}

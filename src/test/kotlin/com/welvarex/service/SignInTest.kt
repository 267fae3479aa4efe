/*
 * Checks sign-in under Robolectric against the stub server. Each role lands on its own home
 * activity, a stored user skips the login screen, and bad input shows a toast without starting
 * another activity. The stored user is read back through DBHelper.
 */
package com.welvarex.service

import android.widget.Button
import android.widget.EditText
import com.welvarex.service.database.DBHelper
import com.welvarex.service.operator.OperatorActivity
import com.welvarex.service.stub.AppHost
import com.welvarex.service.supervisor.SupervisorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignInTest : JobTest() {

    @Test
    fun operatorSignsInAndLandsOnTheOperatorHome() {
        val home = signIn("OPR001", "oper123")
        assertEquals(OperatorActivity::class.java, home.javaClass)
        // The stored user keeps the ids the server sent: operator 2, whose supervisor is 1.
        val stored = DBHelper(home, null, 1).getUser()!!.user
        assertEquals(2, stored.id)
        assertEquals(1, stored.supervisor_id)
    }

    @Test
    fun supervisorLandsOnTheSupervisorHome() {
        assertEquals(SupervisorActivity::class.java, signIn("SPV001", "super123").javaClass)
    }

    @Test
    fun storedUserSkipsTheSignInScreen() {
        signIn("OPR001", "oper123")
        // Relaunching with a user stored finishes the login activity at once and forwards to that
        // user's home.
        val login = AppHost.launch()
        assertTrue(login.isFinishing)
        assertEquals(OperatorActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    fun emptyFieldShowsInvalidAuthAndSendsNothing() {
        val login = AppHost.launch()
        login.findViewById<EditText>(R.id.edtNIK).setText("OPR001")
        login.findViewById<Button>(R.id.btnLogin).performClick()
        // The invalid-auth toast is read right after the click, so it shows before any request
        // could answer.
        assertEquals(string(R.string.error_invalid_auth), ShadowToast.getTextOfLatestToast())
        // Sleeps and idles so that a request, had one been sent, would have answered before the
        // checks. The token stays empty and no activity starts.
        Thread.sleep(300)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("", DBHelper(login, null, 1).getUser()!!.access_token)
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun wrongPasswordShowsWrongAuth() {
        val login = AppHost.launch()
        login.findViewById<EditText>(R.id.edtNIK).setText("OPR001")
        login.findViewById<EditText>(R.id.edtPassword).setText("wrong")
        login.findViewById<Button>(R.id.btnLogin).performClick()
        // The wrong-auth toast comes only after the server replies, so it is awaited rather than
        // read at once. By then the progress dialog must be closed.
        waitForToast(string(R.string.error_wrong_auth))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertNull(shadowOf(login).nextStartedActivity)
    }
}

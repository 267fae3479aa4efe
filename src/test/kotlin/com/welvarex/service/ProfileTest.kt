/*
 * Covers the profile tab and what it leads to. openProfile signs in as the operator, selects the
 * profile tab and waits for the name to arrive from the server. changePassword opens
 * PasswordChangeActivity from the profile and submits its three fields. The tests read the local
 * DBHelper store to check sign-out and a later sign-in, and the last test switches tabs quickly to
 * check that no progress dialog stays showing.
 */
package com.welvarex.service

import android.app.Activity
import android.support.design.widget.BottomNavigationView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.welvarex.service.database.DBHelper
import com.welvarex.service.general.LoginActivity
import com.welvarex.service.general.PasswordChangeActivity
import com.welvarex.service.general.fragments.ProfileFragment
import com.welvarex.service.operator.fragments.OperatorFragment
import com.welvarex.service.stub.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProfileTest : JobTest() {

    /**
     * Set by openProfile or directly by a test, and used by changePassword to follow the activity
     * that the profile row started.
     */
    private lateinit var home: Activity

    private fun openProfile(): View {
        home = signIn("OPR001", "oper123")
        home.findViewById<BottomNavigationView>(R.id.navigationView).selectedItemId = R.id.navigation_profile
        val view = shownFragment(home, ProfileFragment::class.java).view!!
        // The fragment is shown before its data arrives, so the wait is on a filled name field.
        AppHost.idleUntil { view.findViewById<TextView>(R.id.tv_name).text.isNotEmpty() }
        return view
    }

    private fun changePassword(old: String, new: String, retype: String): Activity {
        // linearLayout is the profile row that opens the password change screen, as the assertion
        // below checks.
        openProfile().findViewById<View>(R.id.linearLayout).performClick()
        val screen = AppHost.follow(home)
        assertEquals(PasswordChangeActivity::class.java, screen.javaClass)
        screen.findViewById<EditText>(R.id.edtOldPw).setText(old)
        screen.findViewById<EditText>(R.id.edtNewPw).setText(new)
        screen.findViewById<EditText>(R.id.edtRetype).setText(retype)
        screen.findViewById<Button>(R.id.btnSubmit).performClick()
        return screen
    }

    @Test
    fun profileShowsTheServersDataAndSignOutReturnsToSignIn() {
        val view = openProfile()
        fun text(id: Int) = view.findViewById<TextView>(id).text.toString()
        assertEquals("Budi Santoso", text(R.id.tv_name))
        assertEquals("OPR001", text(R.id.tv_employeenumber))
        assertEquals("2024-03-15", text(R.id.tv_registered))
        assertEquals("0813 3333 4444", text(R.id.tv_number))
        assertEquals("Jl. Kenanga 12 Sukajadi Bandung West Java 40132", text(R.id.tv_address))

        view.findViewById<View>(R.id.linearLayout6).performClick()
        val login = next(home)
        assertEquals(LoginActivity::class.java, login.javaClass)
        // Sign-out must land on a LoginActivity that stays open, not one that finishes straight
        // away.
        assertFalse(login.isFinishing)
        // After sign-out getUser still returns a user, with an empty email, which the !! and the
        // comparison require.
        assertEquals("", DBHelper(login, null, 1).getUser()!!.user.email)
    }

    @Test
    fun passwordChangeSucceedsAndTheNewPasswordSignsIn() {
        val screen = changePassword("oper123", "newpass1", "newpass1")
        waitForToast("Password changed")
        assertTrue(screen.isFinishing)
        // Logs out in the local store before signing in again, so the next signIn starts without
        // the session from before.
        DBHelper(screen, null, 1).logout()
        assertEquals("Budi Santoso", DBHelper(signIn("OPR001", "newpass1"), null, 1).getUser()!!.user.name)
    }

    @Test
    fun passwordChangeRefusals() {
        // Empty new and retype fields are refused without waiting, so the toast is already the
        // latest one when checked.
        val screen = changePassword("oper123", "", "")
        assertEquals(string(R.string.error_change_pw), ShadowToast.getTextOfLatestToast())
        screen.findViewById<EditText>(R.id.edtOldPw).setText("wrong")
        screen.findViewById<EditText>(R.id.edtNewPw).setText("newpass1")
        screen.findViewById<EditText>(R.id.edtRetype).setText("newpass1")
        screen.findViewById<Button>(R.id.btnSubmit).performClick()
        // A wrong old password is refused only after the server replies, so the test waits for
        // that toast and the screen must stay open.
        waitForToast("The old password is wrong")
        assertFalse(screen.isFinishing)
    }

    @Test
    fun leavingTabsBeforeTheirRepliesArriveKeepsTheHomeRunning() {
        home = signIn("OPR001", "oper123")
        val navigation = home.findViewById<BottomNavigationView>(R.id.navigationView)
        navigation.selectedItemId = R.id.navigation_profile
        navigation.selectedItemId = R.id.navigation_info
        navigation.selectedItemId = R.id.navigation_home
        shownFragment(home, OperatorFragment::class.java)
        // Each tab switch can start a request with a progress dialog; the test passes once none of
        // the dialogs shown is still showing.
        AppHost.idleUntil { ShadowDialog.getShownDialogs().none { it.isShowing } }
    }
}

package com.welvarex.service

import android.app.Activity
import android.app.Dialog
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.welvarex.service.stub.AppHost
import com.welvarex.service.stub.StubServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Runs each job against a fresh stub server, from the launcher activity as a user does. */
abstract class JobTest {
    lateinit var server: StubServer

    @Before
    fun startServer() {
        server = AppHost.startServer()
    }

    @After
    fun stopServer() = server.stop()

    /** Signs in through the sign-in screen and returns the home that opens. */
    fun signIn(number: String, password: String): Activity {
        val login = AppHost.launch()
        login.findViewById<EditText>(R.id.edtNIK).setText(number)
        login.findViewById<EditText>(R.id.edtPassword).setText(password)
        login.findViewById<Button>(R.id.btnLogin).performClick()
        return next(login)
    }

    /** Waits until the activity starts another one, then starts it. */
    fun next(activity: Activity): Activity {
        AppHost.idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        return AppHost.follow(activity)
    }

    /** Waits for the fragment shown in R.id.container to be of the given type. */
    fun <T : Fragment> shownFragment(activity: Activity, type: Class<T>): T {
        val manager = (activity as AppCompatActivity).supportFragmentManager
        AppHost.idleUntil { type.isInstance(manager.findFragmentById(R.id.container)) }
        return type.cast(manager.findFragmentById(R.id.container))!!
    }

    fun text(view: View, id: Int): String = view.findViewById<TextView>(id).text.toString()

    fun text(activity: Activity, id: Int): String = text(activity.window.decorView, id)

    /** Submits the dialog with its field empty, which must keep it open, then with the value. */
    fun submitInDialog(dialog: Dialog, field: Int, button: Int, value: String) {
        dialog.findViewById<Button>(button).performClick()
        assertTrue(dialog.isShowing)
        dialog.findViewById<EditText>(field).setText(value)
        dialog.findViewById<Button>(button).performClick()
    }

    fun waitForToast(text: String) = AppHost.idleUntil { ShadowToast.getTextOfLatestToast() == text }

    fun string(id: Int): String = org.robolectric.RuntimeEnvironment.getApplication().getString(id)
}

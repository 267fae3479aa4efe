/*
 * Starts the activity the manifest names as launcher, found through the package manager's launch
 * intent rather than a fixed class, and checks that it shows the number and password fields and a
 * Login button.
 */
package com.welvarex.service

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun launcherActivityShowsTheSignInForm() {
        val context = RuntimeEnvironment.getApplication()
        // The launch intent is null when no activity declares the launcher category, and the !!
        // then fails the test.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        assertNotNull(activity.findViewById<EditText>(R.id.edtNIK))
        assertNotNull(activity.findViewById<EditText>(R.id.edtPassword))
        assertEquals("Login", activity.findViewById<Button>(R.id.btnLogin).text.toString())
    }
}

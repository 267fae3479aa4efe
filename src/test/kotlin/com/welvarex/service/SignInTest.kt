package com.welvarex.service

import android.widget.Button
import android.widget.EditText
import com.welvarex.service.database.DBHelper
import com.welvarex.service.general.LoginActivity
import com.welvarex.service.operator.OperatorActivity
import com.welvarex.service.stub.AppHost
import com.welvarex.service.stub.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private lateinit var server: StubServer

    @Before
    fun startServer() {
        server = AppHost.startServer()
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun operatorSignsInAndLandsOnTheOperatorHome() {
        val login = AppHost.launch()
        login.findViewById<EditText>(R.id.edtNIK).setText("OPR001")
        login.findViewById<EditText>(R.id.edtPassword).setText("oper123")
        login.findViewById<Button>(R.id.btnLogin).performClick()
        AppHost.idleUntil { shadowOf(login).peekNextStartedActivity() != null }
        val home = AppHost.follow(login)
        assertEquals(OperatorActivity::class.java, home.javaClass)
        assertEquals(5, DBHelper(login, null, 1).getUser()!!.user.role_id)
    }
}

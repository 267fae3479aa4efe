/*
 * Exercises the chat tab through the UI. openChat signs in, by default as the operator, selects
 * the message tab and waits for MessageFragment to fill the container. Rows come from the stub
 * server asynchronously, so each test waits on the RecyclerView's children or adapter count before
 * asserting. The tests cover the two-sided layout of an existing thread, sending a message,
 * refusing an empty one, and sending after the thread failed to load.
 */
package com.welvarex.service

import android.support.design.widget.BottomNavigationView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.welvarex.service.adapter.MessageListAdapter
import com.welvarex.service.general.fragments.MessageFragment
import com.welvarex.service.stub.AppHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChatTest : JobTest() {

    /**
     * The default argument signs in as the operator; passing an already signed-in home lets a test
     * change settings between sign-in and opening the chat, as the third test does.
     */
    private fun openChat(home: android.app.Activity = signIn("OPR001", "oper123")): View {
        home.findViewById<BottomNavigationView>(R.id.navigationView).selectedItemId = R.id.navigation_message
        return shownFragment(home, MessageFragment::class.java).view!!
    }

    @Test
    fun conversationShowsBothSidesApartAndASentMessageAppears() {
        val chat = openChat()
        val list = chat.findViewById<RecyclerView>(R.id.reyclerview_message_list)
        // The wait is on two attached rows, not only the adapter count, because getChildAt below
        // needs rows that are laid out.
        AppHost.idleUntil { list.childCount == 2 }
        // Oldest first: the supervisor's message on the receiving side under its date header.
        val first = list.getChildAt(0)
        assertEquals("Please check the sweeper at the airport today.", text(first, R.id.text_message_receive_body))
        assertEquals(View.GONE, first.findViewById<View>(R.id.text_message_send_body).visibility)
        assertEquals("2026-12-15", text(first, R.id.message_date))
        val second = list.getChildAt(1)
        assertEquals("On my way.", text(second, R.id.text_message_send_body))
        assertEquals(View.GONE, second.findViewById<View>(R.id.text_message_receive_body).visibility)
        assertEquals(View.GONE, second.findViewById<View>(R.id.message_date).visibility)
        // Binding the first row again, as when scrolling back up, keeps its date header.
        val adapter = list.adapter as MessageListAdapter
        // A fresh holder for view type 0, bound at position 0 outside the list, must show the date
        // header again, so the header does not depend on the first layout alone.
        val again = adapter.createViewHolder(list, 0)
        adapter.bindViewHolder(again, 0)
        assertEquals(View.VISIBLE, again.date.visibility)

        val box = chat.findViewById<EditText>(R.id.edittext_chatbox)
        box.setText("Sweeper fixed")
        chat.findViewById<View>(R.id.image_chatbox_send).performClick()
        // Both counts are awaited because the adapter can hold the new item before the list has
        // laid out a third child.
        AppHost.idleUntil { list.adapter!!.itemCount == 3 && list.childCount == 3 }
        assertEquals("Sweeper fixed", text(list.getChildAt(2), R.id.text_message_send_body))
        assertEquals("", box.text.toString())
    }

    @Test
    fun emptyMessageShowsInvalidChatAndSendsNothing() {
        val chat = openChat()
        val list = chat.findViewById<RecyclerView>(R.id.reyclerview_message_list)
        AppHost.idleUntil { list.childCount == 2 }
        chat.findViewById<View>(R.id.image_chatbox_send).performClick()
        assertEquals(string(R.string.error_invalid_chat), ShadowToast.getTextOfLatestToast())
        // Sleeps on the real clock and then idles once, giving a send that is delayed time to
        // land, so the count check that follows can catch a message sent despite the error toast.
        Thread.sleep(300)
        AppHost.idleUntil { true }
        assertEquals(2, list.adapter!!.itemCount)
    }

    @Test
    fun aMessageSentAfterTheThreadFailedToLoadShowsTheThread() {
        val home = signIn("OPR001", "oper123")
        // Sign-in has already succeeded with the working url; switching service.api.url to a
        // /down/ path here makes the chat's thread request fail.
        System.setProperty("service.api.url", server.baseUrl.replace("/api/", "/down/"))
        val chat = openChat(home)
        waitForToast(string(R.string.text_failed_request))
        // The working url is restored before sending, so the send reaches the stub server again.
        System.setProperty("service.api.url", server.baseUrl)
        chat.findViewById<EditText>(R.id.edittext_chatbox).setText("Sweeper fixed")
        chat.findViewById<View>(R.id.image_chatbox_send).performClick()
        val list = chat.findViewById<RecyclerView>(R.id.reyclerview_message_list)
        // Three items are the two stored messages plus the new one, which shows that the send also
        // brought back the thread that had failed to load.
        AppHost.idleUntil { list.adapter?.itemCount == 3 }
    }
}

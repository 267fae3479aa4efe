/*
 * Checks navigation from both home screens. Operator and supervisor tiles must start the expected
 * activities, and the bottom navigation must swap the fragment in R.id.container. tap clicks a
 * view and pops the next Intent the home started, so each tap must start one activity or a later
 * tap would read a leftover intent. The tab tests wait with shownFragment and loaded because the
 * fragments fetch their lists from the stub server asynchronously.
 */
package com.welvarex.service

import android.app.Activity
import android.support.design.widget.BottomNavigationView
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.welvarex.service.general.ProductActivity
import com.welvarex.service.general.ScanActivity
import com.welvarex.service.general.ServiceRequestActivity
import com.welvarex.service.general.fragments.MessageFragment
import com.welvarex.service.general.fragments.ProfileFragment
import com.welvarex.service.operator.InformationActivity
import com.welvarex.service.operator.fragments.InformationFragment
import com.welvarex.service.stub.AppHost
import com.welvarex.service.supervisor.fragments.ListMessageFragment
import com.welvarex.service.supervisor.fragments.SupervisorFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeTest : JobTest() {

    /**
     * nextStartedActivity removes the oldest recorded Intent and returns null if the click started
     * nothing, in which case the component!! at the call site fails the test.
     */
    private fun tap(home: Activity, tile: Int): android.content.Intent {
        home.findViewById<android.view.View>(tile).performClick()
        return shadowOf(home).nextStartedActivity
    }

    private fun selectTab(home: Activity, item: Int) {
        home.findViewById<BottomNavigationView>(R.id.navigationView).selectedItemId = item
    }

    /**
     * Waits for a first row only, not a fixed count, which proves the list loaded without tying
     * the test to the stub's data.
     */
    private fun loaded(fragment: android.support.v4.app.Fragment, list: Int) =
            AppHost.idleUntil { fragment.view!!.findViewById<RecyclerView>(list).childCount > 0 }

    @Test
    fun operatorTilesOpenScanForCleaningProductsAndServiceRequests() {
        val home = signIn("OPR001", "oper123")
        val scan = tap(home, R.id.cleaningActivity)
        assertEquals(ScanActivity::class.java.name, scan.component!!.className)
        // The operator's cleaning tile opens the scanner with statusCode 1, the value ScanTest
        // shows leading to CleaningActivity.
        assertEquals(1, scan.getIntExtra("statusCode", 0))
        assertEquals(ProductActivity::class.java.name, tap(home, R.id.product).component!!.className)
        assertEquals(ServiceRequestActivity::class.java.name, tap(home, R.id.serviceRequest).component!!.className)
    }

    @Test
    fun operatorTabsOpenInformationChatWithSupervisorAndProfile() {
        val home = signIn("OPR001", "oper123")
        // Each tab is left once its content has loaded, as a user reads it.
        selectTab(home, R.id.navigation_info)
        loaded(shownFragment(home, InformationFragment::class.java), R.id.recycleview_information)
        selectTab(home, R.id.navigation_message)
        val chat = shownFragment(home, MessageFragment::class.java)
        // The operator's message tab opens the chat with userID 1, while the supervisor test below
        // gets 3 from the second row of its list.
        assertEquals(1, chat.userID)
        loaded(chat, R.id.reyclerview_message_list)
        selectTab(home, R.id.navigation_profile)
        shownFragment(home, ProfileFragment::class.java)
    }

    @Test
    fun supervisorTilesAndMessagesTabOpenTheChatWithAnOperator() {
        val home = signIn("SPV001", "super123")
        shownFragment(home, SupervisorFragment::class.java)
        assertEquals(ProductActivity::class.java.name, tap(home, R.id.product).component!!.className)
        assertEquals(ServiceRequestActivity::class.java.name, tap(home, R.id.serviceRequest).component!!.className)
        selectTab(home, R.id.navigation_message)
        // For a supervisor the message tab shows ListMessageFragment instead of the chat, and its
        // list is recycleItem.
        val list = shownFragment(home, ListMessageFragment::class.java).view!!.findViewById<RecyclerView>(R.id.recycleItem)
        AppHost.idleUntil { list.childCount == 2 }
        val second = list.getChildAt(1)
        assertEquals("Citra Lestari", second.findViewById<TextView>(R.id.tvName).text.toString())
        // Clicking the row replaces the list with MessageFragment in the same container, carrying
        // that row's user as userID 3.
        second.findViewById<android.view.View>(R.id.layItem).performClick()
        val chat = shownFragment(home, MessageFragment::class.java)
        assertEquals(3, chat.userID)
        // Waits only until the adapter is set, so the test does not depend on how many messages
        // this user's thread holds.
        AppHost.idleUntil { chat.view!!.findViewById<RecyclerView>(R.id.reyclerview_message_list).adapter != null }
        selectTab(home, R.id.navigation_profile)
        shownFragment(home, ProfileFragment::class.java)
    }

    @Test
    fun informationShowsEmployeeNumberAndOpensAnItem() {
        val home = signIn("OPR001", "oper123")
        selectTab(home, R.id.navigation_info)
        val view = shownFragment(home, InformationFragment::class.java).view!!
        val list = view.findViewById<RecyclerView>(R.id.recycleview_information)
        AppHost.idleUntil { list.childCount == 2 }
        // tv_userid shows the employee number typed at sign-in, not the numeric user id.
        assertEquals("OPR001", view.findViewById<TextView>(R.id.tv_userid).text.toString())
        list.getChildAt(1).findViewById<android.view.View>(R.id.linear_information).performClick()
        // The item click is recorded on the home activity that hosts the fragment, so the next
        // activity is followed from home.
        val info = AppHost.follow(home)
        assertEquals(InformationActivity::class.java, info.javaClass)
        assertEquals("New scrubber dryer training", info.findViewById<TextView>(R.id.tv_title_info).text.toString())
        assertEquals("Training on the SD 500 takes place on Friday at 09:00.", info.findViewById<TextView>(R.id.tv_desc_info).text.toString())
    }
}

/*
 * Feeds data maps to the app's push handling through AppHost.deliverPush and inspects the
 * notification manager. A map with a notification entry must post a notification under id 102 on
 * the default channel, with the title and message from that entry, and tapping it must open
 * LoginActivity. A map that holds only a payload must post nothing.
 */
package com.welvarex.service

import android.app.NotificationManager
import android.content.Context
import android.support.v4.app.NotificationCompat
import com.welvarex.service.general.LoginActivity
import com.welvarex.service.stub.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {
    /**
     * The field is read from the application of the current test, so each test starts with its own
     * set of notifications.
     */
    private val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Test
    fun messageWithANotificationPostsOneThatOpensSignIn() {
        AppHost.deliverPush(mapOf(
                "notification" to """{"title":"Service request","message":"SR-0003 was confirmed"}""",
                "payload" to """{"click_action":"service-request"}"""))
        val posted = shadowOf(manager).getNotification(102)
        assertEquals("default", posted.channelId)
        assertEquals("Service request", posted.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("SR-0003 was confirmed", posted.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
        // The content intent is read back through its shadow to check which activity a tap opens.
        assertEquals(LoginActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component!!.className)

        // Without a payload the notification still shows; it replaces the one before.
        AppHost.deliverPush(mapOf("notification" to """{"title":"Information","message":"New item"}"""))
        // A count of one together with the new title shows that the second push reused id 102
        // rather than adding another notification.
        assertEquals(1, shadowOf(manager).allNotifications.size)
        assertEquals("Information", shadowOf(manager).getNotification(102).extras.getString(NotificationCompat.EXTRA_TITLE))
    }

    @Test
    fun messageWithoutANotificationPostsNothing() {
        AppHost.deliverPush(mapOf("payload" to """{"click_action":"service-request"}"""))
        // A payload alone carries no title or message, and no notification is posted.
        assertTrue(shadowOf(manager).allNotifications.isEmpty())
    }
}

/*
 * Turns each incoming push message into a system notification. onMessageReceived parses the
 * message data as JSON, reads its "notification" and "payload" objects, wraps title, message and
 * click action in a Notification, and hands that with a launch intent to NotificationUtils.
 */
package com.welvarex.service.util

import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.welvarex.service.general.LoginActivity
import com.welvarex.service.model.Notification
import org.json.JSONObject

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        super.onMessageReceived(remoteMessage)
        var json : JSONObject? = null
        var payload : JSONObject? = null
        var notification : JSONObject? = null

        // Any parse failure is only logged; variables not yet assigned stay null, so without a
        // "notification" object nothing is shown.
        try {
            json = JSONObject(remoteMessage?.data.toString())
            notification = json.getJSONObject("notification")
            payload = json.getJSONObject("payload")
        }catch (e : Exception){
            Log.e("Constraints", "Exception: ${e.message}")
            }

        Log.i("RemoteMessage",remoteMessage.toString())
        Log.i("JSON",json.toString())
        Log.i("PayloadJSON",payload.toString())
        Log.i("NotificationJSON",notification.toString())

        if (notification != null){

            // payload?. yields a null click action when the payload object was not parsed, while
            // getString throws if the title or message key is absent.
            val data = Notification(null,
                notification.getString("title"),
                    notification.getString("message"),
                payload?.getString("click_action"))
            var intent : Intent
            intent = Intent(applicationContext,LoginActivity::class.java)
            // Both the default and the "service-request" case target LoginActivity, so every click
            // action opens that screen.
            when(data.clickAction){
                "service-request" -> intent = Intent(applicationContext,LoginActivity::class.java)
            }
            showNotificationMessage(applicationContext, data,intent)
        }

    }

    override fun onNewToken(token: String?) {
        super.onNewToken(token)


    }

    private fun showNotificationMessage(context: Context, notification : Notification, intent: Intent) {

        val notificationUtils = NotificationUtils(context)
        notificationUtils.showSmallNotification(notification,intent)
    }
}

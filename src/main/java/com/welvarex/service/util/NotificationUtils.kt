/*
 * Builds and posts one notification for a Notification model and a launch intent.
 * showSmallNotification sets the intent's flags, wraps it in a PendingIntent, fills a compat
 * builder with title, message, icons and sound, makes sure the "default" channel exists on Android
 * O and later, posts it and then plays the notification sound itself.
 */
package com.welvarex.service.util

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.support.v4.app.NotificationCompat
import com.welvarex.service.R
import com.welvarex.service.model.Notification

class NotificationUtils(private val mContext: Context) {

    @SuppressLint("RestrictedApi")
    fun showSmallNotification(notification: Notification?, intent: Intent?) {
        // Assigning flags replaces any the caller set, then addFlags merges in the rest, so the
        // launched activity starts a fresh task with older activities cleared.
        intent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)

        val inboxStyle = NotificationCompat.InboxStyle()
        inboxStyle.addLine(notification?.message)

        val alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        // Request code 0 with FLAG_CANCEL_CURRENT cancels the previous PendingIntent for an equal
        // intent before making this one, so only the latest notification's tap target stays valid.
        val resultPendingIntent = PendingIntent.getActivity(mContext, 0, intent,PendingIntent.FLAG_CANCEL_CURRENT)

        val mBuilder = NotificationCompat.Builder(mContext, "default")
        mBuilder.setTicker(notification?.title)
        mBuilder.setWhen(System.currentTimeMillis())
        mBuilder.setAutoCancel(true)
        mBuilder.setSound(alarmSound)
        mBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(notification?.message))
        mBuilder.setSmallIcon(R.mipmap.ic_launcher_round)
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(mBuilder.mContext.resources, R.mipmap.ic_launcher_round))
        mBuilder.setContentTitle(notification?.title)
        mBuilder.setContentIntent(resultPendingIntent)
        mBuilder.setContentText(notification?.message)

        val notificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // The channel id must match the "default" id given to the builder; creating it again
            // when it already exists adds no second channel.
            val channel = NotificationChannel("default", "General", NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
            mBuilder.setChannelId("default")
        }
        val notification = mBuilder.build()
        // The fixed id 102 makes each new notification replace the previous one rather than
        // stacking.
        notificationManager.notify(102, notification)
        playNotificationSound()
    }

    /**
     * Any failure to play is printed and dropped, so the notification stays posted either way.
     */
    private fun playNotificationSound() {
        try {
            val alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val r = RingtoneManager.getRingtone(mContext, alarmSound)
            r.play()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}

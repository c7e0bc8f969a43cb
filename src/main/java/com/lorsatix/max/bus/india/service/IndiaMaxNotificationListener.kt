/*
 * Reposts this app's own notifications about received INR payments as a localized payment-received
 * message, using the notifier inherited from MaxNotificationListener. The amount and user ID are
 * cut out of the notification text by fixed markers, and any exception from text that does not fit
 * is swallowed, so that notification is simply not reposted.
 */
package com.lorsatix.max.bus.india.service

import android.app.Notification
import android.service.notification.StatusBarNotification
import com.lorsatix.maxbus.home.service.MaxNotificationListener
import app.resources.ResourceIds

class IndiaMaxNotificationListener: MaxNotificationListener() {

    override fun onNotificationPosted(sbn: StatusBarNotification?) {
        try {
            // A missing text turns into the string "null", which then fails the "received" check.
            val text = sbn?.notification?.extras?.getCharSequence(Notification.EXTRA_TEXT).toString()

            if (sbn?.packageName == packageName
                && text.isNotBlank()
                && text.contains("received")
                && text.contains("INR")) {

                // The +4 skips "INR" and the one character after it, so "INR 150.50 from" leaves
                // "150.50 from".
                val money = text.substring(text.indexOf("INR") + 4)
                // For example, "150.50 from" gives "150" and "50". Amounts without "." have
                // no fractional part, which is then shown as "00".
                val values = money.split(Regex(" "))[0].split(".")

                // The -1 drops the character just before "Click to view"; if that marker is absent
                // the end index is -2, substring throws, and the catch drops the notification.
                val userName = text.substring(text.indexOf("User ID") + "User ID ".length, text.indexOf("Click to view")-1)
                val head = getString(ResourceIds.PAYMENT_RECEIVED_MESSAGE, values[0], values.getOrElse(1) { "00" }, userName)
                notifier.show(head, 1, null, null)
            }
        }
        catch (ignore: Exception) {}
    }
}

/*
 * Base for notification listener services. It resolves a Notifier from Koin when the service is
 * constructed, so Koin must already be started by then.
 */
package com.lorsatix.maxbus.home.service

import alerts.Notifier
import android.service.notification.NotificationListenerService
import org.koin.android.ext.android.get

abstract class MaxNotificationListener: NotificationListenerService() {

    protected val notifier: Notifier = get()

    companion object {
        @JvmField
        val DEFAULT_FLAGS = Notifier.FLAGS
    }
}

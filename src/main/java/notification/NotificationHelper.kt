/*
 * Shows a push message as a high-importance notification on one shared channel. Tapping it opens
 * the given activity, bringing an existing instance forward, and dismisses the notification.
 */
package notification

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import app.R

/** Posts push messages as notifications that open the given activity. */
object NotificationHelper {
    private const val CHANNEL_ID = "push_messages"

    fun showNotification(context: Context, activity: Class<out Activity>, title: String?, message: String?) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist from API 26. Creating a channel whose id already exists keeps it and only
        // updates its name, so doing this for each message does no harm.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_HIGH)
            )
        }
        // NEW_TASK lets a non-activity context start the activity; CLEAR_TOP closes the activities
        // above an instance that is already running.
        val intent = Intent(context, activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
            .setAutoCancel(true)
            .build()
        // The id is the current time cut down to an Int, so a new message gets its own id and
        // shows beside earlier ones instead of replacing them.
        manager.notify(System.currentTimeMillis().toInt(), notification)
    }
}

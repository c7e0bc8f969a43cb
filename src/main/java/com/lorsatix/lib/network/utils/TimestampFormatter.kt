/*
 * Formats epoch milliseconds as date-time text with milliseconds, in the default zone.
 */
package com.lorsatix.lib.network.utils

import java.text.SimpleDateFormat

fun formatTimestamp(time:Long) :String{
    val sdf =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
    //时间格式
    return sdf.format(time)
}

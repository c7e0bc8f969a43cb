/*
 * Describes an item by name and price, and can be passed between Android components as a
 * Parcelable.
 */
package com.lorsatix.lib.network.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.util.Date

@Parcelize
data class ItemInfo(
    val name: String,
    val price: Long,
    val createDate: Date = Date(),
    val description: String = "",
    val isEnableQRExpiration: Boolean = true
) : Parcelable

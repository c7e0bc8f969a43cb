/*
 * Carries an outlet's account, owner, business registration and payment-address details; every
 * field is nullable, so absent values stay null.
 */
package com.lorsatix.lib.network.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcel write and read code from these constructor properties.
 */
@Parcelize
data class OutletInfo (

  val accountInfo: AccountInfo?,
  val email: String?,
  val firstName: String?,
  val lastName: String?,
  val mccCode: String?,
  val orgId: String?,
  val outletId: String?,
  val parentVpa: String?,
  val refundFlag: String?,
  val regBusinessName: String?,
  val regLegalBusinessName: String?,
  val signQrFlag: String?,
  val stmtFreq: String?,
  val userId: String?,
  val maxUserId: String?,
  val userRole: String?,
  val vpa: String?
) : Parcelable

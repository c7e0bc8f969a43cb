/*
 * Groups account, name, email, store and flag values for one user in read-only properties; every
 * field is nullable with no default, so each must be passed.
 */
package com.lorsatix.lib.network.model

/**
 * Most flags are strings, but the last three are Booleans; data-class equality compares all listed
 * fields.
 */
data class StoreInfo(
    val accountInfo: AccountInfo?,
    val firstName: String?,
    val lastName: String?,
    val email: String?,
    val organisationId: String?,
    val storeId: String?,
    val userId: String?,
    val userType: String?,
    val mccCode: Int?,
    val onBoardStatus: String?,
    val regBusinessName: String?,
    val ssoType: String?,
    val stmtFreq: String?,
    val vpa: String?,
    val parentVpa: String?,
    val collectFlag: String?,
    val refundFlag: String?,
    val selfReg: String?,
    val signQrFeatureFlag: String?,
    val userNpciWhtlistFlag: String?,
    val changeAccFlag: Boolean?,
    val perform2FA: Boolean?,
    val isSubMerchant: Boolean?
)

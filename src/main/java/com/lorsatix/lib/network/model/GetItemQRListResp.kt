/*
 * Response listing item QR entries, with error fields passed to BaseBody.
 */
package com.lorsatix.lib.network.model

class GetItemQRListResp(
    errorCode: String? = null,
    errorDescription: String? = null,
    val itemQRList: List<ItemInfo>?
) : BaseBody(errorCode, errorDescription)

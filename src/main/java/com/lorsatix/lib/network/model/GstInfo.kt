package com.lorsatix.lib.network.model

/**
 * GST info within response
 */
data class GstInfo(
    val actual_amount: String?,
    val category: String?,
    val gstbrkup: String?,
    val gstin: String?,
    val invoicedate: String?,
    val invoicename: String?,
    val invoiceno: String?,
    val mid: String?,
    val minamount: String?,
    val msid: String?,
    val mtid: String?,
    val pincode: String?,
    val purpose: String?,
    val tier: String?,
    val url: String?,
    val version: String?
)

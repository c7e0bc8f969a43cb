/*
 * Holds one pushed transaction record as plain nullable values; amounts, dates and flags stay as
 * strings and are not parsed or checked here.
 */
package com.lorsatix.lib.network.model

/**
 * Every property is nullable, so a missing field is null; remarks alone is typed Any?, so it can
 * hold a value that is not text.
 */
data class PushTxnData(val amount: String?, val authzDate: String?, val billNumber: String?,
                                val channelType: String?, val currStatusCode: String?, val drCrFlag: String?,
                                val isItemQR: String?, val isRefunded: String?, val itemQrFlag: String?,
                                val loginId: String?, val originalTxnRefNo: String?, val payerName: String?,
                                val paymentBrand: String?, val refundedAmount: String?, val remarks: Any?,
                                val statusCode: String?, val storeId: String?, val trnUserId: String?,
                                val txnDate: String?, val txnMethod: String?, val txnRefNo: String?,
                                val txnType: String?, val userId: String?)

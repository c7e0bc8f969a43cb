/*
 * Refund reply that hands code and message to BaseBody and adds the resulting transaction as
 * txnInfo.
 */
package com.lorsatix.lib.network.model

class RefundResp(code: String? = null,
                 message: String? = null,
                 val txnInfo: Txn? = null
                 ) : BaseBody(code,message)

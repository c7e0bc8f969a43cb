/*
 * Holds transaction-type labels as string constants; comparisons against them must match case and
 * spacing exactly.
 */
package com.lorsatix.lib.network.model;

public final class TxnKt {
    public static final String TXN_TYPE_FULLY_REFUNDED = "Fully refunded";
    public static final String TXN_TYPE_PARTIAL_REFUNDED = "Partial refunded";
    public static final String TXN_TYPE_PAYMENT_RECEIVED = "Payment received";
    public static final String TXN_TYPE_SEND_TO_ACCOUNT = "Sent to account";
}

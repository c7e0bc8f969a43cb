package app.refund

import app.resources.ResourceIds

/**
 * Issues that can be shown for a refund, each with a title and a message string resource.
 */
sealed class RefundIssue(val titleRes: Int, val messageRes: Int) {

    /**
     * The title and message resources are fixed for this issue.
     */
    data object CustomWalletIssue : RefundIssue(ResourceIds.customWalletIssueTitle, ResourceIds.customWalletIssueMessage)
}

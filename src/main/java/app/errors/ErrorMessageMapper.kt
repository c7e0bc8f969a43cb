/*
 * Converts a possibly null ApiError into an ApiErrorImpl whose title and message come from string
 * resources. An ApiErrorImpl passes through unchanged. A missing error or code gets the default
 * message. Otherwise the code string selects one of several grouped resource messages, and unknown
 * codes fall back to the default.
 */
package app.errors

import android.content.res.Resources
import app.resources.ResourceIds
import com.lorsatix.lib.network.utils.ApiError
import com.lorsatix.lib.network.utils.ApiErrorImpl

object ErrorMessageMapper {
    fun mapErrorCode(apiError: ApiError?, resources: Resources): ApiErrorImpl {

            when {
                // Checked first so an already mapped error keeps its own title and message instead
                // of being remapped by its code.
                apiError is ApiErrorImpl -> return apiError

                // Covers both a null apiError and one with a null code, so the code switch below
                // only ever sees a non-null error.
                apiError?.code == null -> return ApiErrorImpl(
                    resources.getString(ResourceIds.errorTitle),
                    resources.getString(ResourceIds.defaultErrorMessage)
                )

                else -> {}
            }

            // Codes match exactly and case-sensitively, and only the E09 branch has its own title.
            // For example, "HSM-WS-E003" yields errorTitle with serviceErrorMessage, while "e09"
            // in lower case falls through to the default message.
            when (apiError.code) {
                "E09", -> return ApiErrorImpl(
                    resources.getString(ResourceIds.e09ErrorTitle),
                    resources.getString(ResourceIds.e09ErrorMessage)
                )
                "OTP-WS-E0006", "OTP-WS-E0007", "CMN-WS-E0004", -> return ApiErrorImpl(
                    resources.getString(ResourceIds.errorTitle),
                    resources.getString(ResourceIds.otpErrorMessage)
                )
                "CMN-WS-E0005" -> return ApiErrorImpl(
                    resources.getString(ResourceIds.errorTitle),
                    resources.getString(ResourceIds.e0005ErrorMessage)
                )
                "E04",
                "E05",
                "CMN-WS-E0002", "CMN-WS-E0003", "CMN-WS-E0009", "CMN-WS-E0010",
                "CMN-WS-E0011", "CMN-WS-E0012", "CMN-WS-E0013", "CMN-WS-E0014",
                "CMN-WS-E0015", "MOBILE-WS-E0002", "HSM-WS-E001",
                "HSM-WS-E002", "HSM-WS-E003", "HSM-WS-E005", "HSM-WS-E006", -> return ApiErrorImpl(
                    resources.getString(ResourceIds.errorTitle),
                    resources.getString(ResourceIds.serviceErrorMessage)
                )
                "E06", "MOBILE-WS-E0007", -> return ApiErrorImpl(
                    resources.getString(ResourceIds.errorTitle),
                    resources.getString(ResourceIds.e06ErrorMessage)
                )
                else -> return ApiErrorImpl(
                    resources.getString(ResourceIds.errorTitle),
                    resources.getString(ResourceIds.defaultErrorMessage)
                )
            }

        }
}

package com.lorsatix.lib.network.utils

/**
 * An error that the backend or the network layer reports: its code and text. A mapped error
 * (app.errors.ErrorMessageMapper) carries its title where a raw one carries its code.
 */
open class ApiError(errorCode: String, errorStr: String) {
    val code: String = errorCode
    val title: String = errorCode
    val message: String = errorStr
}

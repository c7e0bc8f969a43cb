/*
 * Subclass of ApiError that passes errorCode and errorStr unchanged to the parent constructor.
 */
package com.lorsatix.lib.network.utils

class ApiErrorImpl(errorCode: String, errorStr: String) : ApiError(errorCode, errorStr) {

}

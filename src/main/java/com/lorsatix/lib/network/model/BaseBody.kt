/*
 * Open base for response bodies; both error fields are null unless passed in.
 */
package com.lorsatix.lib.network.model

open class BaseBody(val errorCode: String? = null, val errorDescription: String? = null)

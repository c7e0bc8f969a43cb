/*
 * Pairs an EchoHeader with a body that must subclass BaseBody, so every body carries the errorCode
 * and errorDescription fields.
 */
package com.lorsatix.lib.network.model

data class BaseResp<T: BaseBody>(val header: EchoHeader, val body: T)

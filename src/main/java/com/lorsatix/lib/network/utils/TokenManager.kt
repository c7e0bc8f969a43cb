/*
 * Keeps session state: the login log id and SSO token live in native code from "native-lib",
 * loaded when the object is first used. The refreshing flag and a 180-second countdown live in
 * Kotlin. startRefreshTimer cancels any running timer before starting a new one. On finishing, the
 * timer pushes ApiError "CD3" onto the shared error flow. clearSession blanks both native values,
 * clears the flag and cancels the timer.
 */
package com.lorsatix.lib.network.utils

import android.os.CountDownTimer
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object TokenManager {
    init {
        System.loadLibrary("native-lib")
    }

    private var refreshTimer: RefreshTimer? = null
    private var refreshing: Boolean = false

    fun clearSession() {
        setLoginLogId("")
        setSsoToken("")
        setRefreshing(false)
        refreshTimer?.cancel()
    }

    fun isRefreshing() = refreshing

    fun setRefreshing(refreshing: Boolean) {
        this.refreshing = refreshing
    }

    fun startRefreshTimer() {
        refreshTimer?.cancel()
        refreshTimer = RefreshTimer().apply {
            start()
        }
    }

    /**
     * Runs 180000 ms in 1000 ms ticks; each tick only logs, and Logger2 discards it.
     */
    class RefreshTimer : CountDownTimer(180000L, 1000L) {
        override fun onFinish() {
            MainScope().launch {
                emitApiError(ApiError("CD3", "CD3"))
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            Logger2.log("TokenManager", "countdown:$millisUntilFinished")
        }

    }

    /**
     * 上一次登录的logLoginId
     */
    external fun getLoginLogId(): String

    external fun setLoginLogId(loginId: String)

    /**
     * authorization management
     */
    external fun setSsoToken(ssoToken: String)

    external fun getSsoToken(): String
}

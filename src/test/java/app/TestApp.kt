package app

import android.Manifest
import android.os.Looper
import bankstub.BankStub
import com.google.firebase.messaging.FirebaseMessaging
import com.lorsatix.lib.network.utils.TokenManager
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Stops the app's Koin once the FCM token task that the Application started has ended and its
 * listener, which logs through Koin, has run; otherwise the task could end after stopKoin and its
 * listener run in the next test, without Koin. FCM fetches one token at a time, so a second
 * request ends after the Application's, whose listener is then waiting on the main looper.
 */
fun stopTheApp() {
    runCatching {
        val ended = CountDownLatch(1)
        FirebaseMessaging.getInstance().token.addOnCompleteListener(Runnable::run) { ended.countDown() }
        ended.await(30, TimeUnit.SECONDS)
    }
    shadowOf(Looper.getMainLooper()).idle()
    stopKoin()
}

/** Runs the main looper until [done], failing after 10 s; its clock moves with the time waited, so delays in the view models run out. */
fun await(what: String, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
        Thread.sleep(10)
    }
}

/**
 * Outside a compose rule: the backend stand-in for the whole test with the app pointed at it and
 * location granted, and the app's Koin stopped last.
 */
class BackendRule : ExternalResource() {
    val stub = BankStub()

    override fun before() {
        stub.start()
        TokenManager.clearSession()
        System.setProperty("bank.baseUrl", stub.baseUrl)
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    override fun after() {
        stopTheApp()
        System.clearProperty("bank.baseUrl")
        stub.stop()
    }
}

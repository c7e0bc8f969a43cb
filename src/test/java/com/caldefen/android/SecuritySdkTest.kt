/*
 * Exercises parts of the security SDK directly: the three motion-sensor samplers, version
 * comparison, stillness analysis, threat entry equality, the certificate-pinning trust managers, a
 * port probe and template substitution. Sensors and the main looper are Robolectric shadows, so
 * time moves only when the test idles the looper. Global switches live in AppState. tearDown
 * clears networkBlocked, and the pinning test restores the bypass flag in a finally block, so
 * later tests do not inherit a blocked or bypassed network.
 */
package com.caldefen.android

import androidx.collection.ArraySet
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import app.stopTheApp
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import vkey.android.vos.VosWrapper
import vkey.android.vos.detect.sensor.AccelerometerSampler
import vkey.android.vos.detect.sensor.BooleanCallback
import vkey.android.vos.detect.sensor.GyroscopeSampler
import vkey.android.vos.detect.sensor.MagnetometerSampler
import vkey.android.vos.detect.sensor.StillnessAnalyzer
import java.net.ServerSocket
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/** The security SDK's rules (its start and findings are tested through the Application). */
@RunWith(RobolectricTestRunner::class)
class SecuritySdkTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        stopTheApp()
        // networkBlocked is shared state that the pinning test turns on, so it is reset here for
        // the tests that follow.
        AppState.networkBlocked = false
    }

    @Test
    fun sensorSamplersReadOncePerPeriodWhileEventsKeepArriving() {
        val sensors = app.getSystemService(SensorManager::class.java)
        // Each sampler is paired with the sensor type it listens to, and each pair is checked the
        // same way in turn.
        for ((sampler, type) in listOf(AccelerometerSampler(100, 3) to Sensor.TYPE_ACCELEROMETER,
            MagnetometerSampler(100, 3) to Sensor.TYPE_MAGNETIC_FIELD, GyroscopeSampler(100, 3) to Sensor.TYPE_GYROSCOPE)) {
            // The sensor is added to the shadow SensorManager before start so the sampler can find
            // a sensor of its type. The events below are built for that same sensor.
            val sensor = ShadowSensor.newInstance(type).also { shadowOf(sensors).addSensor(it) }
            var results = 0
            sampler.start(app, object : BooleanCallback {
                override fun onResult(result: Boolean) { results++ }
                // onError rethrows, so any sampler error fails the test instead of being counted.
                override fun onError(error: Exception) = throw error
            })
            // An event after each read; the third read is due 300 ms after the first event
            repeat(3) {
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(floatArrayOf(0f, 9.81f, 0f)).build())
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                // Traced: after the first event and 100 ms there is no result, after the second
                // event and 200 ms there is still none, and after 300 ms there is exactly one.
                assertEquals("$type after ${it + 1} periods", if (it < 2) 0 else 1, results)
            }
        }
    }

    @Test
    fun versionsCompareBySegment() {
        assertTrue(VersionComparator.compareVersions("1.2.3", "1.2.4") < 0)
        // Segments compare as numbers and the first difference decides, so 2.0 is greater than
        // 1.9.
        assertTrue(VersionComparator.compareVersions("2.0", "1.9") > 0)
        // A version with an extra segment ranks above its prefix, so 1.0 is less than 1.0.1.
        assertTrue(VersionComparator.compareVersions("1.0", "1.0.1") < 0)
        assertEquals(0, VersionComparator.compareVersions("4.7", "4.7"))
    }

    @Test
    fun stillReadingsAreStillAndMovingOnesAreNot() {
        val analyzer = StillnessAnalyzer()
        val still = Array(100) { floatArrayOf(0f, 9.81f, 0f) }
        // Each moving reading shifts x by 0.01 and cycles y through 9.81, 9.83 and 9.85, so the
        // series varies on two axes.
        val moving = Array(100) { i -> floatArrayOf(i * 0.01f, 9.81f + i % 3 * 0.02f, 0f) }
        assertTrue(analyzer.isStill(still, "accelerometer"))
        assertFalse(analyzer.isStill(moving, "accelerometer"))
        assertFalse("one reading has nothing to compare", analyzer.isStill(arrayOf(floatArrayOf(0f, 0f, 0f)), "accelerometer"))
    }

    @Test
    fun threatEntriesThatDifferInLabelAreDifferent() {
        val a = ThreatEntry("key", "type", "1", "com.example.a")
        val b = ThreatEntry("key", "type", "1", "com.example.b")
        // The two entries match in every field but the last and still compare unequal, so that
        // field takes part in equals.
        assertNotEquals(a, b)
        assertEquals(a, ThreatEntry("key", "type", "1", "com.example.a"))
        // Equal entries must also hash alike, because hash-based sets and maps rely on the two
        // agreeing.
        assertEquals(a.hashCode(), ThreatEntry("key", "type", "1", "com.example.a").hashCode())
    }

    @Test
    fun thePinningTrustManagerRefusesUnpinnedAndBlockedConnections() {
        val cert = trustStoreCertificate()
        // The only pin listed for the host is not the trust-store certificate's pin, so the pin
        // check must refuse the chain.
        AppState.certificatePins = mapOf("bank.example" to listOf("not-this-certificate"))
        val manager = PinnedTrustManager("bank.example")
        assertThrows(CertificateException::class.java) { manager.checkServerTrusted(arrayOf(cert), "RSA") }
        // With pinning bypassed, the default check still refuses a chain that no trusted authority signed
        bypass(true)
        try {
            assertThrows(CertificateException::class.java) { manager.checkServerTrusted(arrayOf(cert), "RSA") }
        } finally {
            bypass(false)
        }
        // Blocking the network must make the same call throw. tearDown clears the flag afterwards.
        AppState.networkBlocked = true
        assertThrows(CertificateException::class.java) { manager.checkServerTrusted(arrayOf(cert), "RSA") }
        // No issuer is named, and none is null
        assertEquals(0, manager.acceptedIssuers.size)
        assertEquals(0, PinningTrustManager().acceptedIssuers.size)
    }

    @Test
    fun aPortThatClosesWithoutALineIsStillProbedToAnAnswer() {
        ServerSocket(0).use { server ->
            thread(isDaemon = true) { runCatching { while (true) server.accept().close() } }
            // The probe must come back with a non-null answer rather than hang or throw on the
            // empty connection.
            assertNotNull(ServerProbeTask("127.0.0.1", 0, server.localPort, ArraySet()).call())
        }
    }

    @Test
    fun aThreatMessageTakesItsValuesAsWritten() {
        // The value holds $1 and a backslash, which a regex replacement string would read as a
        // group reference and an escape. Both must appear unchanged in the result.
        val values = mapOf("\${troubleshooting_id}" to "A\$1\\b")
        assertEquals("ID: A\$1\\b", TemplateReplacer.getInstance().replacePlaceholders("ID: \${troubleshooting_id}", values))
    }

    /** Sets the bypass flag on the SDK's thread, as the SDK does, and waits for it. */
    private fun bypass(on: Boolean) {
        // AppState gets the application context before the SDK wrapper is used.
        AppState.setContext(app)
        PinnedTrustManager.setBypassedAsync(on)
        val done = CountDownLatch(1)
        // A task queued after the flag change counts the latch down once it runs, and the wait is
        // capped at 5 seconds.
        VosWrapper.getInstance(app).execute { done.countDown() }
        done.await(5, TimeUnit.SECONDS)
    }

    /** The certificate in the app's own trust store (res/raw/truststore.bks). */
    private fun trustStoreCertificate(): X509Certificate {
        val store = java.security.KeyStore.getInstance("BKS")
        // The trust store is read as a BKS keystore from the app's raw resource.
        app.resources.openRawResource(com.lorsatix.`in`.upi.merchant.R.raw.truststore).use { store.load(it, "KEYSTORE_PASSWORD".toCharArray()) }
        // The certificate of the first alias is used, so the store must hold at least one entry.
        return store.getCertificate(store.aliases().nextElement()) as X509Certificate
    }
}

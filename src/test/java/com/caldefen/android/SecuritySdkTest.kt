package com.caldefen.android

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Parcelable
import bankstub.BankStub
import com.caldefen.android.internal.vguard.engine.BasicThreatInfo
import com.caldefen.android.vguard.LocalBroadcastManager
import com.caldefen.android.vguard.VGuard
import com.caldefen.android.vguard.VGuardFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowProcess
import vkey.android.vos.detect.sensor.StillnessAnalyzer
import java.security.cert.CertificateException
import java.security.cert.X509Certificate

/** The security SDK as the Application starts it (VGuardFactory + LocalBroadcastManager), and its rules. */
@RunWith(RobolectricTestRunner::class)
class SecuritySdkTest {
    private val app = RuntimeEnvironment.getApplication()
    private val received = mutableListOf<Intent>()
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            received += intent
        }
    }

    @After
    fun tearDown() {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver)
        VGuardFactory.getInstance()?.destroy()
        System.clearProperty("vtrack.baseUrl")
        AppState.networkBlocked = false
    }

    /** Starts the SDK the way the Application does and waits for the first scan's result. */
    private fun startAndAwaitScan(): List<BasicThreatInfo> {
        for (action in listOf(VGuard.ACTION_VOS_READY, VGuard.ACTION_SCAN_COMPLETE, VGuard.ACTION_VIRTUAL_SPACE, VGuard.ACTION_SCREEN_SHARING)) {
            LocalBroadcastManager.getInstance(app).registerReceiver(receiver, IntentFilter(action))
        }
        VGuardFactory().getVGuard(app, VGuardFactory.Builder().setDebugable(false).setAllowsArbitraryNetworking(false))
        val deadline = System.currentTimeMillis() + 20_000
        while (received.none { it.action == VGuard.ACTION_SCAN_COMPLETE } && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        val complete = received.first { it.action == VGuard.ACTION_SCAN_COMPLETE }
        @Suppress("DEPRECATION")
        return complete.getParcelableArrayListExtra<Parcelable>(VGuard.EXTRA_SCAN_COMPLETE_RESULT)!!.map { it as BasicThreatInfo }
    }

    @Test
    fun aCleanDeviceIsReadyAndScansWithoutThreats() {
        val threats = startAndAwaitScan()
        assertEquals(0L, received.first { it.action == VGuard.ACTION_VOS_READY }.getLongExtra(VGuard.EXTRA_FIRMWARE_RETURN_CODE, -1))
        assertNotNull(VGuardFactory.getInstance())
        assertTrue(threats.isEmpty())
        assertTrue(received.none { it.action == VGuard.ACTION_VIRTUAL_SPACE })
    }

    @Test
    fun runningUnderAnotherUidIsAVirtualSpaceAndIsReported() {
        val vtrack = BankStub().start()
        try {
            System.setProperty("vtrack.baseUrl", vtrack.baseUrl)
            ShadowProcess.setUid(app.applicationInfo.uid + 1)
            val threats = startAndAwaitScan()
            assertTrue(received.any { it.action == VGuard.ACTION_VIRTUAL_SPACE })
            assertEquals(1, threats.size)
            val deadline = System.currentTimeMillis() + 10_000
            while (vtrack.vtrackReports.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
            assertTrue(vtrack.vtrackReports.single().startsWith("threats "))
        } finally {
            vtrack.stop()
        }
    }

    @Test
    fun versionsCompareBySegment() {
        assertTrue(VersionComparator.compareVersions("1.2.3", "1.2.4") < 0)
        assertTrue(VersionComparator.compareVersions("2.0", "1.9") > 0)
        assertTrue(VersionComparator.compareVersions("1.0", "1.0.1") < 0)
        assertEquals(0, VersionComparator.compareVersions("4.7", "4.7"))
    }

    @Test
    fun stillReadingsAreStillAndMovingOnesAreNot() {
        val analyzer = StillnessAnalyzer()
        val still = Array(100) { floatArrayOf(0f, 9.81f, 0f) }
        val moving = Array(100) { i -> floatArrayOf(i * 0.01f, 9.81f + i % 3 * 0.02f, 0f) }
        assertTrue(analyzer.isStill(still, "accelerometer"))
        assertFalse(analyzer.isStill(moving, "accelerometer"))
        assertFalse("one reading has nothing to compare", analyzer.isStill(arrayOf(floatArrayOf(0f, 0f, 0f)), "accelerometer"))
    }

    @Test
    fun threatEntriesThatDifferInLabelAreDifferent() {
        val a = ThreatEntry("key", "type", "1", "com.example.a")
        val b = ThreatEntry("key", "type", "1", "com.example.b")
        assertNotEquals(a, b)
        assertEquals(a, ThreatEntry("key", "type", "1", "com.example.a"))
        assertEquals(a.hashCode(), ThreatEntry("key", "type", "1", "com.example.a").hashCode())
    }

    @Test
    fun thePinningTrustManagerRefusesUnpinnedAndBlockedConnections() {
        val cert = trustStoreCertificate()
        AppState.certificatePins = mapOf("bank.example" to listOf("not-this-certificate"))
        val manager = PinnedTrustManager("bank.example")
        assertThrows(CertificateException::class.java) { manager.checkServerTrusted(arrayOf(cert), "RSA") }
        AppState.networkBlocked = true
        assertThrows(CertificateException::class.java) { manager.checkServerTrusted(arrayOf(cert), "RSA") }
    }

    /** The certificate in the app's own trust store (res/raw/truststore.bks). */
    private fun trustStoreCertificate(): X509Certificate {
        val store = java.security.KeyStore.getInstance("BKS")
        app.resources.openRawResource(com.lorsatix.`in`.upi.merchant.R.raw.truststore).use { store.load(it, "KEYSTORE_PASSWORD".toCharArray()) }
        return store.getCertificate(store.aliases().nextElement()) as X509Certificate
    }
}

/*
 * Drives the manifest's Application through Robolectric activity starts and watches the
 * device-scan statuses it posts to SecurityEventBus. collectStatuses subscribes before an activity
 * is built. awaitStatus polls the recorded list while idling the main looper. Reflection reads the
 * Application's SDK field to see whether the SDK was kept. The wrapper's start code, the base URL
 * property and the event state are reset around each test, so every test starts from Default.
 */
package com.lorsatix.`in`.upi.merchant.app

import android.app.Activity
import app.launch.ScanStatus
import bankstub.BankStub
import com.caldefen.android.vguard.VGException
import com.caldefen.android.vguard.VGuardFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.stopTheApp
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowProcess
import security.SecurityEventBus
import vkey.android.vos.VosWrapper

/** The device scan as the manifest's Application runs it: the first activity starts it, its findings reach SecurityEventBus. */
@RunWith(RobolectricTestRunner::class)
class ApplicationSecurityTest {
    private val app = RuntimeEnvironment.getApplication() as MaxIndiaApplication

    @Before
    fun resetStatus() {
        // A StateFlow hands its current value to each new collector, so resetting it here makes
        // Default the first status seen in every test.
        SecurityEventBus.events().value = ScanStatus.Default
    }

    @After
    fun tearDown() {
        VosWrapper.startCode = 0L
        // Destroys any SDK instance a scan left behind, so the next test starts a fresh one.
        VGuardFactory.getInstance()?.destroy()
        System.clearProperty("vtrack.baseUrl")
        stopTheApp()
    }

    /** Every status posted, in order (StateFlow keeps only the last). */
    private val seen = mutableListOf<ScanStatus>()

    /**
     * With the Unconfined dispatcher, collection begins at once on the calling thread, so the
     * current status is recorded before the activity is built.
     */
    private fun collectStatuses() = CoroutineScope(Dispatchers.Unconfined).launch {
        SecurityEventBus.events().collect { seen += it }
    }

    private fun awaitStatus(done: (ScanStatus) -> Boolean): ScanStatus {
        val deadline = System.currentTimeMillis() + 20_000
        // Polls every 20 ms for up to 20 s and idles the main looper so that posted work runs. If
        // nothing matches by then, first throws and the test fails.
        while (seen.none(done) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        return seen.first(done)
    }

    private fun sdkOfTheApplication(): Any? =
        BaseMaxIndiaApplication::class.java.getDeclaredField("vGuard").apply { isAccessible = true }.get(app)

    @Test
    fun theFirstActivityScansAndACleanDeviceCompletes() {
        val collector = collectStatuses()
        Robolectric.buildActivity(Activity::class.java).setup()
        awaitStatus { it == ScanStatus.Completed }
        collector.cancel()
        // The exact list shows no error or repeated status came between the start and completion.
        assertEquals(listOf(ScanStatus.Default, ScanStatus.Scanning, ScanStatus.Completed), seen)
        assertNotNull(sdkOfTheApplication())
        // A second activity that closes leaves the SDK running for the first
        Robolectric.buildActivity(Activity::class.java).setup().pause().stop().destroy()
        assertNotNull(sdkOfTheApplication())
    }

    @Test
    fun aVirtualSpaceIsAnErrorAndIsReportedToVTrack() {
        val vtrack = BankStub().start()
        try {
            System.setProperty("vtrack.baseUrl", vtrack.baseUrl)
            // A process uid that differs from the application's own uid is what this test treats
            // as a virtual space.
            ShadowProcess.setUid(app.applicationInfo.uid + 1)
            collectStatuses()
            Robolectric.buildActivity(Activity::class.java).setup()
            val status = awaitStatus { it is ScanStatus.Error }
            assertEquals("vkey.android.vguard.VGUARD_VIRTUAL_SPACE_DETECTED", (status as ScanStatus.Error).error)
            val deadline = System.currentTimeMillis() + 10_000
            // The report may arrive after the error status, so it is awaited separately for up to
            // 10 s.
            while (vtrack.vtrackReports.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
            // single requires exactly one report, and that report must start with "threats ".
            assertTrue(vtrack.vtrackReports.single().startsWith("threats "))
        } finally {
            vtrack.stop()
        }
    }

    @Test
    fun aFirmwareFailureLeavesTheSdkUnsetAndItsCodeIsAnError() {
        // The start code is set before the activity triggers the scan, and the error status must
        // carry it as text.
        VosWrapper.startCode = -1039L
        collectStatuses()
        Robolectric.buildActivity(Activity::class.java).setup()
        val status = awaitStatus { it is ScanStatus.Error }
        assertEquals("-1039", (status as ScanStatus.Error).error)
        assertNull(sdkOfTheApplication())
    }

    @Test
    fun onlyTheListedExceptionCodesAreErrors() {
        collectStatuses()
        app.handleException(VGException("12"))
        ShadowLooper.idleMainLooper()
        // Code 12 posts nothing: after the looper is idled, only the reset Default has been
        // recorded.
        assertEquals(listOf(ScanStatus.Default), seen)
        app.handleException(VGException("20050"))
        assertEquals("20050", (awaitStatus { it is ScanStatus.Error } as ScanStatus.Error).error)
    }
}

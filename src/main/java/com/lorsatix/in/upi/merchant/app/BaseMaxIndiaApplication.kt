/*
 * Wires up the merchant application: it provides a Koin module of singletons, stores a Firebase
 * messaging token in the settings store, and drives the VGuard security SDK from activity
 * lifecycle callbacks. onCreate registers this object for those callbacks. Each activity created
 * while no VGuard instance exists runs setupVGuard, which emits Scanning, registers a local
 * broadcast receiver for VGuard actions and asks VGuardFactory to start the SDK. The receiver
 * turns scan results and detection broadcasts into ScanStatus values on SecurityEventBus. Its
 * VOS_READY branch creates the VGuard instance and lifecycle hook that the pause and resume
 * callbacks forward to.
 */
package com.lorsatix.`in`.upi.merchant.app

import app.network.InboxRepository
import provider.ServiceProvider
import data.store.AppDataStore
import app.platform.ClientInfoSource
import app.platform.DeviceInfoProvider
import home.HomeContent
import app.location.LocationHelper
import app.util.log
import app.util.logTagged
import logout.LogoutContract
import app.navigation.HomeScreenContent
import app.navigation.IndiaTimeZoneProvider
import navigation.LogoutHandler
import app.navigation.NavigationScreen
import app.navigation.SettingsScreen
import screen.ComposeScreen
import app.launch.ScanStatus
import security.SecurityEventBus
import security.StartupFlow
import settings.SettingsStore
import ssl.SslApiProvider
import ssl.SslConfigProvider
import sslprovider.DefaultSslConfigProvider
import ssl.ProviderFactory
import app.launch.TimeZoneProvider

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Parcelable

import com.lorsatix.max.common.CommonBaseApplication
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.caldefen.android.internal.vguard.engine.BasicThreatInfo
import com.caldefen.android.vguard.ActivityLifecycleHook
import com.caldefen.android.vguard.LocalBroadcastManager
import com.caldefen.android.vguard.MemoryConfiguration
import com.caldefen.android.vguard.VGExceptionHandler
import com.caldefen.android.vguard.VGuard
import com.caldefen.android.vguard.VGuardBroadcastReceiver
import com.caldefen.android.vguard.VGuardFactory

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import kotlin.system.exitProcess

import org.json.JSONArray
import org.json.JSONObject
import org.koin.android.ext.android.get
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Serves as both the VGuard exception handler and the lifecycle callback target, so setupVGuard
 * can pass this to the SDK builder and onCreate can register this for activity events.
 */
open class BaseMaxIndiaApplication : CommonBaseApplication(), VGExceptionHandler, Application.ActivityLifecycleCallbacks {

    /**
     * Null until a VOS_READY broadcast carries a non-negative firmware code, and reset to null
     * when the last activity is destroyed; onActivityCreated checks this to decide whether setup
     * runs again.
     */
    private var vGuard: VGuard? = null
    /**
     * Built from vGuard in the same VOS_READY branch and passed to vGuard's onPause and onResume.
     */
    private var lifecycleHook: ActivityLifecycleHook? = null
    /**
     * Holds the receiver from the latest setupVGuard call, so the next setup, or the destruction
     * of the last activity, can unregister it.
     */
    private var broadcastReceiver: VGuardBroadcastReceiver? = null
    /**
     * Created minus destroyed activities; for example, two created and one destroyed leaves 1, so
     * onActivityDestroyed returns early and VGuard keeps running.
     */
    private var createdActivityCount = 0

    /**
     * Every binding uses single, so Koin builds each instance on first request and returns the
     * same one to later lookups.
     */
    override fun getAppModule(): Module = module {
        single<SslConfigProvider> { DefaultSslConfigProvider(androidContext()) }
        single<ServiceProvider> { SslApiProvider(androidContext()) }
        single<InboxRepository> { ProviderFactory.createProvider(androidApplication()) }
        single<ComposeScreen> { SettingsScreen() }
        single<HomeContent> { HomeScreenContent() }
        single<StartupFlow> { NavigationScreen() }
        single<TimeZoneProvider> { IndiaTimeZoneProvider() }
        single<LogoutContract> { LogoutHandler() }
        // The package name and version code are passed as fixed literals rather than read from the
        // package manager.
        single<ClientInfoSource> {
            DeviceInfoProvider(
                app = androidApplication(),
                appName = "com.lorsatix.in.upi.merchant",
                appVersionCode = 52
            )
        }
        single<LocationHelper> { LocationHelper(androidApplication()) }
    }

    /**
     * Fetches the FCM registration token asynchronously and stores it through AppDataStore; only
     * onCreate calls this, and only in the main process.
     */
    private fun fetchFcmToken() {
        log(tag = "MaxIndiaApplication", content = "initializeFirebaseMessaging")
        // The manifest's FirebaseInitProvider does this on a device; Robolectric runs no providers.
        FirebaseApp.initializeApp(this)
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task: Task<String> ->
            if (!task.isSuccessful) {
                logTagged(tag = "MaxIndiaApplication", content = "Fetching FCM registration token failed: ${task.exception}")
                return@addOnCompleteListener
            }
            val tokenResult = task.result
            log(tag = "MaxIndiaApplication", content = "get FCM token: $tokenResult")
            // The settings store is looked up from Koin inside the listener, when the task
            // completes rather than when the fetch starts.
            val dataStore = get<SettingsStore>()
            AppDataStore.setFcmToken(store = dataStore, token = tokenResult!!)
        }
    }

    /**
     * Wraps the status in ScanStatus.Error and emits it from a new main-dispatcher coroutine, so
     * the receiver and handleException return without waiting for collectors.
     */
    private fun emitThreatEvent(status: String) {
        MainScope().launch {
            SecurityEventBus.events().emit(ScanStatus.Error(error = status))
        }
    }

    /**
     * Starts a VGuard session for the given activity; results arrive later through the broadcast
     * receiver, not from this call.
     */
    private fun setupVGuard(activity: Activity) {
        MainScope().launch {
            SecurityEventBus.events().emit(ScanStatus.Scanning)
        }
        log(tag = "MaxIndiaApplication", content = "setupVGuard")
        // A receiver from an earlier setup is unregistered first, so a repeated setup does not
        // leave two receivers reacting to the same broadcast.
        unregisterVGuardReceiver()
        broadcastReceiver = object : VGuardBroadcastReceiver(activity) {
            override fun onReceive(context: Context?, intent: Intent?) {
                super.onReceive(context, intent)
                log(tag = "MaxIndiaApplication", content = "VGuard onReceive $this ${intent?.action} ${intent?.extras}")
                if (intent == null) return
                val action = intent.action ?: return
                when (action) {
                    "vkey.android.vguard.SCAN_COMPLETE" -> {
                        // Completed is emitted only when no entry matched; a result list with two
                        // matching entries emits two Error events and no Completed.
                        var sawRiskyIntoCompleted = false
                        // API 33 added the typed overload of getParcelableArrayListExtra; older
                        // levels use the deprecated untyped one.
                        val scanResultExtra = if (Build.VERSION.SDK_INT >= 33) {
                            intent.getParcelableArrayListExtra("vkey.android.vguard.SCAN_COMPLETE_RESULT", Parcelable::class.java)
                        } else {
                            @Suppress("DEPRECATION")
                            intent.getParcelableArrayListExtra<Parcelable>("vkey.android.vguard.SCAN_COMPLETE_RESULT")
                        }
                        // Threats of these classes are reported; otherwise the scan counts as completed
                        scanResultExtra?.forEach { entry ->
                            val basicThreat = entry as? BasicThreatInfo
                            // Entries that are not BasicThreatInfo never match, and a missing
                            // result extra skips the loop, so both cases end as a completed scan.
                            if (basicThreat != null && (
                                basicThreat.threatClass.equals(other = "1000", ignoreCase = true) ||
                                basicThreat.threatClass.equals(other = "3000", ignoreCase = true) ||
                                basicThreat.threatClass.equals(other = "4000", ignoreCase = true) ||
                                basicThreat.threatClass.equals(other = "5000", ignoreCase = true)
                            )) {
                                emitThreatEvent(status = basicThreat.threatClass)
                                sawRiskyIntoCompleted = true
                            }
                        }
                        if (!sawRiskyIntoCompleted) {
                            MainScope().launch {
                                SecurityEventBus.events().emit(ScanStatus.Completed)
                            }
                        }
                        log(tag = "MaxIndiaApplication", content = "ACTION_SCAN_COMPLETE $scanResultExtra")
                    }
                    "vkey.android.vguard.VGUARD_SCREEN_SHARING_DETECTED" -> {
                        // The display names arrive as a JSON array string; any parse failure is
                        // swallowed by the catch and no event is emitted.
                        val rawList = intent.extras?.getString("vkey.android.vguard.VGUARD_SCREEN_SHARING_DISPLAY_NAMES")
                        try {
                            val safe = rawList ?: ""
                            val array = JSONArray(safe)
                            // Only a non-empty list of shared displays counts as a detection.
                            if (array.length() != 0) {
                                emitThreatEvent(status = "vkey.android.vguard.VGUARD_SCREEN_SHARING_DETECTED")
                            }
                        } catch (_: Exception) {}
                    }
                    "vkey.android.vguard.status" -> {}
                    "vkey.android.vguard.PROFILE_LOADED" -> {}
                    "vkey.android.vguard.VGUARD_SIDELOADED_APP_WITH_ACCESSIBILITY_PERMISSION_DETECTED" -> {
                        try {
                            val rawList = intent.extras?.getString("vkey.android.vguard.VGUARD_SIDELOADED_RESULT")
                            val safe = rawList ?: ""
                            val array = JSONArray(safe)
                            // Each matching object emits its own event, so three such entries emit
                            // three events; a missing key makes JSONObject.get throw, and the
                            // catch then ends the loop without checking later entries.
                            for (index in 0 until array.length()) {
                                val entry = array.get(index)
                                if (entry is JSONObject) {
                                    // The comparison with true matches only a boolean value, so a
                                    // string such as "true" does not count.
                                    if (entry.get("ACCESSIBILITY_PERMISSION_ENABLED") == true) {
                                        emitThreatEvent(status = "vkey.android.vguard.VGUARD_SIDELOADED_APP_WITH_ACCESSIBILITY_PERMISSION_DETECTED")
                                    }
                                }
                            }
                        } catch (_: Exception) {}
                    }
                    "vkey.android.vguard.VGUARD_VIRTUAL_SPACE_DETECTED" -> {
                        emitThreatEvent(status = "vkey.android.vguard.VGUARD_VIRTUAL_SPACE_DETECTED")
                    }
                    "vkey.android.vguard.Finish" -> {
                        // VGuard's Finish broadcast ends the whole process with status 0, so no
                        // further callbacks in this class run.
                        exitProcess(status = 0)
                    }
                    "vkey.android.vguard.VOS_READY" -> {
                        // A missing firmware code reads as 0, which passes the non-negative check
                        // below.
                        val code = intent.getLongExtra("vkey.android.vguard.FIRMWARE_RETURN_CODE", 0L)
                        log(tag = "MaxIndiaApplication", content = "VOS_READY resultCode $code")
                        // Only the first non-negative VOS_READY creates the instance; a negative
                        // code leaves vGuard null, so the next created activity runs setup again.
                        if (code >= 0 && vGuard == null) {
                            vGuard = VGuardFactory.getInstance()
                            lifecycleHook = ActivityLifecycleHook(vGuard)
                        }
                    }
                    else -> {}
                }
            }
        }

        // Each action gets its own IntentFilter on the same receiver; registered actions without a
        // branch in the when block reach the else branch and do nothing.
        val safeIntentActions = arrayOf(
            "vkey.android.vguard.PROFILE_LOADED",
            "vkey.android.vguard.FIRMWARE_RETURN_CODE",
            "vkey.android.vguard.PROFILE_THREAT_RESPONSE",
            "vkey.android.vguard.Finish",
            "vkey.android.vguard.SCAN_COMPLETE",
            "vkey.android.vguard.SCAN_COMPLETE_RESULT",
            "vkey.android.vguard.APP_CHECK_COMPLETE",
            "vkey.android.vguard.VOS_READY",
            "vkey.android.vguard.VGUARD_SCREEN_SHARING_DETECTED",
            "vkey.android.vguard.VGUARD_SIDELOADED_APP_WITH_ACCESSIBILITY_PERMISSION_DETECTED",
            "vkey.android.vguard.VGUARD_VIRTUAL_SPACE_DETECTED"
        )
        safeIntentActions.forEach { action ->
            LocalBroadcastManager.getInstance(applicationContext).registerReceiver(
                broadcastReceiver,
                IntentFilter(action)
            )
        }

        // Starts the SDK with debugging and arbitrary networking turned off and this application
        // as exception handler; the return value is not kept, because vGuard is taken from
        // VGuardFactory.getInstance on VOS_READY.
        VGuardFactory().getVGuard(
            applicationContext,
            VGuardFactory.Builder()
                .setDebugable(false)
                .setAllowsArbitraryNetworking(false)
                .setMemoryConfiguration(MemoryConfiguration.DEFAULT)
                .setVGExceptionHandler(this)
        )
    }

    /**
     * Every exception is logged, but only the listed codes reach listeners, with the message
     * itself as the Error status.
     */
    override fun handleException(exception: Exception?) {
        val message = exception?.message ?: "Exception error"
        log(
            tag = "MaxIndiaApplication",
            content = "VGuard handleException $message"
        )
        // These VGuard error codes are reported as threat events
        if (exception?.message == "-1039" || exception?.message == "20050" || exception?.message == "40208") {
            val exceptionStatus = exception.message ?: ""
            emitThreatEvent(status = exceptionStatus)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        log(tag = "MaxIndiaApplication", content = "onActivityCreated $activity")
        // Incremented before the null check, so the count matches the decrement in
        // onActivityDestroyed whether or not setup runs.
        createdActivityCount++
        // Setup repeats for each new activity until VOS_READY assigns vGuard, and again after the
        // last activity is destroyed.
        if (vGuard == null) {
            setupVGuard(activity = activity)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        log(tag = "MaxIndiaApplication", content = "onActivityDestroyed $activity")
        // The decrement happens for every destroyed activity; while any activity remains, VGuard
        // and the receiver stay in place.
        createdActivityCount--
        if (createdActivityCount > 0) return
        // Destroying the last activity unregisters the receiver and releases VGuard, so scanning
        // restarts with the next created activity.
        unregisterVGuardReceiver()
        // The instance is destroyed before the field is cleared, so the next onActivityCreated
        // sees null and runs setupVGuard.
        vGuard?.destroy()
        vGuard = null
    }

    /**
     * Does nothing before the first setup, while broadcastReceiver is still null.
     */
    private fun unregisterVGuardReceiver() {
        broadcastReceiver?.let {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // Forwarded only after VOS_READY has created vGuard; before that, the null check skips it.
        vGuard?.onPause(lifecycleHook)
    }

    override fun onActivityResumed(activity: Activity) {
        log(tag = "MaxIndiaApplication", content = "onActivityResumed")
        // Like onActivityPaused, this reaches VGuard only once it exists, and it uses the same
        // hook.
        vGuard?.onResume(lifecycleHook)
    }

    /**
     * Required by ActivityLifecycleCallbacks; these events need no VGuard handling.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onCreate() {
        super.onCreate()
        // Callbacks are registered before the process check, so activity tracking and VGuard setup
        // happen in any process, while the token fetch is limited to the main process as reported
        // by isMainProcess.
        registerActivityLifecycleCallbacks(this)
        if (!isMainProcess) return
        fetchFcmToken()
    }

    companion object
}

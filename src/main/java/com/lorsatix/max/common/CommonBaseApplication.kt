/*
 * Serves as the base Application for the app. In each process it starts Koin with the shared
 * AppModule plus a module the subclass supplies, then initializes MMKV and sets the default time
 * zone from a TimeZoneProvider resolved through Koin. Subclasses can check isMainProcess, which
 * compares this process's name, found by pid, with the package name.
 */
package com.lorsatix.max.common

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import com.lorsatix.lib.tools.app.BaseApplication
import com.tencent.mmkv.MMKV
import di.AppModule
import app.launch.TimeZoneProvider
import org.koin.android.ext.android.get
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.KoinApplication
import org.koin.core.module.Module
import org.koin.core.context.startKoin
import java.util.TimeZone

abstract class CommonBaseApplication : BaseApplication() {

    /**
     * Each subclass returns its own module, and it is loaded together with AppModule.module.
     */
    abstract fun getAppModule(): Module

    /**
     * Finds this process by matching its pid among ActivityManager's running processes; with no
     * match or on any exception it falls back to an empty name, so isMainProcess is false.
     */
    private val currentProcessName: String get() {
        try {
            val pid = Process.myPid()
            val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            am.runningAppProcesses.forEach {
                if (it.pid == pid) {
                    return it.processName
                }
            }
        } catch (ignored: Exception) {}
        return ""
    }

    /**
     * This is true only in the process whose name equals the package name, which is Android's
     * default main process.
     */
    protected val isMainProcess: Boolean get() = packageName == currentProcessName

    private fun KoinApplication.setupKoin(app: CommonBaseApplication) {
        androidLogger()
        androidContext(app)
        modules(AppModule.module, app.getAppModule())
    }

    override fun onCreate() {
        super.onCreate()
        // Koin must start first, because get<TimeZoneProvider>() below resolves from it.
        startKoin {
            setupKoin(this@CommonBaseApplication)
        }
        MMKV.initialize(this)
        // This sets the JVM-wide default, so later date and time formatting in this process uses
        // the provider's zone.
        TimeZone.setDefault(get<TimeZoneProvider>().timeZone())
    }
}

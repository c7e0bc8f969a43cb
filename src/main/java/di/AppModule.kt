/*
 * Sets up a Koin module of application-wide singletons, each created once when first requested.
 * The Context-taking bindings need androidContext set when Koin starts.
 */
package di

import alerts.Notifier
import com.caldefen.android.ContextHolder
import app.feature.FeatureConfig
import app.platform.CurrencyTools
import app.platform.NoOpLogger
import app.util.CurrencyFormatter
import app.util.Logger
import data.store.MmkvDataStore
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module
import settings.SettingsStore

object AppModule {
    val module: Module = module {
        // Every Logger request gets the NoOpLogger implementation.
        single<Logger> { NoOpLogger() }

        // Callers ask for SettingsStore and receive the MmkvDataStore implementation.
        single<SettingsStore> { MmkvDataStore() }

        single<CurrencyFormatter> { CurrencyTools() }
        single { ContextHolder(androidContext()) }
        single { FeatureConfig() }
        single { Notifier(androidContext()) }
    }
}

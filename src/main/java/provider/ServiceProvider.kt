package provider

import app.api.service.BankApiService

/** Builds the Retrofit service for the bank's backend. */
interface ServiceProvider {
    fun createApiService(): BankApiService
}

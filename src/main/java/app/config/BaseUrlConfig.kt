package app.config

import android.app.Application
import app.R
import v2.BaseUrlProvider

abstract class BaseUrlConfig(private val application: Application) :
    BaseUrlProvider {
    /**
     * A setting: the bank_base_url string, or the bank.baseUrl system property where a run or a
     * test points the app at another backend. It is the host root, with its trailing slash; the
     * services' relative paths (api/v1/...) resolve under it.
     */
    override fun getBaseUrl(): String =
        System.getProperty("bank.baseUrl") ?: application.getString(R.string.bank_base_url)
}

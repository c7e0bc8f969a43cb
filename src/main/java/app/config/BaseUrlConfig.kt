package app.config

import android.app.Application
import app.R
import v2.BaseUrlProvider

abstract class BaseUrlConfig(private val application: Application) :
    BaseUrlProvider {
    /**
     * A setting: the bank_base_url string, or the bank.baseUrl system property where a run or a
     * test points the app at another backend. The trailing slash lets relative paths resolve under
     * /api/ instead of replacing its last segment.
     */
    override fun getBaseUrl(): String =
        System.getProperty("bank.baseUrl") ?: application.getString(R.string.bank_base_url)
}

package app.config

import android.app.Application
import v2.BaseUrlProvider

abstract class BaseUrlConfig(private val application: Application) :
    BaseUrlProvider {
    /**
     * The trailing slash lets relative paths resolve under /api/ instead of replacing its last
     * segment.
     */
    override fun getBaseUrl(): String =
        "https://app.example/api/"
}

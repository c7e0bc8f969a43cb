package sslprovider

import android.app.Application
import android.content.Context
import ssl.SslConfigProvider

/** The app's backend settings and TLS trust store (ssl.SslConfigProvider) for a context. */
class DefaultSslConfigProvider(context: Context) : SslConfigProvider(context.applicationContext as Application)

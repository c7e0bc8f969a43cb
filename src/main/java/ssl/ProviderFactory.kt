/*
 * Supplies the inbox repository as a ServiceRepository built from the application.
 */
package ssl

import android.app.Application
import app.network.InboxRepository
import app.network.ServiceRepository

object ProviderFactory {
    fun createProvider(application: Application): InboxRepository =
        ServiceRepository(application)
}

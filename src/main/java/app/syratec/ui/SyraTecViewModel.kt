/*
 * Holds the confirm page's state, built from the RequestingConfirmData given at creation or from a
 * default RequestingConfirmData() when that is null. Its reducer does nothing for DefaultRoute, so
 * the reducer leaves the state as it was. Instances come from factory, which reads the application
 * and the data from CreationExtras.
 */
package app.syratec.ui

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.dialog.BaseViewModel
import app.dialog.SessionEvent
import app.dialog.UiState
import com.lorsatix.max.bus.india.ui.syratec.model.RequestingConfirmData

class SyraTecViewModel(
    application: Application,
    private val confirmData: RequestingConfirmData?
) : BaseViewModel<SyraTecState, SealedRoute, SessionEvent>(application) {

    override fun createInitialState(): SyraTecState {
        return SyraTecState(confirmData ?: RequestingConfirmData())
    }

    override suspend fun reduce(state: SyraTecState, event: SealedRoute) {
        return when (event) {
            // Because the when is an expression, it must cover every SealedRoute case;
            // DefaultRoute is the one listed, and it is a no-op.
            SealedRoute.DefaultRoute -> Unit
        }
    }

    companion object {

        /**
         * Callers must put the data under this same object, because the anonymous key has identity
         * equality. A missing entry gives a null confirmData.
         */
        val initializerKey: CreationExtras.Key<RequestingConfirmData> =
            object : CreationExtras.Key<RequestingConfirmData> {}

        val factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                createFromExtras(this)
            }
        }

        private fun createFromExtras(extras: CreationExtras): SyraTecViewModel {
            // Creation fails with IllegalArgumentException when APPLICATION_KEY is absent.
            val application =
                extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                    ?: throw IllegalArgumentException("CreationExtras must have an application by `APPLICATION_KEY`")

            return SyraTecViewModel(
                application,
                confirmData = extras[initializerKey],
            )
        }

    }
}

/** The collect-request confirm page's state: the request being confirmed. */
data class SyraTecState(val confirmData: RequestingConfirmData) : UiState

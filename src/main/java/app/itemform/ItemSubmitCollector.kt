/*
 * Turns a Submit event into a QrAction.Found carrying an ItemInfo built from the current form
 * state, sends it to the QrViewModel, then navigates to the item route.
 */
package app.itemform

import androidx.compose.runtime.State
import androidx.navigation.NavController
import app.infotext.QrAction
import app.infotext.QrViewModel
import app.model.FormMode
import app.routes.AppRoute
import app.util.CurrencyFormatter
import com.lorsatix.lib.network.model.ItemInfo
import java.math.BigDecimal
import kotlinx.coroutines.flow.FlowCollector

/**
 * Holds the State rather than a snapshot, so each emit reads the form as it is at that moment.
 */
internal class ItemSubmitCollector(
    private val viewModel: QrViewModel,
    private val currencyTools: CurrencyFormatter,
    private val navController: NavController,
    private val uiState: State<ItemFormUiState>
) : FlowCollector<ItemFormEvent> {
    override suspend fun emit(value: ItemFormEvent) {
        when (value) {
            is ItemFormEvent.Submit -> {
                // Price is sent in hundredths and toLong truncates toward zero, so "12.34" becomes
                // 1234 and "12.345" also gives 1234. The note is passed as description.
                viewModel.sendIntent(
                    QrAction.Found(
                        itemInfo = ItemInfo(
                            uiState.value.title,
                            currencyTools.parseAmount(uiState.value.price).let {
                                // The string form avoids binary error: BigDecimal(12.34) is
                                // 12.3399…, giving 1233. BigDecimal cannot parse NaN or
                                // infinities, so they use the multiply, where NaN gives 0 and
                                // infinities clamp to Long's limits.
                                if (it.isFinite()) BigDecimal(it.toString()).movePointRight(2).toLong() else (it * 100).toLong()
                            },
                            description = uiState.value.note,
                            isEnableQRExpiration = uiState.value.isChecked
                        )
                    )
                )
                // The flag is true only in Edit mode.
                AppRoute.Item.navigate(navController, uiState.value.mode == FormMode.Edit)
            }
        }
    }
}

package app.ui.page

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import app.dialog2.CommonPage
import app.platform.LocalNavControllerProvider

/** The page that the collect flow opens for what it does not show yet. */
@Composable
fun PlaceholderPage() {
    val navController = LocalNavControllerProvider.getNavController()
    CommonPage(title = stringResource(R.string.placeholder_title), onBackClick = { navController.popBackStack() }) {
        Text(stringResource(R.string.placeholder_text), modifier = Modifier.padding(16.dp))
    }
}

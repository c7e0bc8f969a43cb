package app.onboarding

import androidx.lifecycle.ViewModel
import app.R
import app.region.Country

/** One onboarding page; pageNumber is the text of an extra link under the button, if any. */
data class PageItem(
    val imageRes: Int,
    val titleRes: Int,
    val descriptionRes: Int,
    val buttonTextRes: Int,
    val pageNumber: Int? = null
)

/** The onboarding pages of a country. India has one page, so its pager shows no indicator. */
class AppConfigViewModel(country: Country) : ViewModel() {
    val pages: List<PageItem> = if (country == Country.India) {
        listOf(PageItem(R.drawable.img_onboarding, R.string.onboarding_title, R.string.onboarding_description, R.string.onboarding_button))
    } else {
        listOf(
            PageItem(R.drawable.img_onboarding, R.string.onboarding_title, R.string.onboarding_description, R.string.onboarding_next, R.string.onboarding_skip),
            PageItem(R.drawable.img_onboarding, R.string.onboarding_title, R.string.onboarding_description, R.string.onboarding_button)
        )
    }
}

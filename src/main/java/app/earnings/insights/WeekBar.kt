package app.earnings.insights

import androidx.constraintlayout.compose.ConstrainedLayoutReference
import com.lorsatix.lib.network.model.Insight

/** One day's bar of the week chart: its layout reference, horizontal bias, signed height share and data. */
class WeekBar(
    val ref: ConstrainedLayoutReference,
    val bias: Float,
    val heightPercent: Float,
    val insight: Insight,
)

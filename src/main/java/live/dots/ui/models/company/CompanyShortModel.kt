package live.dots.ui.models.company

import com.github.vivchar.rendererrecyclerviewadapter.ViewModel

/** A company list row; status 1: working, 2: temporarily closed, 3: launching soon. scheduleText: when a closed company opens. */
data class CompanyShortModel(
    val id: String,
    val name: String,
    val image: String?,
    val rating: Double,
    val status: Int,
    val deliveryTimeText: String?,
    val deliveryPriceText: String?,
    val promoLabelText: String?,
    val isOnlinePaymentActive: Boolean,
    val isTerminalPaymentActive: Boolean,
    val scheduleText: String?,
    val isFavorite: Boolean
) : ViewModel

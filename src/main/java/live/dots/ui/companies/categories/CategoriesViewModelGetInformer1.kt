package live.dots.ui.companies.categories

import live.dots.model.company.Company
import live.dots.ui.models.cart.CartItemModel
import live.dots.ui.models.cart.MinOrderAmountHintModel
import live.dots.utils.helpers.PriceHelper

// Publishes how much is still missing to reach the company's minimum order amount, or null when nothing is missing.
suspend fun CategoriesViewModel.updateInformer(
    items: List<CartItemModel>,
    company : Company
) {
    val priceHelper = PriceHelper()
    val deliveryType = localStorageService.getSelectedDeliveryType()
    val total = priceHelper.getPricesWithPackage(items, company, deliveryType = deliveryType)
    val discounted = total.first
    val totalAmount = total.second.toDouble()
    val currencyModel = currencyHelper.getCurrencyPair()

    val minOrderAmountSettings = company.orderMinimumAmountSettings

    if(minOrderAmountSettings == null){
        informer.value = null
        return
    }

    // When the settings exist but are disabled, the informer keeps its previous value.
    if (minOrderAmountSettings.enabled) {
        // A non-zero discounted total takes precedence over the full total. For example, a minimum
        // of 500 with a discounted total of 320 leaves 180 missing.
        val curMinOrderAmount = if (discounted != 0.0 && discounted != null) (minOrderAmountSettings.amount - (discounted ?: 0.0)) else (minOrderAmountSettings.amount - totalAmount)
        // Zero or below means the minimum is already reached, so no hint is shown.
        if (curMinOrderAmount <= 0) {
            informer.value = null
        } else {
            if (discounted == 0.0 || discounted == null) {
                informer.value = MinOrderAmountHintModel(
                    minOrderAmountSettings.amount,
                    totalAmount,
                    curMinOrderAmount,
                    currencyModel
                )
            } else {
                informer.value = MinOrderAmountHintModel(
                    minOrderAmountSettings.amount,
                    discounted,
                    curMinOrderAmount,
                    currencyModel
                )
            }
        }
    }
}

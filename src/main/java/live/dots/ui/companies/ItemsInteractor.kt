/*
 * Fetches a company's catalogue from the API and turns each item into a priced model. Promotions
 * and modifier groups are mapped once and shared, and each item takes the promotions and groups
 * its ids name. Prices are worked out for the stored delivery type through
 * PromotionScheduleHelper, with an empty first list and the flag true. getItemById reloads the
 * whole catalogue and picks one item from it.
 */
package live.dots.ui.companies

import javax.inject.Inject
import live.dots.local.LocalStorageService
import live.dots.mapper.toModel
import live.dots.model.item.Item
import live.dots.network.ApiService
import live.dots.utils.helpers.schedulers.PromotionScheduleHelper

class ItemsInteractor @Inject constructor(
    private val apiService: ApiService,
    private val localStorageService: LocalStorageService,
    private val promotionScheduleHelper: PromotionScheduleHelper
) {

    /**
     * The company's items, each with its own promotions and modifier groups (in the order of its
     * ids), priced with its default modifiers; a negative promotion price is taken as 0.
     */
    suspend fun getItems(companyId: String): List<Item> {
        val companyItems = apiService.getCompanyItems(companyId)
        val promotions = companyItems.promotions.map { it.toModel() }
        val modifierGroups = companyItems.modifierGroups.map { it.toModel() }
        val deliveryType = localStorageService.getSelectedDeliveryType()
        return companyItems.items.map { itemDto ->
            itemDto.toModel(promotions.filter { itemDto.promotionsIds.contains(it.id) }).apply {
                // Ids with no matching group are dropped, and an id listed twice puts that group
                // in twice.
                modifiersGroups = modifierGroupsIds.mapNotNull { id -> modifierGroups.firstOrNull { it.id == id } }
                val defaultModifiers = modifiersGroups.flatMap { it.modifiers }
                val promoPrice = promotionScheduleHelper.getItemBasePromotionPrice(emptyList(), this, true, deliveryType)
                    .coerceAtLeast(0.0)
                val modifiersPromoPrice = promotionScheduleHelper.getItemModifiersPromoPrice(
                    emptyList(), defaultModifiers, this, true, deliveryType
                )
                promotionPrice = promoPrice
                // Every modifier of every group counts, each times its own count: price 10 with
                // count 2 plus price 5 with count 0 gives 20.
                modifiersPrice = defaultModifiers.sumOf { it.price * it.count }
                promoModifiersPrice = modifiersPromoPrice
                // The list price plus that modifier sum; the promotional total below adds the
                // promo parts in the same way.
                basePriceWithModifiers = price + modifiersPrice
                promoPriceWithModifiers = promoPrice + modifiersPromoPrice
            }
        }
    }

    /**
     * Throws NoSuchElementException when the company has no item with this id, and each call
     * fetches the catalogue again.
     */
    suspend fun getItemById(companyId: String, itemId: String) = getItems(companyId).first { it.id == itemId }
}

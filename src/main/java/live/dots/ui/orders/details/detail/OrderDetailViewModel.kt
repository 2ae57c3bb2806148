/*
 * Backs the order detail screen. It loads one order into viewState, adds a single chosen item to
 * the cart, and builds and applies reorder data. addSelectedItemToCart stores the item's id,
 * company, count and modifiers in private fields, and addItemToCart reads them later. That
 * includes the case where the user confirms the company conflict through clearCartAndAddItem, so
 * addSelectedItemToCart must run first. Failures in loading, adding and building reorder data are
 * all written to viewState as Error. A successful reorder ends by setting destinationFlow.
 */
package live.dots.ui.orders.details.detail

import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import live.dots.R
import live.dots.analytic.AnalyticManager
import live.dots.dto.order.RepeatCartDataDto
import live.dots.local.LocalStorageService
import live.dots.mapper.toModel
import live.dots.model.item.modifiers.Modifier
import live.dots.model.order.OrderDetail
import live.dots.model.order.RepeatCartCompanyItems
import live.dots.model.order.RepeatCartData
import live.dots.model.settings.ABTest
import live.dots.repository.AppRepository
import live.dots.repository.CartRepository
import live.dots.repository.CompaniesRepository
import live.dots.repository.OrderRepository
import live.dots.ui.common.CoroutineViewModel
import live.dots.ui.common.ViewState
import live.dots.ui.companies.ItemsInteractor
import live.dots.utils.helpers.CurrencyHelper
import live.dots.utils.helpers.schedulers.PromotionScheduleHelper

class OrderDetailViewModel @Inject constructor(
    private val appRepository: AppRepository,
    private val orderRepository: OrderRepository,
    private val cartRepository: CartRepository,
    private val itemsInteractor: ItemsInteractor,
    private val companiesRepository: CompaniesRepository,
    private val localStorageService: LocalStorageService,
    private val currencyHelper: CurrencyHelper,
    private val analyticManager: AnalyticManager,
    private val promotionScheduleHelper: PromotionScheduleHelper
) : CoroutineViewModel() {

    /**
     * Stays Idle until getOrderInfo runs. Cart and reorder failures also land here, so a failed
     * add replaces the shown order with Error.
     */
    val viewState = MutableStateFlow<ViewState<OrderDetail>>(ViewState.Idle)

    /**
     * Holds a navigation action id, and only makeReorder sets it. It is null until then.
     */
    val destinationFlow = MutableStateFlow<Int?>(null)

    // cart
    val showCompanyConflict = MutableStateFlow(false)
    /**
     * Becomes true after each successful add, and nothing in this class sets it back to false.
     */
    val isItemAddedToCart = MutableStateFlow(false)

    // reorder
    val reorderData = MutableStateFlow<RepeatCartData?>(null)

    /**
     * Read once, when the view model is constructed.
     */
    var currency = currencyHelper.getCurrencyPair()
    var timezone = ""

    // cart and item data for adding to cart
    var currentCityId: String? = null
    /**
     * Set by addSelectedItemToCart and read by addItemToCart, so these four fields always describe
     * the most recently selected item.
     */
    private var companyId: String = ""
    private var itemId: String = ""
    private var modifiers: List<Modifier>? = null
    private var count: Int = 0
    var dateFormatType = MutableStateFlow("international")
    var abTests = MutableStateFlow(listOf<ABTest>())
    /**
     * Stays -1 until the init coroutine loads it, and reorder prices are computed with whatever
     * value it holds at that moment.
     */
    var selectedDeliveryType: Int = -1

    /**
     * Loads the date format, A/B tests and delivery type in the background, so callers may briefly
     * see the defaults.
     */
    init {
        launch {
            dateFormatType.value = localStorageService.getDateFormatType()
            abTests.value = appRepository.getABTestsFromDatabase()
            selectedDeliveryType = localStorageService.getSelectedDeliveryType()
        }
    }

    /**
     * Sets Loading, then reads the city and timezone before fetching; a missing timezone is stored
     * as an empty string.
     */
    fun getOrderInfo(id: String) = launch {
        try {
            viewState.value = ViewState.Loading
            currentCityId = localStorageService.getCurrentCityId()
            timezone = localStorageService.getTimezone() ?: ""
            val orderData = orderRepository.getOrderDetailInfo(id)
            viewState.value = ViewState.Data(orderData)
        } catch (e: Exception) {
            viewState.value = ViewState.Error(e)
        }
    }

    fun addSelectedItemToCart(
        selectedItemId: String,
        cId: String,
        itemsCount: Int,
        itemModifiers: List<Modifier>?
    ) = launch {
        try {
            // current company
            val currentCompanyId = localStorageService.getCurrentCompanyId()
            // memorize item data
            this@OrderDetailViewModel.itemId = selectedItemId
            this@OrderDetailViewModel.companyId = cId
            this@OrderDetailViewModel.count = itemsCount
            this@OrderDetailViewModel.modifiers = itemModifiers
            // An empty id means no company is current yet. A matching id needs no cart check
            // either, so both cases add straight away.
            if (currentCompanyId.isEmpty() || currentCompanyId == companyId) {
                // add item to cart
                addItemToCart()
            } else {
                // count items in carts,
                val countOfItemsInDb = cartRepository.countOfItemsInCart()
                // The conflict prompt is raised only when the cart already holds items from
                // another company; an empty cart takes the item.
                if (countOfItemsInDb > 0) {
                    // notify to ask about clearing the cart
                    showCompanyConflict.value = true
                } else {
                    // The cart belongs to another company but holds 0 items, so nothing needs
                    // clearing.
                    addItemToCart()
                }
            }
        } catch (e: Exception) {
            viewState.value = ViewState.Error(e)
        }
    }

    /**
     * confirm clearing cart if there is conflict of company
     */
    fun clearCartAndAddItem() = launch {
        // Relies on the fields memorized by the earlier addSelectedItemToCart call. clearCart sits
        // outside any try, so its failures never reach viewState.
        cartRepository.clearCart()
        addItemToCart()
    }

    // work with cart
    private fun addItemToCart() = launch {
        try {
            // Any failure from the lookup onward skips the company switch, the analytics event and
            // the isItemAddedToCart flag.
            val item = itemsInteractor.getItemById(companyId, itemId)
            cartRepository.addItemToCart(modifiers, count, item)
            companiesRepository.setCurrentCompanyById(companyId)
            val token = localStorageService.getCurrencyToken()
            analyticManager.logAddToCart(item, count, token)
            isItemAddedToCart.value = true
        } catch (e: Exception) {
            viewState.value = ViewState.Error(e)
        }
    }

    /**
     * reorder
     */
    fun onReorderButtonClick(orderId: String) = launch {
        createReorder(orderId)
    }

    /**
     * create reorder data by order id
     */
    fun createReorder(orderId: String) = launch {
        try {
            // Exposes the fully priced reorder model for the UI to confirm. It is later passed
            // back to makeReorder.
            reorderData.value = mapRepeatOrderToModel(orderRepository.repeatOrder(orderId))
        } catch (e: Exception) {
            viewState.value = ViewState.Error(e)
        }
    }

    /**
     * Links each item to its promotions and modifier groups by id, then derives its prices.
     * Example: price 100, modifiers 20, promo price -5, promo modifiers 15 gives
     * basePriceWithModifiers 120 and promoPriceWithModifiers 0 + 15 = 15.
     */
    private fun mapRepeatOrderToModel(repeatCartDataDto: RepeatCartDataDto): RepeatCartData {
        val company = repeatCartDataDto.companyInfo.toModel()
        val data = repeatCartDataDto.popupData.toModel()
        val orderItems = repeatCartDataDto.orderItems.map { it.toModel() }
        val promotions = repeatCartDataDto.companyItems.promotions.map { it.toModel() }
        val modifierGroups = repeatCartDataDto.companyItems.modifierGroups.map { it.toModel() }
        val items = repeatCartDataDto.companyItems.items.map { itemDto ->
            val itemPromotions = promotions.filter { promotion ->
                itemDto.promotionsIds.contains(promotion.id)
            }

            val itemModel = itemDto.toModel(itemPromotions)
            // A null modifierGroupsIds leaves the item with no groups, because null == true is
            // false.
            itemModel.modifiersGroups =
                modifierGroups.filter { modifierGroup -> itemDto.modifierGroupsIds?.contains(modifierGroup.id) == true }

            val promoPrice = promotionScheduleHelper.getItemBasePromotionPrice(
                emptyList(),
                itemModel,
                true,
                selectedDeliveryType
            )
            val promoModifiersPrice = promotionScheduleHelper.getModifiersPrice(itemModel)
            val promoModifiersItemPrice =
                promotionScheduleHelper.getItemModifiersPromoPrice(emptyList(), itemModel, true, selectedDeliveryType)
            // A negative promotion price is clamped to 0.0 here and again in
            // promoPriceWithModifiers.
            itemModel.promotionPrice = if (promoPrice < 0.0) 0.0 else promoPrice
            itemModel.modifiersPrice = promoModifiersPrice
            itemModel.promoModifiersPrice = promoModifiersItemPrice
            itemModel.basePriceWithModifiers = itemDto.price + promoModifiersPrice
            itemModel.promoPriceWithModifiers = (if (promoPrice < 0.0) 0.0 else promoPrice) + promoModifiersItemPrice
            return@map itemModel
        }
        val repeatCartItems = RepeatCartCompanyItems(items, promotions, modifierGroups)

        return RepeatCartData(company, orderItems, data, repeatCartItems)
    }

    /**
     * repeat order from the prepared reorder data
     */
    fun makeReorder(repeatCartData: RepeatCartData) = launch {
        val items = repeatCartData.companyItems.items
        // The cart is emptied before the company switch, so the reorder replaces any existing cart
        // regardless of its company.
        cartRepository.clearCart()
        companiesRepository.setCurrentCompanyById(repeatCartData.companyInfo.id)
        // item could have many modifiers and modifiers that we chose could have many modifiers
        repeatCartData.orderItems.forEach { orderItem ->
            val selectedModifiers = mutableListOf<Modifier>()
            // first throws if an order item is missing from companyItems. There is no try here, so
            // the loop stops partway and leaves the cart partly filled.
            val itemModel = items.first { it.id == orderItem.id }
            orderItem.modifierGroups.forEach { modificationGroup ->
                if (itemModel.modifierGroupsIds.contains(modificationGroup.id)) {
                    modificationGroup.modifiers.forEach { modifier ->
                        val itemGroupModifiersIds =
                            itemModel.modifiersGroups.first { it.id == modificationGroup.id }.modifiers.map { it.id }
                        if (itemGroupModifiersIds.contains(modifier.id)) {
                            modifier.selected = true
                            selectedModifiers.add(modifier)
                        }
                    }
                }
            }
            // Same lookup as itemModel, so it finds the same item.
            val item = repeatCartData.companyItems.items.first { it.id == orderItem.id }
            cartRepository.addItemToCart(selectedModifiers, orderItem.count, item)
        }

        // Reached only after every order item has been added.
        destinationFlow.value = R.id.orderFragment_toCartFragment
    }

}

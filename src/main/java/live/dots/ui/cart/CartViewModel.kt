/*
 * Builds the cart screen's rows and totals from the cart repository's live lines. getCartItems
 * must run first: it prunes zero-count lines, loads the delivery type, favourites and currency,
 * then collects the cart combined with a refresh counter. Every cart change or counter bump
 * re-runs createList. createList fetches the current company, works out the package price and
 * totals through PriceHelper, decides the minimum-order hint, and asks the repository for cart
 * info to add hints, promotions and recommended items. The click handlers only change the
 * repository or local fields; the flow emission or refresh bump that follows redraws the list.
 */
package live.dots.ui.cart

import com.github.vivchar.rendererrecyclerviewadapter.ViewModel
import com.google.gson.Gson
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import live.dots.local.LocalStorageService
import live.dots.mapper.toModel
import live.dots.model.cart.CartInfoPopupData
import live.dots.model.cart.CartItem
import live.dots.model.favorites.UserFavorites
import live.dots.model.item.Item
import live.dots.model.item.modifiers.Modifier
import live.dots.repository.CartRepository
import live.dots.repository.CompaniesRepository
import live.dots.ui.common.CoroutineViewModel
import live.dots.ui.common.ViewState
import live.dots.ui.companies.ItemsInteractor
import live.dots.ui.models.cart.CartAppliedDiscountsModel
import live.dots.ui.models.cart.CartHintsModel
import live.dots.ui.models.cart.CartItemModel
import live.dots.ui.models.cart.CartItemPromotionModel
import live.dots.ui.models.cart.CartTitleModel
import live.dots.ui.models.cart.CutleryCartItemModel
import live.dots.ui.models.cart.MinAmountHintModel
import live.dots.ui.models.cart.MinDeliveryHintModel
import live.dots.ui.models.cart.MinOrderAmountHintModel
import live.dots.ui.models.cart.PackageModel
import live.dots.ui.models.company.CategoryCartInfoModel
import live.dots.ui.models.company.CompanyNameModel
import live.dots.ui.models.item.ItemModel
import live.dots.utils.helpers.CurrencyHelper
import live.dots.utils.helpers.PriceHelper

@HiltViewModel
class CartViewModel @Inject constructor(
    internal val cartRepository: CartRepository,
    private val companiesRepository: CompaniesRepository,
    internal val itemsInteractor: ItemsInteractor,
    private val localStorageService: LocalStorageService,
    private val currencyHelper: CurrencyHelper,
    private val priceHelper: PriceHelper
) : CoroutineViewModel() {

    /**
     * A currency failure sets Error, but the next successful rebuild replaces it with Data,
     * because the collection keeps running.
     */
    val viewState = MutableStateFlow<ViewState<List<ViewModel>>>(ViewState.Idle)

    /**
     * Read by createList for every price row; it keeps its initial value when the currency lookup
     * throws.
     */
    val currency = MutableStateFlow("" to "")

    /** (the total after promotions, or null when they take nothing off; the total), package included */
    val prices = MutableStateFlow<Pair<Double?, Double>?>(null)

    val showCartInfoPopupData = MutableStateFlow<CartInfoPopupData?>(null)

    /**
     * Set from the current company on each rebuild; addSelectedItemToCart does nothing while it is
     * null.
     */
    var companyId: String? = null

    /** null until the cart has lines; then 1 until changed */
    var cutleryCount: Int? = null

    /**
     * The company's items whose ids the cart info recommends, replaced on each rebuild and emptied
     * when none are recommended.
     */
    var recommendedItems: List<Item> = emptyList()

    var isRecommendedShown = false

    /**
     * False only while minOrderAmountHint is set, that is, while the total is below an enabled
     * company minimum.
     */
    var isMinOrderSatisfied = true

    var minOrderAmountHint: MinOrderAmountHintModel? = null

    /**
     * Recomputed by createList before the totals, because getPrices is told whether a package
     * applies.
     */
    var packagePrice = 0.0

    /**
     * -1 until getCartItems reads the stored delivery type; it is passed to PriceHelper.getPrices.
     */
    var selectedDeliveryType = -1

    var isItemFavoritesSupported = false

    /**
     * Replaced by the stored JSON when there is one; isItemFavorite reads it, so
     * updateUserFavorites bumps refresh to redraw.
     */
    private var userFavorites = UserFavorites(emptyList(), emptyList())

    /** Bumped to rebuild the list when something else than the cart's lines changed. */
    private val refresh = MutableStateFlow(0)

    /**
     * The running collection; getCartItems cancels it, so two collectors never write viewState at
     * once.
     */
    private var cartJob: Job? = null

    /**
     * Drops the lines left at count 0 from before, then rebuilds the list on every change of the
     * cart. The list is reset first, so a view made again does not show the old one before its
     * currency.
     */
    fun getCartItems() {
        viewState.value = ViewState.Idle
        cartJob?.cancel()
        cartJob = launch {
            // Pruning runs once per call, before collecting, so lines brought down to 0 while the
            // cart is open stay visible until the next call.
            cartRepository.deleteItemsWithZeroCountInCart()
            selectedDeliveryType = localStorageService.getSelectedDeliveryType()
            // Falls back to the favourites already held when nothing is stored.
            userFavorites = localStorageService.getUserFavorites()
                ?.let { Gson().fromJson(it, UserFavorites::class.java) } ?: userFavorites
            isItemFavoritesSupported = localStorageService.getIsFavoritesSupported() &&
                localStorageService.getIsItemsFavoritesEnabled()
            // A currency failure is shown, but it does not stop the collection below.
            try {
                currency.value = currencyHelper.getCurrencyPair()
            } catch (e: Exception) {
                viewState.value = ViewState.Error(e)
            }
            // combine emits when either flow changes and keeps the latest cart; collectLatest
            // cancels a rebuild that is still running when a newer emission arrives.
            cartRepository.cartItems.combine(refresh) { items, _ -> items }.collectLatest { items ->
                try {
                    viewState.value = ViewState.Data(createList(items))
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    viewState.value = ViewState.Error(e)
                }
            }
        }
    }

    private suspend fun createList(items: List<CartItem>): List<ViewModel> {
        // Fetched on every rebuild, so a change of current company shows at the next emission.
        val company = companiesRepository.getCurrentCompany()
        companyId = company?.id
        val currency = currency.value
        val lines = items.map { CartItemModel(it) }
        packagePrice = priceHelper.getPackagePrice(lines)
        // prices.first is null when promotions take nothing off; whether a package applies is
        // passed as a flag.
        val prices = priceHelper.getPrices(lines, packagePrice != 0.0, selectedDeliveryType)
        this.prices.value = prices
        // Example: prices (450.0, 500.0) give a total of 450.0; (null, 500.0) give 500.0.
        val total = prices.first ?: prices.second

        // The company's minimum order counts the total after promotions, package included.
        val minOrderAmount = company?.orderMinimumAmountSettings?.takeIf { it.enabled }?.amount?.toDouble()
        // Example: a minimum of 600.0 and a total of 450.0 give a hint with 150.0 missing. A
        // disabled setting or a missing company never gives a hint.
        minOrderAmountHint = if (minOrderAmount != null && total < minOrderAmount) {
            MinOrderAmountHintModel(minOrderAmount, total, minOrderAmount - total, currency)
        } else {
            null
        }
        isMinOrderSatisfied = minOrderAmountHint == null

        // Without a company or lines, only the bare line rows are returned: no header, cutlery,
        // hints or recommendations. cutleryCount is first set to 1 only once both are present.
        if (company == null || items.isEmpty()) return lines
        if (cutleryCount == null) cutleryCount = 1

        val data = mutableListOf<ViewModel>(CompanyNameModel(company.name, company.logo))
        val categories = companiesRepository.getCompanyCategories(company.id).items
        // One note is enough when any line's category is not always open.
        if (items.any { line -> categories.any { it.id == line.item.companyCategoryId && !it.workTimeAlwaysOn } }) {
            data.add(CategoryCartInfoModel())
        }
        minOrderAmountHint?.let { data.add(it) }
        data.addAll(lines)
        cutleryCount?.let { data.add(CutleryCartItemModel(it)) }
        if (packagePrice > 0.0) data.add(PackageModel(packagePrice, currency))

        // Cart info is requested on every rebuild, including the ones set off by cutlery and
        // favourite changes.
        val cartInfo = cartRepository.getCartInfo(company.id, items)
        showCartInfoPopupData.value = cartInfo.popupData?.toModel()
        // Hints and promotions count the cart's items at full price, as the API does.
        val hints = mutableListOf<ViewModel>()
        cartInfo.freeDeliveryFromAmount?.let {
            // Example: free delivery from 1000.0 with items at 800.0 leaves 200.0; with items at
            // 1200.0 the rest is clamped to 0.0 instead of going negative.
            hints.add(MinDeliveryHintModel(it, cartInfo.itemsPrice, (it - cartInfo.itemsPrice).coerceAtLeast(0.0), currency))
        }
        val promotions = mutableListOf<ViewModel>()
        // Each promotion lands in one place. Applied ones become promotions with 0, and ones whose
        // minimum is above the items price become hints with the shortfall (a minimum of 500.0
        // against 300.0 gives 200.0). The rest become promotions with 1, and a missing minimum
        // counts as 0.0.
        cartInfo.promotions.orEmpty().map { it.toModel() }.forEach { promotion ->
            val minAmount = promotion.minAmount ?: 0.0
            when {
                cartInfo.appliedPromotionsIds.orEmpty().contains(promotion.id) ->
                    promotions.add(CartItemPromotionModel(promotion, 0))
                minAmount > cartInfo.itemsPrice -> hints.add(
                    MinAmountHintModel(promotion, minAmount, cartInfo.itemsPrice, minAmount - cartInfo.itemsPrice, currency)
                )
                else -> promotions.add(CartItemPromotionModel(promotion, 1))
            }
        }
        // A section's header is added only when that section has rows.
        if (hints.isNotEmpty()) data.add(CartHintsModel())
        data.addAll(hints)
        if (promotions.isNotEmpty()) data.add(CartAppliedDiscountsModel())
        data.addAll(promotions)

        val recommendedIds = cartInfo.recommendedItemsIds.orEmpty()
        // Skips loading the company's items when nothing is recommended.
        recommendedItems = if (recommendedIds.isEmpty()) emptyList() else
            itemsInteractor.getItems(company.id).filter { recommendedIds.contains(it.id) }
        if (recommendedItems.isNotEmpty()) data.add(CartTitleModel())
        // Each recommended item shows the count summed over all its cart lines, since one item can
        // sit in several lines with different modifiers; lines of 2 and 1 show 3.
        data.addAll(recommendedItems.map { item -> ItemModel(item, items.filter { it.item.id == item.id }.sumOf { it.count }) })
        return data
    }

    /**
     * Goes through the line's item id and modifiers, so the repository finds that same line.
     */
    fun addItemToCart(item: CartItemModel) = onAddItemClick(item.item.id, item.modifiers)

    fun removeItemFromCart(item: CartItemModel) = onDeleteItemClick(item.item.id, item.modifiers)

    /** One more of the cart's line with this item and these modifiers. */
    fun onAddItemClick(itemId: String, modifiers: List<Modifier>?) = launch {
        cartRepository.addItemToCart(modifiers, itemId)
    }

    /** One less of the line; it stays in the cart at 0 until the cart is opened again. */
    fun onDeleteItemClick(itemId: String, modifiers: List<Modifier>?) = launch {
        cartRepository.deleteItemFromCart(modifiers, itemId)
    }

    /**
     * Cutlery is kept only here; bumping refresh re-runs createList with the same cart so its row
     * is redrawn.
     */
    fun addCutlery() {
        cutleryCount = (cutleryCount ?: 0) + 1
        refresh.value++
    }

    /**
     * Never goes below 0; from null the count becomes 0.
     */
    fun removeCutlery() {
        cutleryCount = ((cutleryCount ?: 0) - 1).coerceAtLeast(0)
        refresh.value++
    }

    fun clearCart() = launch { cartRepository.clearCart() }

    /**
     * Stores 0L as the cart id; the cart's lines are left as they are.
     */
    fun clearCartId() = launch { localStorageService.setCartId(0L) }

    fun recommendedItemsDidShow() {
        isRecommendedShown = true
    }

    /** Adds amount of the company's item with these modifiers (chosen in the item sheet). */
    fun addSelectedItemToCart(
        itemId: String,
        amount: Int,
        viewModifiers: List<Modifier>?,
        isRecommendedItem: Boolean
    ) = launch {
        // Returns without adding before the first rebuild has set companyId, or when there was no
        // current company.
        val companyId = companyId ?: return@launch
        try {
            // The item is looked up in the current company before amount of it is added. A failing
            // lookup or add shows as Error, which the next rebuild replaces.
            cartRepository.addItemToCart(viewModifiers, amount, itemsInteractor.getItemById(companyId, itemId))
        } catch (e: Exception) {
            viewState.value = ViewState.Error(e)
        }
    }

    /**
     * Reads the favourites loaded by getCartItems or set by the last updateUserFavorites.
     */
    fun isItemFavorite(itemId: String) = userFavorites.items.contains(itemId)

    fun updateUserFavorites(userFavorites: UserFavorites) {
        this.userFavorites = userFavorites
        refresh.value++
    }
}

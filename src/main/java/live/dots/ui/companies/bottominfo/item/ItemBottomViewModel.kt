/*
 * Holds the state of the item bottom sheet. getItem loads the item together with the stored
 * delivery type, favourites, currency, city time zone and share link, then builds one
 * ModifierModel per modifier, keyed by group id. The click handlers change those models' counts in
 * place through changeModifiers, which picks the rows to bind again and republishes the item.
 * setModifiersGroups rebuilds the row list from the models and each group's display type. The
 * limit, minimum, click and display methods read the lateinit item, so they may run only after
 * getItem has succeeded.
 */
package live.dots.ui.companies.bottominfo.item

import com.github.vivchar.rendererrecyclerviewadapter.ViewModel
import com.google.gson.Gson
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.TimeZone
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import live.dots.local.LocalStorageService
import live.dots.model.favorites.UserFavorites
import live.dots.model.item.Item
import live.dots.model.item.modifiers.Modifier
import live.dots.repository.CityRepository
import live.dots.repository.CompaniesRepository
import live.dots.ui.common.CoroutineViewModel
import live.dots.ui.common.ViewState
import live.dots.ui.companies.ItemsInteractor
import live.dots.ui.companies.bottominfo.item.ItemBottomFragment.Companion.MODIFIERS_GROUP_DISPLAY_TYPE_COLLAPSED
import live.dots.ui.companies.bottominfo.item.ItemBottomFragment.Companion.MODIFIERS_GROUP_DISPLAY_TYPE_EXPANDED
import live.dots.ui.companies.bottominfo.item.ItemBottomFragment.Companion.MODIFIERS_GROUP_LAYOUT_TYPE_CARDS
import live.dots.ui.models.item.FullItemModel
import live.dots.ui.models.item.ItemPromotionModel
import live.dots.ui.models.item.ModifierModel
import live.dots.ui.models.item.ModifiersGroupCardsModel
import live.dots.ui.models.item.ModifiersGroupsDividerModel
import live.dots.ui.models.item.ModifiersGroupsFooterModel
import live.dots.ui.models.item.ModifiersGroupsTitleModel
import live.dots.ui.models.item.MonoModifierModel
import live.dots.ui.models.item.MultiModifierModel
import live.dots.utils.helpers.CurrencyHelper
import live.dots.utils.helpers.schedulers.PromotionScheduleHelper

/**
 * The item sheet: the item and its modifier groups. A group of type 0 takes one modifier, any
 * other type several, each up to modifiersLimit in all (the sum of their counts) and at least
 * minModifiers before the item can be added.
 */
@HiltViewModel
class ItemBottomViewModel @Inject constructor(
    private val itemsInteractor: ItemsInteractor,
    private val companiesRepository: CompaniesRepository,
    private val cityRepository: CityRepository,
    private val localStorageService: LocalStorageService,
    private val currencyHelper: CurrencyHelper,
    private val promotionScheduleHelper: PromotionScheduleHelper
) : CoroutineViewModel() {

    /**
     * Idle until getItem finishes. It is then Data after loading and after every change of
     * modifiers, or Error if loading threw.
     */
    val viewState = MutableStateFlow<ViewState<FullItemModel>>(ViewState.Idle)

    /** The sheet's rows: per group a title, its modifiers (or their cards, or the first of them and "more"). */
    val modifiersGroups = MutableStateFlow<List<ViewModel>?>(null)

    /** A row to bind again. */
    val indexOfRefreshItem = MutableSharedFlow<Int>(extraBufferCapacity = 1)

    /** (first row, count of rows) to bind again. */
    val rangeOfRefreshItems = MutableSharedFlow<Pair<Int, Int>?>(extraBufferCapacity = 1)

    /**
     * Set from CurrencyHelper during getItem.
     */
    val currency = MutableStateFlow("" to "")

    /**
     * The device's zone until getItem finds a current city, then that city's zone.
     */
    val timezone = MutableStateFlow(TimeZone.getDefault().id)

    /**
     * The loaded item's food types, null until getItem has fetched the item.
     */
    val foodTypes = MutableStateFlow<List<String>?>(null)

    /** The sheet's caller's callbacks (see ItemBottomFragment.newInstance). */
    var onAddItemClick: ((Int, List<Modifier>?) -> Unit)? = null
    var onFavoriteCallback: ((UserFavorites) -> Unit)? = null

    /** The modifier whose count just changed, for its counter to pulse once. */
    var updatedModifierId = ""

    /**
     * Set only by getItem; any method that reads it earlier throws.
     */
    private lateinit var item: Item
    /**
     * Group id to that group's models, in the group's order. The click handlers mutate these same
     * objects, and they are also the rows placed in modifiersGroups, so rows.indexOf finds them by
     * identity.
     */
    private val modifierModels = mutableMapOf<String, List<ModifierModel>>()
    /**
     * Group id to expanded or collapsed. Seeded from each group's displayType in getItem and
     * changed by the group clicks.
     */
    private val displayTypes = mutableMapOf<String, Int>()
    /**
     * The stored delivery type read in getItem, used for the promotional prices of the modifiers.
     */
    private var selectedDeliveryType = -1
    private var userFavorites = UserFavorites(emptyList(), emptyList())
    private var isItemFavoritesSupported = false
    private var sharePath = ""

    /** Loads the company's item; selectedModifiers (a cart line's) replace the groups' defaults. */
    fun getItem(
        companyId: String,
        itemId: String,
        isRecommendedItem: Boolean,
        selectedModifiers: List<Modifier>?
    ) = launch {
        try {
            selectedDeliveryType = localStorageService.getSelectedDeliveryType()
            userFavorites = localStorageService.getUserFavorites()
                ?.let { Gson().fromJson(it, UserFavorites::class.java) } ?: userFavorites
            isItemFavoritesSupported = localStorageService.getIsFavoritesSupported() &&
                localStorageService.getIsItemsFavoritesEnabled()
            currency.value = currencyHelper.getCurrencyPair()
            val city = cityRepository.getCurrentCity()
            // Without a current city, the time zone stays the device's and no share link is built.
            city?.let { timezone.value = it.timezone }
            // Fetches the whole catalogue and throws if the id is absent; the catch then publishes
            // Error.
            item = itemsInteractor.getItemById(companyId, itemId)
            val domain = localStorageService.getDomain().orEmpty()
            // The company's link is used only when the current company is the one asked for.
            val companyUrl = companiesRepository.getCurrentCompany()?.takeIf { it.id == companyId }?.url.orEmpty()
            // If any part is missing, sharePath keeps its earlier value.
            if (domain.isNotEmpty() && city != null && companyUrl.isNotEmpty()) {
                sharePath = "https://$domain/${city.url}/$companyUrl/${item.url}"
            }
            item.modifiersGroups.forEach { group ->
                displayTypes[group.id] = group.displayType
                modifierModels[group.id] = group.modifiers.map { modifier ->
                    val count = selectedModifiers?.let { selected -> selected.firstOrNull { it.id == modifier.id }?.count ?: 0 }
                        ?: modifier.count
                    // Group type 0 makes single-choice rows, and any other type makes
                    // multiple-choice rows.
                    if (group.type == 0) MonoModifierModel(modifier, count) else MultiModifierModel(modifier, count)
                }
            }
            foodTypes.value = item.foodTypes
            // Must come after both maps are filled, because setModifiersGroups reads them with
            // getValue.
            setModifiersGroups()
            showItem()
        } catch (e: Exception) {
            viewState.value = ViewState.Error(e)
        }
    }

    /** The chosen modifiers, group by group, each with its count; null before the item is loaded. */
    val selectedModifiers: List<Modifier>?
        get() = if (!::item.isInitialized) null else item.modifiersGroups.flatMap { group ->
            modifierModels.getValue(group.id).filter { it.count > 0 }.map { model ->
                group.modifiers.first { it.id == model.id }.copy(count = model.count, isSelected = true)
            }
        }

    /**
     * Sum of price times count over the chosen modifiers, or null before the item is loaded.
     */
    val selectedModifiersPrice: Double?
        get() = selectedModifiers?.sumOf { it.price * it.count }

    /**
     * The chosen modifiers' promotional price for the stored delivery type, or null before
     * loading.
     */
    val selectedPromoModifiersPrice: Double?
        get() = selectedModifiers?.let {
            promotionScheduleHelper.getItemModifiersPromoPrice(emptyList(), it, item, true, selectedDeliveryType)
        }

    /**
     * The group's models used as card rows, or null for a group id that is not in the map.
     */
    fun getModifiersCardsModels(modifiersGroupId: String): List<ViewModel>? = modifierModels[modifiersGroupId]

    fun isModifiersLimitReached(modifiersGroupId: String): Boolean {
        // A group without modifiersLimit is never at its limit. An unknown group id throws.
        val limit = item.modifiersGroups.first { it.id == modifiersGroupId }.modifiersLimit ?: return false
        // Compares the sum of counts, not the number of checked modifiers: counts 2 and 1 against
        // a limit of 3 reach it.
        return modifierModels.getValue(modifiersGroupId).sumOf { it.count } >= limit
    }

    /** (whether every group has its minimum, the minimum of the first group that has not) */
    fun isMinModifiersAmountReached(): Pair<Boolean, Int> {
        item.modifiersGroups.forEach { group ->
            val min = group.minModifiers ?: return@forEach
            if (modifierModels.getValue(group.id).sumOf { it.count } < min) return false to min
        }
        return true to 0
    }

    /** Chooses the modifier of a single-choice group in place of the one chosen before. */
    fun onMonoModifierClick(id: String, modifiersGroupId: String) =
        changeModifiers(modifiersGroupId) { models -> models.forEach { it.count = if (it.id == id) 1 else 0 } }

    /** Checks a modifier of a multiple-choice group (while the limit is not reached) or unchecks it. */
    fun onMultiModifierClick(id: String, modifiersGroupId: String) = changeModifiers(modifiersGroupId) { models ->
        val model = models.first { it.id == id }
        // A checked modifier is unchecked. An unchecked one becomes 1 only while the group is
        // below its limit.
        model.count = if (model.count > 0) 0 else if (isModifiersLimitReached(modifiersGroupId)) 0 else 1
    }

    fun onMultiModifierAddClick(id: String, modifiersGroupId: String) {
        // At the limit the add is ignored, and the pulse target is left as it was.
        if (isModifiersLimitReached(modifiersGroupId)) return
        updatedModifierId = id
        changeModifiers(modifiersGroupId) { models -> models.first { it.id == id }.count++ }
    }

    fun onMultiModifierDeleteClick(id: String, modifiersGroupId: String) {
        updatedModifierId = id
        changeModifiers(modifiersGroupId) { models ->
            models.first { it.id == id }.apply { count = (count - 1).coerceAtLeast(0) }
        }
    }

    /** Collapses an expanded group, else expands it. */
    fun onModifierGroupClick(modifiersGroupId: String) {
        // Any value other than expanded, including one missing from the map, becomes expanded.
        displayTypes[modifiersGroupId] =
            if (displayTypes[modifiersGroupId] == MODIFIERS_GROUP_DISPLAY_TYPE_EXPANDED) {
                MODIFIERS_GROUP_DISPLAY_TYPE_COLLAPSED
            } else {
                MODIFIERS_GROUP_DISPLAY_TYPE_EXPANDED
            }
        setModifiersGroups()
    }

    fun onMoreModifiersGroupClick(modifiersGroupId: String) {
        // Expanded groups show every model, so the rebuilt list drops that group's footer.
        displayTypes[modifiersGroupId] = MODIFIERS_GROUP_DISPLAY_TYPE_EXPANDED
        setModifiersGroups()
    }

    fun isItemFavoritesSupported() = isItemFavoritesSupported

    /**
     * Checks only the item ids of the favourites loaded in getItem or changed below.
     */
    fun isItemFavorite(itemId: String) = userFavorites.items.contains(itemId)

    /** Adds the item to the favourites or takes it out, stores them and hands them to onChanged. */
    fun itemFavoriteDidTap(itemId: String, onChanged: (UserFavorites) -> Unit) = launch {
        val items = if (isItemFavorite(itemId)) userFavorites.items - itemId else userFavorites.items + itemId
        userFavorites = userFavorites.copy(items = items)
        // Stored as JSON before onChanged runs, so the callback receives what has already been
        // saved.
        localStorageService.setUserFavorites(Gson().toJson(userFavorites, UserFavorites::class.java))
        onChanged(userFavorites)
    }

    /** The item's page: https://domain/city/company/item; empty while a part is unknown. */
    fun itemSharePath() = sharePath

    /**
     * Changes the group's modifiers, then binds again the one changed row while the group stays on
     * the same side of its limit, else all the group's rows; and shows the prices anew.
     */
    private fun changeModifiers(modifiersGroupId: String, change: (List<ModifierModel>) -> Unit) {
        val models = modifierModels.getValue(modifiersGroupId)
        // The counts before the change, used to find which models it altered.
        val counts = models.map { it.count }
        // Crossing the limit in either direction makes the whole group bind again rather than one
        // row.
        val wasLimitReached = isModifiersLimitReached(modifiersGroupId)
        change(models)
        // Keeps isChecked in step with count for every model, whichever ones the change touched.
        models.forEach { it.isChecked = it.count > 0 }
        val rows = modifiersGroups.value.orEmpty()
        // Indices of this group's modifier rows or its cards row; titles, footers and dividers are
        // not counted.
        val groupRows = rows.indices.filter { index ->
            rows[index].let { (it as? ModifierModel)?.modifiersGroupId ?: (it as? ModifiersGroupCardsModel)?.modifiersGroupId } == modifiersGroupId
        }
        val changed = models.indices.filter { models[it].count != counts[it] }.map { models[it] }
        // A single row is used only when exactly one model changed and it is shown as a row. A
        // mono click moving the choice from a to b changes two models, so the group binds whole. A
        // cards group has no modifier rows, so its cards row binds.
        val changedRow = changed.singleOrNull()?.let { rows.indexOf(it) } ?: -1
        if (wasLimitReached == isModifiersLimitReached(modifiersGroupId) && changedRow != -1) {
            // tryEmit never suspends. The flow replays nothing, so with no collector the index is
            // lost.
            indexOfRefreshItem.tryEmit(changedRow)
        } else if (groupRows.isNotEmpty()) {
            // Sends (first index, count), which relies on setModifiersGroups keeping a group's
            // rows next to each other.
            rangeOfRefreshItems.tryEmit(groupRows.first() to groupRows.size)
        }
        // Republishes the item so that collectors read the prices again.
        showItem()
    }

    private fun setModifiersGroups() {
        // Builds a new list each time, so the StateFlow always emits it.
        modifiersGroups.value = item.modifiersGroups.flatMapIndexed { index, group ->
            val models = modifierModels.getValue(group.id)
            val displayType = displayTypes.getValue(group.id)
            // A collapsed group shows its first displayPreviewLimit models, or all of them when
            // that is null: 5 models with a limit of 2 show 2 plus a footer.
            val shown = if (displayType == MODIFIERS_GROUP_DISPLAY_TYPE_EXPANDED) models else models.take(group.displayPreviewLimit ?: models.size)
            mutableListOf<ViewModel>().apply {
                // A divider goes between groups, never before the first.
                if (index > 0) add(ModifiersGroupsDividerModel())
                add(ModifiersGroupsTitleModel(group.id, group.name, group.modifiersLimit, group.minModifiers, displayType))
                // A cards group takes a single row and never a footer, whatever its display type.
                if (group.modifiersLayout == MODIFIERS_GROUP_LAYOUT_TYPE_CARDS) {
                    add(ModifiersGroupCardsModel(group.id))
                } else {
                    addAll(shown)
                    if (shown.size < models.size) add(ModifiersGroupsFooterModel(group.id))
                }
            }
        }
    }

    private fun showItem() {
        // Each promotion's active flag is worked out at this moment, and a new FullItemModel is
        // never equal to the last, so the state always emits.
        viewState.value = ViewState.Data(
            FullItemModel(item, item.promotions.map { ItemPromotionModel(it, promotionScheduleHelper.isPromotionActive(it)) })
        )
    }
}

/*
 * Backs the company categories screen: it loads one company's header, info chips, notice,
 * promotions and categories, and publishes them as one list of renderer models through viewState.
 * getCompanyInfo drives the first load, and its getPromotions step publishes an initial list.
 * setObserving then calls getItems on every cart emission from the items interactor; getItems
 * reloads the categories, applies the search text and rebuilds the list through setData. The
 * fields companyName, info, customerNotice, promos and categories are shared state read by
 * setData, so each loader must update them before calling it. Cart contents feed
 * shouldShowCartLayout, prices and the minimum-order informer, and resolveNavigation turns page
 * links into destinationFlow events.
 */
package live.dots.ui.companies.categories

import android.app.Application
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.viewModelScope
import com.github.vivchar.rendererrecyclerviewadapter.ViewModel
import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import live.dots.R
import live.dots.analytic.AnalyticManager
import live.dots.local.LocalStorageService
import live.dots.model.address.UserAddress
import live.dots.model.checkout.CheckoutDeliveryType
import live.dots.model.company.Company
import live.dots.model.favorites.UserFavorites
import live.dots.model.general.IdsList
import live.dots.model.general.NoticeMessage
import live.dots.model.profile.UserState
import live.dots.model.settings.MediaNotification
import live.dots.model.settings.PageType
import live.dots.repository.AddressRepository
import live.dots.repository.AppRepository
import live.dots.repository.CartRepository
import live.dots.repository.CheckoutRepository
import live.dots.repository.CompaniesRepository
import live.dots.repository.ItemsRepository
import live.dots.repository.UserRepository
import live.dots.ui.common.CoroutineViewModel
import live.dots.ui.common.ViewState
import live.dots.ui.companies.ItemsInteractor
import live.dots.ui.models.cart.CartItemModel
import live.dots.ui.models.cart.MinOrderAmountHintModel
import live.dots.ui.models.company.CompanyCategoryModel
import live.dots.ui.models.company.CompanyNameModel
import live.dots.ui.models.company.InfoCompositeModel
import live.dots.ui.models.company.InfoModel
import live.dots.ui.models.company.NoticeModel
import live.dots.ui.models.promotion.PromotionModel
import live.dots.ui.models.promotion.PromotionsCompositeModel
import live.dots.utils.helpers.CurrencyHelper
import live.dots.utils.helpers.LanguageHelper
import live.dots.utils.helpers.PriceHelper
import live.dots.utils.helpers.schedulers.CompanyScheduleHelper

/**
 * Most work runs in coroutines started with launch from CoroutineViewModel, and long-lived flow
 * collectors are bound to viewModelScope. Results are exposed as MutableStateFlow fields that the
 * screen collects.
 */
class CategoriesViewModel @Inject constructor(
    internal val localStorageService: LocalStorageService,
    private val addressRepository: AddressRepository,
    private val itemsRepository: ItemsRepository,
    private val companiesRepository: CompaniesRepository,
    private val userRepository: UserRepository,
    private val cartRepository: CartRepository,
    internal val currencyHelper: CurrencyHelper,
    private val scheduleHelper: CompanyScheduleHelper,
    private val itemsInteractor: ItemsInteractor,
    private val application: Application,
    private val analyticManager: AnalyticManager,
    private val checkoutRepository: CheckoutRepository,
    internal val appRepository: AppRepository
) : CoroutineViewModel() {

    /**
     * Moves from Idle to Loading when getCompanyInfo starts. It then holds either a Data list
     * built by setData or an Error from a failed load.
     */
    val viewState = MutableStateFlow<ViewState<List<ViewModel>>>(ViewState.Idle)

    /**
     * Stays null until the first cart emission, so the screen can tell "not known yet" apart from
     * "hide the cart".
     */
    val shouldShowCartLayout = MutableStateFlow<Boolean?>(null)

    var address = MutableStateFlow<UserAddress?>(null)

    /**
     * Stays null until updatePrices has run once. It holds the pair returned by
     * PriceHelper.getPrices for the current cart and delivery type.
     */
    val prices = MutableStateFlow<Pair<Double?, Double>?>(null)

    val userState = MutableStateFlow(UserState())

    var searchText = MutableStateFlow<String?>(null)

    /**
     * Starts as a pair of empty strings and is replaced by the helper's currency pair in
     * getCompanyInfo.
     */
    var currency = MutableStateFlow("" to "")

    var company: Company? = null

    /**
     * Empty until getCompanyInfo resolves it. getItems, the favorites checks and the media
     * notification request all read this value, so they depend on that call having run first.
     */
    var companyId = ""

    /**
     * Assigned from the cart info in getCartInfo and otherwise left null.
     */
    var minDeliveryPrice: Double? = null

    /**
     * Company data
     */
    private var companyName = CompanyNameModel("", "")
    var deliveryTypes: List<CheckoutDeliveryType> = listOf()
    /**
     * Replaced on each getItems call with the search-filtered and categoryFilter-pruned list, and
     * read by setData.
     */
    private var categories: MutableList<CompanyCategoryModel> = mutableListOf()
    private var info: MutableList<InfoModel> = mutableListOf()
    private var customerNotice: NoticeModel =
        NoticeModel(NoticeMessage(null, null))
    /**
     * Rebuilt from the company's promotions in getPromotions. It is empty when the company or its
     * promotions are null.
     */
    val promos: MutableList<PromotionModel> = mutableListOf()

    /**
     * Each value pairs a show flag with its message; showNoticeMessage writes true and then false.
     */
    val shouldShowNoticeMessage = MutableStateFlow<Pair<Boolean, NoticeMessage>?>(null)

    val appBarIsExpanded = MutableStateFlow(true)

    /**
     * Parts of the company share link
     */
    internal var cityUrl = ""
    internal var domain = ""
    private var companyUrl = ""

    var dateFormatType = "international"
    var timezone = ""
    var informer = MutableStateFlow<MinOrderAmountHintModel?>(null)
    val externalUrl = MutableStateFlow<String?>(null)

    /**
     * Holds the navigation destination id and its argument bundle, as chosen by resolveNavigation.
     */
    val destinationFlow = MutableStateFlow<Pair<Int, Bundle>?>(null)

    /**
     * Whether favorites can be used by the current user
     */
    var isCompanyFavoritesSupported = false
    var isItemFavoritesSupported = false

    /**
     * User favorites
     */
    var userFavorites = UserFavorites(emptyList(), emptyList())

    var mediaNotifications = MutableStateFlow<List<MediaNotification>>(listOf())
    var seenMediaNotificationIds = listOf<String>()

    /**
     * Everything below runs in one coroutine. The three flows are bound to viewModelScope, so
     * their collectors outlive this block.
     */
    init {
        launch {

            // Starts the cart collector first, so the cart layout flag and the prices follow cart
            // changes from the start.
            updateShouldShowCartButtonState()


            userRepository
                .getUserState()
                .onEach(::userStateChanged)
                .launchIn(viewModelScope)

            searchText
                .onEach(::searchTextChanged)
                .launchIn(viewModelScope)

            addressRepository
                .currentCity()
                .onEach(::cityChanged)
                .launchIn(viewModelScope)

            // Runs in its own child coroutine, so a long-running call there does not hold up the
            // settings and favorites steps that follow.
            launch {
                observeCompanyCurrent()
            }

            dateFormatType = localStorageService.getDateFormatType()
            timezone = localStorageService.getTimezone() ?: ""

            /**
             * Get user favorites saved in local data if it exists
             */
            try {
                // When nothing is stored, Gson returns null for a null string. Assigning that to
                // the non-null property throws NullPointerException, which the catch turns into
                // empty favorites lists.
                userFavorites =
                    Gson().fromJson(
                        localStorageService.getUserFavorites(),
                        UserFavorites::class.java
                    )
            } catch (e: NullPointerException) {
                userFavorites = UserFavorites(emptyList(), emptyList())
            }

            // Runs after the favorites are loaded. It recomputes both support flags from the
            // stored settings and the login state.
            refreshFavoritesSupportedStatus()
        }
    }

    /**
     * Starts updateInformer in a separate coroutine, so the caller does not wait for the price
     * calculation.
     */
    private fun getInformer(items: List<CartItemModel>, company: Company) = launch {
        updateInformer(items, company)
    }

    // Publishes how much is still missing to reach the company's minimum order amount, or null when nothing is missing.
    private suspend fun updateInformer(
        items: List<CartItemModel>,
        company : Company
    ) {
        // The first element of the package-inclusive total is the discounted amount, which may be
        // null or 0.0. The second is the full total.
        val priceHelper = PriceHelper()
        val deliveryType = localStorageService.getSelectedDeliveryType()
        val total = priceHelper.getPricesWithPackage(items, company, deliveryType = deliveryType)
        val discounted = total.first
        val totalAmount = total.second.toDouble()
        val currencyModel = currencyHelper.getCurrencyPair()

        val minOrderAmountSettings = company.orderMinimumAmountSettings

        // A company with no minimum-order settings clears any earlier hint.
        if(minOrderAmountSettings == null){
            informer.value = null
            return
        }

        // When the setting is disabled, no branch runs and informer keeps whatever value it
        // already had.
        if (minOrderAmountSettings.enabled) {
            // A non-zero discounted amount takes precedence over the full total. For example, with
            // a minimum of 500 and no discount on a 320 total, 180 is missing; with a discounted
            // 450, only 50 is missing.
            val curMinOrderAmount = if (discounted != 0.0 && discounted != null) (minOrderAmountSettings.amount - discounted) else (minOrderAmountSettings.amount - totalAmount)
            if (curMinOrderAmount <= 0) {
                informer.value = null
            } else {
                // The hint reports the same amount that was used for the subtraction above, so its
                // numbers stay consistent. Example: minimum 500, total 320, missing 180.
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

    /**
     * Loads the company, currency, info chips, delivery types, category filters, media
     * notifications and promotions in this order, then starts cart observation. Any exception in
     * these steps, including the forced non-null checks, ends with viewState set to Error.
     */
    fun getCompanyInfo(id: String?) = launch {

        try {

            viewState.value = ViewState.Loading

            // Without an explicit id, the stored mono-company id is used. If that is also missing,
            // the !! throws and the catch reports an Error.
            companyId = id ?: localStorageService.getMonoCompanyInCityId()!!

            company = companiesRepository.getCompanyById(companyId)
            companyUrl = company?.url ?: ""

            currency.value = currencyHelper.getCurrencyPair()

            val currentCompany = companiesRepository.getCurrentCompany()

            // The repository's current company is refreshed only when it is this same company, so
            // another company's selection is never replaced.
            if (companyId == currentCompany?.id) {
                companiesRepository.setCurrentCompany(company!!)
            }

            company?.noticeMessage?.let {
                customerNotice = NoticeModel(it)
            }
            with(company!!) {
                companyName = CompanyNameModel(name, logo)
            }

            // Cleared before refilling, so repeated loads do not stack duplicate chips.
            info.clear()
            info.addAll(setInfo(company!!))

            // The saved address is read twice, once for each coordinate. If either value is
            // absent, null is passed for that coordinate.
            deliveryTypes =
                checkoutRepository.getDeliveryTypes(
                    companyId,
                    addressRepository.savedUserAddress()?.position?.latitude?.toFloat(),
                    addressRepository.savedUserAddress()?.position?.longitude?.toFloat()
                )

            /**
             * Loads the company category filters and items
             */
            itemsInteractor
                .getCategoryFiltersAndItems(
                    companyId
                )

            getMediaNotifications()

            // getPromotions ends with setData, so the list is first published here, with whatever
            // categories are held at this point.
            getPromotions()
            // Each later cart emission calls getItems, which rebuilds the category part of the
            // list.
            setObserving()

        } catch (e: Exception) {
            // Loading is replaced by Error, so the screen leaves its loading state on failure.
            viewState.value = ViewState.Error(e)
        }
    }

    /**
     * Is item in favorites list
     */
    fun isItemFavorite(itemId: String) = userFavorites.items.contains(itemId)

    /**
     * Is company in favorites list
     */
    fun isCompanyFavorite() = userFavorites.companies.contains(companyId)

    /**
     * Toggles this company in the favorites: it adds the id when absent and removes it when
     * present. The in-memory list is updated before completion is called, so the UI can redraw
     * with the new state before the storage and network calls finish.
     */
    fun companyFavoriteDidTap(completion: () -> Unit) = launch {
        var list = userFavorites.companies.toMutableList()
        if (list.contains(companyId).not()) {
            list.add(companyId)
            userFavorites.companies = list
            completion()
            localStorageService.setUserFavorites(
                Gson().toJson(
                    userFavorites,
                    UserFavorites::class.java
                )
            )
            // The repository call comes after the local save, so the stored favorites already
            // reflect the tap while the request runs.
            companiesRepository.addCompanyToFavorites(companyId)
        } else {
            list.remove(companyId)
            userFavorites.companies = list
            completion()
            localStorageService.setUserFavorites(
                Gson().toJson(
                    userFavorites,
                    UserFavorites::class.java
                )
            )
            companiesRepository.removeCompanyFromFavorites(companyId)
        }
    }


    fun getUserAddress() = launch { address.value = addressRepository.savedUserAddress() }


    /**
     * Builds an https link from the domain, city path and company path joined by slashes.
     */
    fun companySharePath(): String {

        // If any part is empty, an empty string is returned instead of a partial link.
        if (domain.isEmpty()) return ""

        if (cityUrl.isEmpty()) return ""

        if (companyUrl.isEmpty()) return ""

        return "https://${domain}/${cityUrl}/${companyUrl}"
    }

    /**
     * Each call adds another collector on viewModelScope for the cart items flow.
     */
    fun updateShouldShowCartButtonState() {
        cartRepository.getCartItems()
            .onEach {
                val cartCityId = localStorageService.getCartCityId()

                // With no stored cart city, the cart counts as belonging to the current city.
                // Otherwise the stored cart city must equal the current city id.
                val correctCartCity =
                    cartCityId?.let {
                        cartCityId == localStorageService.getCurrentCityId()
                    } ?: true

                // Shows the cart only when at least one item has a count above zero and the city
                // check passes. For example, items with counts 0 and 2 in the matching city show
                // it, while items with only 0 counts do not.
                shouldShowCartLayout.value = it.filter { item -> item.count > 0 }
                    .isNotEmpty() && correctCartCity

                // Prices are recomputed on every cart emission, whether the layout is shown or
                // not.
                updatePrices()
            }
            .launchIn(viewModelScope)
    }

    /**
     * Promotions come only from the loaded company object, so this must run after company is set.
     */
    private fun getPromotions() {
        promos.clear()
        promos.addAll(company?.promotions?.map {
            PromotionModel(it)
        } ?: emptyList())

        setData()
    }

    /**
     * Calling this again adds another collector, and each collector triggers its own getItems.
     */
    private fun setObserving() {
        itemsInteractor
            .getCartItems()
            .onEach {
                // The emitted cart items themselves are not used; each emission only triggers a
                // full category reload.
                getItems()
            }
            .launchIn(viewModelScope)
    }

    fun getCartInfo() = launch {
        try {
            // Uses the repository's current company, not companyId, and returns quietly when none
            // is set.
            val company = companiesRepository.getCurrentCompany() ?: return@launch

            val list = cartRepository.cartItems()

            val cartInfo = cartRepository.getCartInfo(
                company.id,
                list
            )

            // Set before the informer is computed, so updateInformer sees this cart's threshold.
            minDeliveryPrice = cartInfo.minPriceForFreeDelivery
            getInformer(list.map {
                CartItemModel(it)
            }, company)

        } catch (e: Exception) {
        }
    }

    /**
     * Reads the current company and the cart items afresh on each call. It does nothing if no
     * current company is set.
     */
    private fun updatePrices() = launch {
        val company = companiesRepository.getCurrentCompany() ?: return@launch
        val items = cartRepository.cartItems().map { CartItemModel(it) }

        val priceHelper = PriceHelper()
        val prices =
            priceHelper.getPrices(items, company, localStorageService.getSelectedDeliveryType())
        this@CategoriesViewModel.prices.value = prices.first to prices.second
    }

    private suspend fun getMediaNotifications() {

        // Requests notifications for the current city and this company, and keeps only entries
        // whose start time is not after their end time.
        mediaNotifications.value =
            appRepository.loadMediaNotifications(
                "3fa3c660-2c67-11e9-941d-45fd57117e88", localStorageService.getCurrentCityId(),
                companyId
            ).filter {
                it.startTime <= it.endTime
            }

        // Started as a separate coroutine, so getCompanyInfo continues to getPromotions without
        // waiting for it.
        launch { mediaNotificationsShown() }
    }

    /**
     * Updates the in-memory ids at once and then stores them as IdsList JSON.
     */
    fun saveSeenMediaNotificationIds(ids: List<String>) = launch {
        seenMediaNotificationIds = ids
        val saveValue = Gson().toJson(IdsList(ids), IdsList::class.java)
        localStorageService.setSeenMediaNotifications(saveValue)
    }

    /**
     * Fetches the categories from the repository on every call instead of using a cache, so each
     * cart change or favorites update reloads them.
     */
    internal fun getItems() = launch {
        try {

            categories = companiesRepository
                .getCompanyCategories(
                    companyId
                )
                .items
                .map {
                    CompanyCategoryModel(it)
                }.toMutableList()

            // Matching is a case-insensitive substring test on the category name. A null search
            // text keeps every category, and an empty string also matches all of them.
            searchText.value?.let { text ->
                categories = categories.filter {
                    it.name.lowercase().contains(
                        text.lowercase(

                        )
                    )
                }.toMutableList()
            }


            // Categories for which categoryFilter returns true are removed after the search filter
            // has been applied.
            categories.removeIf {
                categoryFilter(
                    it
                )
            }

            setData()

        } catch (e: Exception) {
            // A failed reload replaces the whole list with an Error state.
            viewState.value = ViewState.Error(e)
        }
    }

    /**
     * Assembles the list in a fixed order: name, info chips, notice, promotions, then categories.
     * The name and info rows are always present, while the other sections appear only when they
     * have content.
     */
    private fun setData() {
        val info = InfoCompositeModel(info)
        val promotions = PromotionsCompositeModel(promos)

        viewState.value = ViewState.Data(mutableListOf<ViewModel>().apply {
            add(companyName)
            add(info)
            // The notice row is omitted when its message is null or empty.
            if (customerNotice.noticeMessage.message.isNullOrEmpty().not()) {
                add(customerNotice)
            }
            if (promos.isNotEmpty()) {
                add(promotions)
            }
            if (categories.isNotEmpty()) addAll(categories)
        }
        )
    }

    /**
     * A null message leaves the flow unchanged.
     */
    fun showNoticeMessage(noticeMessage: NoticeMessage?) {
        noticeMessage?.let {
            // Writes true and then false with the same message, so the flow ends back at false.
            shouldShowNoticeMessage.value = true to it
            shouldShowNoticeMessage.value = false to it

        }
    }

    private suspend fun isShouldShowAlert(): Boolean {
        val current = System.currentTimeMillis()
        val lastShown = localStorageService.getLastTimeCompanyNoticeMessageShown()

        if (lastShown == 0L) {
            localStorageService.setLastTimeCompanyNoticeMessageShown(
                current
            )
            return true
        }

        if (TimeUnit.MILLISECONDS.toHours(current - lastShown) <= 0L) {
            return false
        }

        localStorageService.setLastTimeCompanyNoticeMessageShown(
            0L
        )

        return true
    }

    /**
     * Info item types: 2 rating, 3 delivery time, 4 delivery price, 6 company info, 8 addresses
     */
    private fun setInfo(company: Company): MutableList<InfoModel> {

        // Strings for the fixed chips are read from the context returned by
        // LanguageHelper.setLanguage.
        val context = LanguageHelper.setLanguage(application.applicationContext)

        val info = mutableListOf<InfoModel>()

        // The rating chip needs reviews to be enabled and a rating above zero.
        if (company.showReviews && company.rating > 0) {
            info.add(
                InfoModel(
                    2,
                    R.drawable.ic_star,
                    company.rating.toString()
                )
            )
        }

        company.deliveryTime?.let {
            info.add(
                InfoModel(
                    3,
                    R.drawable.ic_watch,
                    it.label
                )
            )
        }

        company.delivery?.let {
            info.add(
                InfoModel(
                    4,
                    R.drawable.ic_bag_small,
                    it.label
                )
            )
        }

        // The company info and addresses chips are always added, so the list holds between two and
        // five entries.
        info.add(
            InfoModel(
                6,
                R.drawable.ic_company_info,
                context.getString(R.string.company_bottom_info_title)
            )
        )

        info.add(
            InfoModel(
                8,
                R.drawable.ic_location,
                context.getString(R.string.company_bottom_addresses_title))
        )

        return info
    }

    fun handleLink(passedUrl: String) = launch {
        handleLinkUrl(passedUrl)
    }

    /**
     * Every branch targets the same destination id and differs only in its bundle. With no
     * destination data, a plain bundle carrying just the mono-company flag is emitted.
     */
    internal fun resolveNavigation(destinationData: Pair<String, Bundle>? = null) =
        launch {
            val destinationId = R.id.companyCategoriesFragment_toMainCompanyFragment
            // True when a non-empty mono-company id is stored.
            var isMonocompany =
                !localStorageService.getMonoCompanyInCityId()
                    .isNullOrEmpty()

            if (destinationData == null) {
                destinationFlow.value =
                    destinationId to bundleOf("is_monocompany" to isMonocompany)
                return@launch
            }

            val pageType = destinationData.first

            val arguments = destinationData.second

            // For a city link, the city id is read under the key equal to the page-type string
            // itself and passed on under that same key. The current city is changed only when that
            // id is present.
            if (pageType == PageType.CITY.value) {

                val newCityId = arguments?.getString(destinationData.first)

                val cityBundle =
                    if (arguments != null && newCityId != null) {
                        localStorageService.setCurrentCityId(
                            newCityId
                        )
                        bundleOf(
                            "is_monocompany" to isMonocompany,
                            destinationData.first to newCityId
                        )
                    } else {
                        bundleOf("is_monocompany" to isMonocompany)
                    }

                destinationFlow.value = destinationId to cityBundle
            } else if (pageType == PageType.COMPANY.value) {
                val newCityId = arguments?.getString("cityId")
                val newCompanyId = arguments?.getString("companyId")

                // In this branch and the ones below, every required id must be present. If any is
                // missing, nothing is emitted and the stored city stays unchanged. The city is
                // stored before the destination is emitted.
                if (newCityId != null && newCompanyId != null) {

                    localStorageService.setCurrentCityId(
                        newCityId
                    )

                    destinationFlow.value =
                        destinationId to bundleOf(
                            "is_monocompany" to isMonocompany,
                            "cityId" to newCityId,
                            "companyId" to newCompanyId
                        )
                }
            } else if (pageType == PageType.COMPANY_CATEGORY.value) {
                val newCityId = arguments?.getString("cityId")
                val newCompanyId = arguments?.getString("companyId")
                val newCategoryId = arguments?.getString("companyCategoryId")

                if (newCityId != null && newCompanyId != null && newCategoryId != null) {
                    localStorageService.setCurrentCityId(
                        newCityId
                    )
                    destinationFlow.value =
                        destinationId to bundleOf(
                            "is_monocompany" to isMonocompany,
                            "cityId" to newCityId,
                            "companyId" to newCompanyId,
                            "companyCategoryId" to newCategoryId
                        )
                }
            } else if (pageType == PageType.COMPANY_PROMOTION.value) {
                val newCityId = arguments?.getString("cityId")
                val newCompanyId = arguments?.getString("companyId")
                val newPromotionId = arguments?.getString("promotionId")

                if (newCityId != null && newCompanyId != null && newPromotionId != null) {

                    localStorageService.setCurrentCityId(
                        newCityId
                    )

                    destinationFlow.value =
                        destinationId to bundleOf(
                            "is_monocompany" to isMonocompany,
                            "cityId" to newCityId,
                            "companyId" to newCompanyId,
                            "promotionId" to newPromotionId
                        )
                }
            } else if (pageType == PageType.COMPANY_ITEM.value) {
                val newCityId = arguments?.getString("cityId")
                val newCompanyId = arguments?.getString("companyId")
                val newItemId = arguments?.getString("itemId")

                if (newCityId != null && newCompanyId != null && newItemId != null) {

                    localStorageService.setCurrentCityId(
                        newCityId
                    )

                    destinationFlow.value = destinationId to
                            bundleOf(
                                "is_monocompany" to isMonocompany,
                                "cityId" to newCityId,
                                "companyId" to newCompanyId,
                                "itemId" to newItemId
                            )
                }
            } else if (pageType == PageType.CITY_CATEGORY.value) {
                val newCityId = arguments?.getString("cityId")
                val newCategoryId = arguments?.getString("categoryId")


                if (newCityId != null && newCategoryId != null) {

                    localStorageService.setCurrentCityId(
                        newCityId
                    )

                    destinationFlow.value =
                        destinationId to bundleOf(
                            "is_monocompany" to isMonocompany,
                            "cityId" to newCityId,
                            "categoryId" to newCategoryId
                        )
                }
            } else if (pageType == PageType.COMPANY_INFO.value) {
                val newCityId = arguments?.getString("cityId")
                val newCompanyId = arguments?.getString("companyId")

                if (newCityId != null && newCompanyId != null) {

                    localStorageService.setCurrentCityId(
                        newCityId
                    )

                    destinationFlow.value =
                        destinationId to bundleOf(
                            "is_monocompany" to isMonocompany,
                            "cityId" to newCityId,
                            "companyId" to newCompanyId,
                            "openInfo" to true
                        )
                }
            } else if (pageType == PageType.COMPANY_REVIEWS.value) {
                val newCityId = arguments?.getString("cityId")
                val newCompanyId = arguments?.getString("companyId")

                if (newCityId != null && newCompanyId != null) {

                    localStorageService.setCurrentCityId(
                        newCityId
                    )

                    destinationFlow.value =
                        destinationId to bundleOf(
                            "is_monocompany" to isMonocompany,
                            "cityId" to newCityId,
                            "companyId" to newCompanyId,
                            "openReviews" to true
                        )
                }
            } else if (pageType == PageType.DELIVERY_TIME.value) {
                val newCityId = arguments?.getString("cityId")
                val newCompanyId = arguments?.getString("companyId")

                if (newCityId != null && newCompanyId != null) {
                    /**
                     * Set new current city
                     */
                    localStorageService.setCurrentCityId(
                        newCityId
                    )
                    destinationFlow.value =
                        destinationId to bundleOf(
                            "is_monocompany" to isMonocompany,
                            "cityId" to newCityId,
                            "companyId" to newCompanyId,
                            "openDeliveryTimeInfo" to true
                        )
                }
            } else if (pageType == PageType.DELIVERY_PRICE.value) {
                val newCityId = arguments?.getString("cityId")
                val newCompanyId = arguments?.getString("companyId")

                if (newCityId != null && newCompanyId != null) {
                    /**
                     * Set new current city
                     */
                    localStorageService.setCurrentCityId(
                        newCityId
                    )
                    destinationFlow.value =
                        destinationId to bundleOf(
                            "is_monocompany" to isMonocompany,
                            "cityId" to newCityId,
                            "companyId" to newCompanyId,
                            "openDeliveryPriceInfo" to true
                        )
                }
            } else {
                // Any other page type falls back to the plain bundle with the mono-company flag.
                destinationFlow.value =
                    destinationId to bundleOf("is_monocompany" to isMonocompany)
            }
        }

    /**
     * Replaces the favorites and reloads the items, so the rebuilt list reflects the new
     * favorites.
     */
    fun updateUserFavorites(userFavorites: UserFavorites) {
        this.userFavorites = userFavorites
        getItems()
    }

    /**
     * Each flag requires favorites to be supported overall, the matching company or item setting
     * to be enabled, and the user to be logged in.
     */
    fun refreshFavoritesSupportedStatus() = launch {
        isCompanyFavoritesSupported =
            localStorageService.getIsFavoritesSupported()
                    && localStorageService.getIsCompaniesFavoritesEnabled()
                    && localStorageService.isUserLoggedIn()

        isItemFavoritesSupported =
            localStorageService.getIsFavoritesSupported()
                    && localStorageService.getIsItemsFavoritesEnabled()
                    && localStorageService.isUserLoggedIn()
    }
}

/*
 * Backs a map screen by loading the logged-in user's addresses into one composite list model
 * published through viewState, tracking which address filter is selected, and saving the chosen
 * address along with the current and mono-company city ids. Selection changes mutate the
 * AddressFilterModel objects in place, then wrap the same list in a new Data state. The other
 * members return one-shot values read from local storage or the repository, and only
 * saveUserAddress sets isUserCityUpdated.
 */
package live.dots.ui.map

import com.github.vivchar.rendererrecyclerviewadapter.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import live.dots.local.LocalStorageService
import live.dots.model.address.Position
import live.dots.model.address.ReverseGeocodingResponse
import live.dots.model.address.UserAddress
import live.dots.model.city.CityCompanyAddresses
import live.dots.repository.AddressRepository
import live.dots.repository.CompaniesRepository
import live.dots.ui.common.CoroutineViewModel
import live.dots.ui.common.ViewState
import live.dots.ui.models.address.AddressFilterModel
import live.dots.ui.models.city.CityShortModel
import live.dots.ui.models.intro.IntroCompositeModel

@HiltViewModel
class MapViewModel @Inject constructor(
    private val localStorageService: LocalStorageService,
    private val addressRepository: AddressRepository,
    private val companyRepository: CompaniesRepository
) : CoroutineViewModel() {

    /**
     * Stays Idle until getUserAddresses succeeds; onAddressFilterClicked and clearFilters do
     * nothing while it is not Data.
     */
    val viewState = MutableStateFlow<ViewState<List<ViewModel>>>(ViewState.Idle)

    /**
     * The first value is whether the city id changed and the second is whether a non-empty
     * mono-company id was saved; it is null until the first save.
     */
    val isUserCityUpdated: MutableStateFlow<Pair<Boolean, Boolean>?> = MutableStateFlow(null)

    var showCompanyAddressesLocations = MutableStateFlow<Boolean?>(null)
    val cityCompanyAddresses: MutableStateFlow<CityCompanyAddresses?> = MutableStateFlow(null)

    /**
     * Reads made before the init coroutine finishes still see this default.
     */
    var measurementSystemType: String = "international"

    init {
        launch {
            measurementSystemType = localStorageService.getMeasurementSystemType()
        }

    }

    fun getShowCompanyAddressLocations() = launch {
        showCompanyAddressesLocations.value = localStorageService.getShowCompanyAddressesLocations()
    }

    fun getUserAddresses() = launch {
        try {
            // A logged-out user leaves viewState unchanged.
            if (!localStorageService.isUserLoggedIn()) {
                return@launch
            }

            val userAddresses = addressRepository.addressesList().map { AddressFilterModel(it) }

            // Pre-selects the address whose id equals the saved one, so addresses A and B with
            // saved B give A false and B true; with no saved address the flags keep their
            // defaults.
            if (userAddresses.isNotEmpty()) {
                val savedAddress = addressRepository.savedUserAddress()
                savedAddress?.let {
                    userAddresses.forEach { userAddressModel ->
                        userAddressModel.selected = userAddressModel.id == savedAddress.id
                    }
                }
            }

            viewState.value = ViewState.Data<MutableList<ViewModel>>(
                mutableListOf(IntroCompositeModel(userAddresses))
            )

        } catch (e: Exception) {
            // Any failure here is swallowed, so viewState keeps its previous value.
            return@launch
        }
    }

    fun getCityCompanyAddresses(cityId: String) = launch {
        cityCompanyAddresses.value = addressRepository.getCityCompanyAddresses(cityId)
    }

    /**
     * Selects only the filter whose id matches; an id that matches nothing clears every selection.
     */
    fun onAddressFilterClicked(id: String) {
        (viewState.value as? ViewState.Data<List<ViewModel>>)?.data?.let { viewModels ->
            val models = viewModels.filterIsInstance<IntroCompositeModel>() // 1 level
                .flatMap { it.items }.filterIsInstance<AddressFilterModel>() // 2 level

            models.forEach { addressFilterModel ->
                addressFilterModel.selected = addressFilterModel.id == id
            }

            viewState.value = ViewState.Data(viewModels)
        }
    }

    /**
     * The previous city id must be read before setCurrentCityId overwrites it, or isCityChanged
     * would always be false. For example, stored "1" with cityId "2" and mono id "7" gives (true,
     * true), while the same city with a null mono id gives (false, false).
     */
    suspend fun saveUserAddress(address: UserAddress?, cityId: String?, cityMonoCompanyId: String?) =
        withContext(Dispatchers.Default) {
            addressRepository.saveUserAddress(address)

            val previousSavedCityId = localStorageService.getCurrentCityId()
            val isCityChanged = previousSavedCityId != cityId

            localStorageService.setCurrentCityId(cityId)
            localStorageService.setMonoCompanyInCityId(cityMonoCompanyId)
            isUserCityUpdated.value = isCityChanged to cityMonoCompanyId.isNullOrEmpty().not()

        }


    /**
     * Uses the same two-level traversal as onAddressFilterClicked but deselects every filter.
     */
    fun clearFilters() {
        (viewState.value as? ViewState.Data<List<ViewModel>>)?.data?.let { viewModels ->
            val models = viewModels.filterIsInstance<IntroCompositeModel>() // 1 level
                .flatMap { it.items }.filterIsInstance<AddressFilterModel>() // 2 level

            models.forEach { addressFilterModel ->
                addressFilterModel.selected = false
            }

            viewState.value = ViewState.Data(viewModels)
        }
    }

    suspend fun getSavedUserAddress() = addressRepository.savedUserAddress()

    /**
     * Any exception from the lookup becomes null.
     */
    suspend fun getCenterCoordinatesOfCurrentCity(cityId: String?): Position? = try {
        addressRepository.getCenterCoordinatesOfCurrentCity(cityId)
    } catch (e: Exception) {
        null
    }

    suspend fun getMapZoomOfCurrentCity(cityId: String?): Int = try {
        addressRepository.getMapZoomOfCurrentCity(cityId)
    } catch (e: Exception) {
        // Zoom 14 is used when the lookup throws.
        14
    }

    suspend fun getAddressByLocation(latitude: Double, longitude: Double): ReverseGeocodingResponse? =
        try {
            addressRepository.getAddressByLocation("3fa3c660-2c67-11e9-941d-45fd57117e88", latitude, longitude)
        } catch (e: Exception) {
            null
        }

    /**
     * True only when a stored mono city id is non-null and non-empty.
     */
    suspend fun isMonoCity(): Boolean = !localStorageService.getMonoCityId().isNullOrEmpty()

    suspend fun getMonoCityId() = localStorageService.getMonoCityId()

    /**
     * Returns an empty string instead of null when no city is stored.
     */
    suspend fun getCurrentCityId() = localStorageService.getCurrentCityId() ?: ""

    private suspend fun getCitiesList() = addressRepository.getCityList().map {
        CityShortModel(it)
    }

    /**
     * Reloads the city list on every call; first throws NoSuchElementException when no city id
     * matches.
     */
    suspend fun getCityById(cityId: String?) = getCitiesList().first { it.id == cityId }

}

/*
 * Joins the address API with on-device storage. Remote lists and lookups are mapped from DTOs to
 * models through toModel, while the chosen UserAddress round-trips as Gson JSON through
 * LocalStorageService. The city helpers fetch the whole city list again on every call.
 */
package live.dots.repository

import com.google.gson.Gson
import javax.inject.Inject
import live.dots.local.LocalStorageService
import live.dots.mapper.toModel
import live.dots.model.address.UserAddress
import live.dots.network.ApiService

class AddressRepository @Inject constructor(
    private val gson: Gson,
    private val apiService: ApiService,
    private val localStorageService: LocalStorageService
) {

    /**
     * Makes one network call and maps each DTO in the returned order.
     */
    suspend fun addressesList() = apiService.getUserAddresses().map { it.toModel() }

    /** The address chosen last on the map, kept on the device. */
    suspend fun savedUserAddress(): UserAddress? =
        localStorageService.getUserAddress()?.let { gson.fromJson(it, UserAddress::class.java) }

    /**
     * A null address is written as the JSON text null, which savedUserAddress then reads back as
     * null.
     */
    suspend fun saveUserAddress(address: UserAddress?) = localStorageService.setUserAddress(gson.toJson(address))

    suspend fun getCityCompanyAddresses(cityId: String) = apiService.getCityCompanyAddresses(cityId).toModel()

    suspend fun getCityList() = apiService.getCities().map { it.toModel() }

    /** Both throw NoSuchElementException for a city not in the list. */
    suspend fun getCenterCoordinatesOfCurrentCity(cityId: String?) =
        getCityList().first { it.id == cityId }.centerCoordinates

    /**
     * A null cityId matches no city, since CityShort ids are non-null, so it throws as well.
     */
    suspend fun getMapZoomOfCurrentCity(cityId: String?) = getCityList().first { it.id == cityId }.mapZoomMobile

    suspend fun getAddressByLocation(accountId: String, latitude: Double, longitude: Double) =
        apiService.getAddressByLocation(accountId, latitude, longitude).toModel()
}

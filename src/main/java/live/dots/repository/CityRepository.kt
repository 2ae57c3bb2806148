/*
 * Resolves the current city: the id saved in local storage, when present and not empty, is fetched
 * from the API and mapped to the app's City model.
 */
package live.dots.repository

import javax.inject.Inject
import live.dots.local.LocalStorageService
import live.dots.mapper.toModel
import live.dots.model.city.City
import live.dots.network.ApiService

class CityRepository @Inject constructor(
    private val apiService: ApiService,
    private val localStorageService: LocalStorageService
) {

    /** The city the user chose (the stored current city id); null without one. */
    suspend fun getCurrentCity(): City? = localStorageService.getCurrentCityId()
        ?.takeIf { it.isNotEmpty() }
        ?.let { apiService.getCity(it).toModel() }
}

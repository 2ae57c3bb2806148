/*
 * Reads the current city's currency through CityRepository on every call, suspending while it
 * loads, and returns it as a (token, formatted) pair.
 */
package live.dots.utils.helpers

import javax.inject.Inject
import live.dots.repository.CityRepository

class CurrencyHelper @Inject constructor(private val cityRepository: CityRepository) {

    /** The current city's currency as (token, formatted), e.g. "UAH" to "₴"; empty without a city. */
    suspend fun getCurrencyPair(): Pair<String, String> =
        cityRepository.getCurrentCity()?.currency?.let { it.token to it.formatted } ?: ("" to "")
}

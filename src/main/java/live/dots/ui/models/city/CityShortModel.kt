/*
 * Keeps only a city's id and status, copied from CityShort.
 */
package live.dots.ui.models.city

import live.dots.model.city.CityShort

data class CityShortModel(
    val id: String,
    val status: Int
) {
    constructor(city: CityShort) : this(city.id, city.status)
}

/*
 * Copies the four fields a carousel card needs from a CityCompanyAddress. Being a data class, two
 * cards with the same fields are equal.
 */
package live.dots.ui.models.address

import com.github.vivchar.rendererrecyclerviewadapter.ViewModel
import live.dots.model.address.Position
import live.dots.model.city.CityCompanyAddress

/** A company address as a card of the map's carousel. */
data class CityCompanyAddressesListItemModel(
    val companyName: String,
    val companyLogo: String,
    val address: String,
    val location: Position
) : ViewModel {

    constructor(address: CityCompanyAddress) :
        this(address.companyName, address.companyLogo, address.address, address.location)
}

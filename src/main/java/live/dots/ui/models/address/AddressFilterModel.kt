/*
 * Turns a user's saved address into a row for the map's address filter list. It copies each field
 * of UserAddress, and selected is the only field that changes later.
 */
package live.dots.ui.models.address

import com.github.vivchar.rendererrecyclerviewadapter.ViewModel
import live.dots.model.address.Position
import live.dots.model.address.UserAddress

/** A saved address as a filter on the map; selected while the map shows it. */
data class AddressFilterModel(
    val id: String,
    val title: String?,
    val type: Int,
    val cityId: String,
    val cityName: String?,
    val street: String?,
    val house: String?,
    val flat: String?,
    val stage: String?,
    val note: String?,
    val position: Position?,
    val inCityPolygon: Boolean,
    var selected: Boolean = false
) : ViewModel {

    /**
     * Every model built from an address starts unselected, whatever was selected before.
     */
    constructor(address: UserAddress) : this(
        address.id, address.title, address.type, address.cityId, address.cityName, address.street,
        address.house, address.flat, address.stage, address.note, address.position, address.inCityPolygon
    )
}

/*
 * MapFragment extension helpers that link map and city events to the fragment's view model. When
 * the camera rests, its centre is reverse-geocoded and the result shown, and an address with a
 * city triggers the company address setting. A city id or a chosen city centre moves the camera, a
 * page change in the carousel sets the selected company address, and saving an unavailable address
 * is handed to the view model.
 */
package live.dots.ui.map

import android.widget.ImageView
import com.google.android.gms.maps.GoogleMap
import live.dots.R
import live.dots.model.address.ReverseGeocodingResponse
import live.dots.model.address.UserAddress

/** The camera came to rest: the address at its centre is looked up and shown. */
internal suspend fun MapFragment.loadCameraIdleDetails(googleMap: GoogleMap) {
    val target = googleMap.cameraPosition.target
    // The target is the centre of the visible map, so the address shown always matches where the
    // camera stopped.
    showGeocodedAddress(viewModel.getAddressByLocation(target.latitude, target.longitude))
}

/** A new address was found: once the view model has read whether to show them, its city's company addresses load. */
internal fun MapFragment.loadResponseLocationDetails(response: ReverseGeocodingResponse?) {
    // Nothing loads for a null response or one without a city id.
    if (response?.cityId != null) viewModel.getShowCompanyAddressLocations()
}

/** The camera moves to the centre of the city with this id (if the city has one). */
internal suspend fun MapFragment.loadCityCenter(id: String) {
    // A city without centre coordinates leaves the camera where it is.
    val position = viewModel.getCenterCoordinatesOfCurrentCity(id) ?: return
    showLocation(position.latitude, position.longitude)
}

/** A city chosen in the city list: the camera moves to its centre (onMapReady does it when the map is not ready yet). */
internal fun MapFragment.handleCityCenterSelected() {
    // When no city centre is set, the camera stays.
    val center = cityCenter ?: return
    showLocation(center.latitude, center.longitude)
}

/** "View all companies" for an address outside the delivery zone: it is saved with its city, and the companies open. */
internal suspend fun MapFragment.saveUnavailableDeliveryAddress(
    address: UserAddress,
    cityId: String,
    cityMonoCompanyId: String?
) = viewModel.saveUserAddress(address, cityId, cityMonoCompanyId)

/** The carousel's current page is the selected company address. */
internal val MapFragment.onCompaniesPageSelected: (Int) -> Unit
    get() = { position -> selectedCompanyAddress = selectedCompaniesAddresses.getOrNull(position) }

/** A company without a logo shows the placeholder. */
internal fun companyLogoFallback(imageView: ImageView) = imageView.setImageResource(R.drawable.ic_company_logo)

/*
 * A city's map data together with its company addresses.
 */
package live.dots.model.city

data class CityCompanyAddresses(
    val city: CompanyAddressesCity,
    val companyAddresses: List<CityCompanyAddress>
)

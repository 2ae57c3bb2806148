/*
 * A city's map settings together with its company addresses.
 */
package live.dots.dto.city

data class CityCompanyAddressesDto(
    val city: CompanyAddressesCityDto,
    val companyAddresses: List<CityCompanyAddressDto>
)

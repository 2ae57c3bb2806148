/*
 * Retrofit declaration of the backend calls for cart info, user addresses, cities, reverse
 * geocoding and company data. Every function is suspend, so a coroutine caller gets the decoded
 * DTO or an exception, an HttpException for a non-2xx reply. Paths are relative to the base URL
 * given to the Retrofit builder, and @Query values are appended to the query string.
 */
package live.dots.network

import live.dots.dto.address.ReverseGeocodingResponseDto
import live.dots.dto.address.UserAddressDto
import live.dots.dto.cart.CartInfoResponse
import live.dots.dto.city.CityCompanyAddressesDto
import live.dots.dto.city.CityDto
import live.dots.dto.city.CityShortDto
import live.dots.dto.company.CompanyCategoryDto
import live.dots.dto.company.CompanyDto
import live.dots.dto.general.CollectionResponse
import live.dots.dto.order.RepeatCartCompanyItemsDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {

    /**
     * The map is sent as the request body, encoded by the converter Retrofit was built with; its
     * keys and values are whatever the caller puts in.
     */
    @POST("cart/info")
    suspend fun getCartInfo(@Body body: HashMap<String, Any>): CartInfoResponse

    // the map screen
    @GET("user/addresses")
    suspend fun getUserAddresses(): List<UserAddressDto>

    @GET("cities")
    suspend fun getCities(): List<CityShortDto>

    /**
     * Sent as a body-less GET with cityId in the query string.
     */
    @GET("city/company-addresses")
    suspend fun getCityCompanyAddresses(@Query("cityId") cityId: String): CityCompanyAddressesDto

    /**
     * Sends three query parameters, for example accountId=…&latitude=50.45&longitude=30.52, with
     * the Doubles written as text.
     */
    @GET("geocoding/reverse")
    suspend fun getAddressByLocation(
        @Query("accountId") accountId: String,
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double
    ): ReverseGeocodingResponseDto

    // the cart and the item sheet
    @GET("city")
    suspend fun getCity(@Query("cityId") cityId: String): CityDto

    @GET("company")
    suspend fun getCompany(@Query("companyId") companyId: String): CompanyDto

    /**
     * Categories arrive wrapped in a CollectionResponse rather than as a bare list.
     */
    @GET("company/categories")
    suspend fun getCompanyCategories(@Query("companyId") companyId: String): CollectionResponse<CompanyCategoryDto>

    /** The company's items with their modifier groups and promotions. */
    @GET("company/items")
    suspend fun getCompanyItems(@Query("companyId") companyId: String): RepeatCartCompanyItemsDto
}

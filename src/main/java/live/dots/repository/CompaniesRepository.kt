/*
 * Reads company data for the cart. The current company comes from the id kept in local storage,
 * which is fetched from the API and mapped. The categories for any given company id are fetched
 * and mapped in the same way.
 */
package live.dots.repository

import javax.inject.Inject
import live.dots.local.LocalStorageService
import live.dots.mapper.toModel
import live.dots.mapper.toModelCompanyCategoryDto
import live.dots.model.company.Company
import live.dots.network.ApiService

class CompaniesRepository @Inject constructor(
    private val apiService: ApiService,
    private val localStorageService: LocalStorageService
) {

    /** The company the cart is for (the stored current company id); null without one. */
    suspend fun getCurrentCompany(): Company? = localStorageService.getCurrentCompanyId()
        ?.takeIf { it.isNotEmpty() }
        ?.let { apiService.getCompany(it).toModel() }

    suspend fun getCompanyCategories(companyId: String) =
        apiService.getCompanyCategories(companyId).toModelCompanyCategoryDto()
}

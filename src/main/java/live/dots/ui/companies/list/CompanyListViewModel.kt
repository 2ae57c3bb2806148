/*
 * Reads once, on creation, whether favourite companies are marked in the list: both the general
 * favourites support and the companies switch must be on.
 */
package live.dots.ui.companies.list

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import live.dots.local.LocalStorageService
import live.dots.ui.common.CoroutineViewModel

@HiltViewModel
class CompanyListViewModel @Inject constructor(localStorageService: LocalStorageService) : CoroutineViewModel() {

    /** Whether favourite companies are marked: favourites are supported and on for companies. */
    var isCompanyFavoritesSupported = false

    init {
        launch {
            // The flag stays false until this launched read completes, so anything reading it
            // earlier sees false.
            isCompanyFavoritesSupported = localStorageService.getIsFavoritesSupported() &&
                localStorageService.getIsCompaniesFavoritesEnabled()
        }
    }
}

/*
 * A row with a company's name and a logo that may be absent.
 */
package live.dots.ui.models.company

import com.github.vivchar.rendererrecyclerviewadapter.ViewModel

data class CompanyNameModel(val companyName: String, val logo: String?) : ViewModel

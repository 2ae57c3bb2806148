/*
 * A row for one nutrient, exposing its title and value100 for binding.
 */
package live.dots.ui.models.item

import com.github.vivchar.rendererrecyclerviewadapter.ViewModel
import live.dots.model.item.Nutrient

data class NutrientModel(val nutrient: Nutrient) : ViewModel {
    val title = nutrient.title
    val value100 = nutrient.value100
}

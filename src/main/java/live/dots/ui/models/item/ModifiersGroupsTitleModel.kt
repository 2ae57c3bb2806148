/*
 * The header row of a modifier group, with its name, limits and current display type.
 */
package live.dots.ui.models.item

import com.github.vivchar.rendererrecyclerviewadapter.ViewModel

data class ModifiersGroupsTitleModel(
    val modifiersGroupId: String,
    val title: String,
    val modifiersLimit: Int?,
    val minModifiersCount: Int?,
    val displayType: Int
) : ViewModel

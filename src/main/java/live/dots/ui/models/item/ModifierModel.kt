/*
 * Base of the sheet's modifier rows. The display fields are copied once, while count and isChecked
 * change as the user picks, and the view model resets isChecked from count after each change.
 */
package live.dots.ui.models.item

import com.github.vivchar.rendererrecyclerviewadapter.ViewModel
import live.dots.model.item.modifiers.Modifier

/** A modifier of the item sheet, chosen count times (checked while count is above 0). */
abstract class ModifierModel(modifier: Modifier, var count: Int) : ViewModel {
    val id = modifier.id
    val modifiersGroupId = modifier.modifiersGroupId
    val title = modifier.name
    val image = modifier.image
    val price = modifier.price
    var isChecked = count > 0
}

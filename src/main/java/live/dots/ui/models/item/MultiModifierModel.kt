package live.dots.ui.models.item

import live.dots.model.item.modifiers.Modifier

/** A modifier of a multiple-choice group. */
class MultiModifierModel(modifier: Modifier, count: Int) : ModifierModel(modifier, count)

package live.dots.ui.models.item

import live.dots.model.item.modifiers.Modifier

/** A modifier of a single-choice group. */
class MonoModifierModel(modifier: Modifier, count: Int) : ModifierModel(modifier, count)

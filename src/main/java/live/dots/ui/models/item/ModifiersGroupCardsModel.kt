package live.dots.ui.models.item

import com.github.vivchar.rendererrecyclerviewadapter.ViewModel

/** A group's modifiers laid out as a row of cards. */
data class ModifiersGroupCardsModel(val modifiersGroupId: String) : ViewModel

package live.dots.ui.models.item

import com.github.vivchar.rendererrecyclerviewadapter.ViewModel

/** The "more" row under a group that shows only its first modifiers. */
data class ModifiersGroupsFooterModel(val modifiersGroupId: String) : ViewModel

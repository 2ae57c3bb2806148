package live.dots.ui.models.company

import com.github.vivchar.rendererrecyclerviewadapter.ViewModel

/** A note on the categories of a list's items. */
open class CategoryInfoModel : ViewModel

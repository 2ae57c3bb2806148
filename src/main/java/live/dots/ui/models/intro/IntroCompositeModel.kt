package live.dots.ui.models.intro

import com.github.vivchar.rendererrecyclerviewadapter.CompositeViewModel
import com.github.vivchar.rendererrecyclerviewadapter.ViewModel

/** A row whose nested list shows items. */
class IntroCompositeModel(override val items: List<ViewModel>) : CompositeViewModel

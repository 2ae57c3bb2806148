package live.dots.ui.models.cart

import com.github.vivchar.rendererrecyclerviewadapter.ViewModel

/** The title over the cart's hints (free delivery, promotion minimum amounts). */
class CartHintsModel : ViewModel

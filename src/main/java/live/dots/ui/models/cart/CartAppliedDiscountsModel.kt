package live.dots.ui.models.cart

import com.github.vivchar.rendererrecyclerviewadapter.ViewModel

/** The title over the promotions applied to the cart. */
class CartAppliedDiscountsModel : ViewModel

package live.dots.ui.models.promotion

import com.github.vivchar.rendererrecyclerviewadapter.ViewModel
import live.dots.model.item.ItemPromotion

/**
 * Wraps a promotion so it can stand as a list row.
 */
data class PromotionModel(val promotion: ItemPromotion) : ViewModel

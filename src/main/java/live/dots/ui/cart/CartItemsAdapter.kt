/*
 * Binds cart lines into RecyclerView rows, showing each line's title, modifiers, a counter and a
 * price that is shown struck through beside a promo price when promotions change it.
 * onBindViewHolder asks PromotionScheduleHelper for base and modifier promo amounts, passing all
 * cart items, whether CartViewModel's packagePrice is non-zero and its selected delivery type. It
 * then compares that total with the undiscounted total. Counter taps go to CartViewModel with the
 * item id and modifiers, and row taps go to onClick.
 */
package live.dots.ui.cart

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import live.dots.R
import live.dots.ui.common.custom.DotsVerticalCounter
import live.dots.ui.models.cart.CartItemModel
import live.dots.utils.getModifiersTextInCartItem
import live.dots.utils.getPrice
import live.dots.utils.getPriceString
import live.dots.utils.extensions.clickWithThrottle
import live.dots.utils.extensions.createCartItemTitle
import live.dots.utils.extensions.setRoundedCorners
import live.dots.utils.helpers.AppThemeHelper
import live.dots.utils.helpers.schedulers.PromotionScheduleHelper

/**
 * currency is nullable and is used only as the first argument to getPriceString.
 */
class CartItemsAdapter(
    private val context: Context,
    private val dataSet: List<CartItemModel>,
    private val appThemeHelper: AppThemeHelper,
    private val promotionScheduleHelper: PromotionScheduleHelper,
    private val currency: Pair<String, String>?,
    private val viewModel: CartViewModel,
    val onClick: (model: CartItemModel) -> Unit
) : RecyclerView.Adapter<CartItemsAdapter.CartItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartItemViewHolder {
        return CartItemViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_cart, parent, false)
        )
    }

    override fun getItemCount() = dataSet.size

    override fun onBindViewHolder(holder: CartItemViewHolder, position: Int) {
        val model = dataSet[position]
        // When currency is null the row is left unbound, so a recycled row keeps whatever the
        // previous item set on it.
        currency?.let {
            holder.title.createCartItemTitle(
                context,
                model.count,
                model.item.name,
                appThemeHelper.primaryColor,
                appThemeHelper.mainTextColor
            )
            // The whole cart's items are passed so the helper can judge promotions across all
            // lines, not just this one; modifiers default to an empty list.
            val promoPrice = promotionScheduleHelper.getItemModifiersPromoPrice(
                dataSet.map {
                    it.cartItem
                },
                model.modifiers ?: listOf(),
                model.item,
                viewModel.packagePrice != 0.0,
                viewModel.selectedDeliveryType
            )
            // Each modifier's price is multiplied by its own count, e.g. modifiers (10 × 1) and (5
            // × 2) give 20.
            val modifiersPrice = model.modifiers?.map { it.price * it.count }?.sum() ?: 0.0
            // Modifier cost is charged once per unit of the line, e.g. price 100, count 2,
            // modifiers 20 gives 200 + 40 = 240.
            val originalPrice = model.item.price * model.count + modifiersPrice * model.count
            val itemPriceString =
                context.resources.getPriceString(it, getPrice(originalPrice))
            val basePromoPrice = promotionScheduleHelper.getItemBasePromotionPrice(
                dataSet.map {
                    it.cartItem
                },
                model.item,
                viewModel.packagePrice != 0.0,
                viewModel.selectedDeliveryType
            )
            // A negative base promo price becomes 0, while promoPrice is added as returned. For
            // example, base 80, promo 15 and count 2 give 160 + 30 = 190.
            var price: Double = basePromoPrice.coerceAtLeast(0.0) * model.count + promoPrice * model.count
            // Clamps the total at zero, since promoPrice may be negative.
            if (price < 0.0) price = 0.0
            val promoPriceString =
                context.resources.getPriceString(it, getPrice(price))
            // A total that differs from originalPrice shows the promo price first and strikes
            // through the original. For example, 190 against 240 shows both.
            if (price >= 0.0 && originalPrice != price) {
                holder.secondPrice.visibility = View.VISIBLE
                holder.firstPrice.text = promoPriceString
                holder.secondPrice.text = itemPriceString
                holder.secondPrice.paintFlags =
                    holder.secondPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                holder.secondPrice.visibility = View.GONE
                holder.firstPrice.text = itemPriceString
            }
            holder.modifiersText.visibility =
                if (model.modifiers.isNullOrEmpty()) View.GONE else View.VISIBLE
            holder.modifiersText.text =
                getModifiersTextInCartItem(model.modifiers)
            // Listeners are replaced on every bind, so a recycled counter always acts on the item
            // it currently shows.
            holder.counter.setOnAddClick {
                viewModel.onAddItemClick(model.item.id, model.modifiers)
            }
            holder.counter.setOnDeleteClick {
                viewModel.onDeleteItemClick(model.item.id, model.modifiers)
            }

            holder.container.apply {
                // A zero-count line gets the background and light grey styling and loses its
                // delete button, so it can't be decremented further.
                if (model.count == 0) {
                    setRoundedCorners(
                        appThemeHelper.backgroundColor, appThemeHelper.lightGreyColor
                    )
                    holder.counter.hideDeleteButton()
                } else {
                    setRoundedCorners(appThemeHelper.blockColor)
                    holder.counter.showDeleteButton()
                }

                clickWithThrottle {
                    onClick(model)
                }
            }
        }
    }

    /**
     * Holds the row's views looked up once per inflated item_cart layout.
     */
    class CartItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.text_item_title)
        var firstPrice: TextView = itemView.findViewById(R.id.text_item_promo_price)
        var secondPrice: TextView = itemView.findViewById(R.id.text_item_price)
        var modifiersText: TextView = itemView.findViewById(R.id.text_item_modifiers)
        var counter: DotsVerticalCounter = itemView.findViewById(R.id.counter)
        val container: LinearLayout = itemView.findViewById(R.id.container)
    }
}

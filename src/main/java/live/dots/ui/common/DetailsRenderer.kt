/*
 * Builds ViewRenderer instances for a RecyclerView adapter library. They cover company list cards,
 * the cart package fee, the cutlery line, three progress hints (free delivery, promotion minimum,
 * minimum order) and applied-promotion rows. Each factory captures the context, the AppThemeHelper
 * and any callbacks, and returns a renderer tied to one layout and one model class. Its lambda
 * runs on every bind: it finds views through ViewFinder and sets text, colours, visibility and
 * click handlers. The three hint renderers share the item_cart_delivery_hint layout, and each
 * sizes its progress bar by rewriting a percent-width constraint with ConstraintSet.
 */
package live.dots.ui.common

import android.content.Context
import android.content.DialogInterface
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.Rect
import android.os.Build
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.github.vivchar.rendererrecyclerviewadapter.ViewFinder
import com.github.vivchar.rendererrecyclerviewadapter.ViewRenderer
import live.dots.R
import live.dots.ui.common.base.BaseDialogFragment
import live.dots.ui.common.custom.DotsImageView
import live.dots.ui.common.custom.DotsTextView
import live.dots.ui.common.custom.DotsVerticalCounter
import live.dots.ui.companies.list.CompanyListViewModel
import live.dots.ui.models.cart.CartItemPromotionModel
import live.dots.ui.models.cart.CutleryCartItemModel
import live.dots.ui.models.cart.MinAmountHintModel
import live.dots.ui.models.cart.MinDeliveryHintModel
import live.dots.ui.models.cart.MinOrderAmountHintModel
import live.dots.ui.models.cart.PackageModel
import live.dots.ui.models.company.CompanyShortModel
import live.dots.ui.models.promotion.PromotionModel
import live.dots.utils.getPrice
import live.dots.utils.getPriceString
import live.dots.utils.extensions.createCartItemTitle
import live.dots.utils.extensions.setRoundedCornerRadius
import live.dots.utils.extensions.setRoundedBottomCorners
import live.dots.utils.extensions.setRoundedCorners
import live.dots.utils.helpers.AppThemeHelper
import live.dots.utils.helpers.ImageHelper
import live.dots.utils.helpers.LanguageHelper

/**
 * Binds a CompanyShortModel to a company card. A null viewModel is allowed and only affects the
 * favourite icon. onClick receives the company id, but only for companies whose status is 1.
 */
fun createCompaniesRenderer(
    activity: FragmentActivity,
    context: Context,
    appThemeHelper: AppThemeHelper,
    imageHelper: ImageHelper,
    viewModel: CompanyListViewModel?,
    onClick: (companyId: String) -> Unit
): ViewRenderer<CompanyShortModel, ViewFinder> {
    return ViewRenderer(
        R.layout.item_company_list,
        CompanyShortModel::class.java
    ) { model: CompanyShortModel, finder: ViewFinder, _: List<Any> ->
        val resources = LanguageHelper.setResources(context)

        val companyImage = finder.find<ImageView>(R.id.img_logo)

        // The placeholder text view gets the company name before both it and the logo view are
        // handed to loadCompanyImage.
        val tvCompanyPlug = finder.find<TextView>(R.id.text_company_plug)
        tvCompanyPlug.text = model.name

        imageHelper.loadCompanyImage(
            companyImage,
            tvCompanyPlug,
            model.image
        )

        val containerText = finder.find<ConstraintLayout>(R.id.text_container)

        containerText.setRoundedBottomCorners(appThemeHelper.blockColor)

        // The favourite icon is visible only when a viewModel is present, it supports favourites
        // and the model is a favourite. Every other path sets GONE explicitly, so a recycled view
        // never keeps a stale icon.
        if (viewModel != null) {
            if (viewModel.isCompanyFavoritesSupported)
                finder.find<ImageView>(R.id.favoriteImageView).visibility =
                    if (model.isFavorite) View.VISIBLE else View.GONE
            else
                finder.find<ImageView>(R.id.favoriteImageView).visibility = View.GONE
        } else
            finder.find<ImageView>(R.id.favoriteImageView).visibility = View.GONE

        val name = finder.find<TextView>(R.id.text_name)
        name.text = model.name
        name.setTextColor(appThemeHelper.mainTextColor)

        // The payment icon shows when either online or terminal payment is active.
        val onlinePayment = finder.find<DotsImageView>(R.id.iv_online_payment)
        onlinePayment.visibility =
            if (model.isOnlinePaymentActive || model.isTerminalPaymentActive) View.VISIBLE else View.GONE

        val layoutInfoCompany = finder.find<LinearLayout>(R.id.layout_info_company)
        val layoutOpenTomorrow = finder.find<LinearLayout>(R.id.layout_open_tomorrow)
        val layoutClosedCompany = finder.find<LinearLayout>(R.id.layout_closed_company)
        finder.find<DotsImageView>(R.id.img_open_tomorrow)
            .setColorFilter(appThemeHelper.accentColor)
        finder.find<DotsTextView>(R.id.text_time).setTextColor(appThemeHelper.mainTextColor)

        val tvClosed = finder.find<DotsTextView>(R.id.text_closed)
        tvClosed.setTextColor(appThemeHelper.greyTextColor)

        // status 1: working, 2: temporarily closed, 3: launching soon
        when (model.status) {
            // Only statuses 2 and 3 set the closed label text. The closed layout itself is shown
            // for any status other than 1.
            2 -> tvClosed.text = resources.getString(R.string.temporarily_closed)
            3 -> tvClosed.text = resources.getString(R.string.launching_soon)
        }
        // A company that is not working has its name and payment icon dimmed to half opacity, and
        // only the closed layout is shown. Each branch sets alpha and all three layout
        // visibilities, because these views are reused between rows.
        if (model.status != 1) {
            name.alpha = 0.5F
            onlinePayment.alpha = 0.5F
            layoutInfoCompany.visibility = View.GONE
            layoutClosedCompany.visibility = View.VISIBLE
            layoutOpenTomorrow.visibility = View.GONE
        } else
            when {
                // A working company with no schedule text shows the info layout. A non-blank
                // schedule text is written into text_time and shown in the open-tomorrow layout
                // instead.
                model.scheduleText.isNullOrBlank() -> {
                    name.alpha = 1F
                    onlinePayment.alpha = 1F
                    layoutInfoCompany.visibility = View.VISIBLE
                    layoutClosedCompany.visibility = View.GONE
                    layoutOpenTomorrow.visibility = View.GONE
                }
                else -> {
                    name.alpha = 1F
                    onlinePayment.alpha = 1F
                    layoutInfoCompany.visibility = View.GONE
                    layoutClosedCompany.visibility = View.GONE
                    finder.setText(R.id.text_time, model.scheduleText)
                    layoutOpenTomorrow.visibility = View.VISIBLE
                }
            }

        // The rating text is always filled in, but its layout is hidden when the rating is zero or
        // negative.
        finder.setText(R.id.text_rating_company, model.rating.toString())
        val layoutRating = finder.find<LinearLayout>(R.id.layout_rating)
        layoutRating.visibility = if (model.rating > 0) View.VISIBLE else View.GONE

        val textPromotion = finder.find<TextView>(R.id.text_promotion)
        // The promotion label is hidden for a null or empty text and drawn with rounded corners in
        // the accent colour.
        textPromotion.visibility = if (!model.promoLabelText.isNullOrEmpty()) View.VISIBLE else View.GONE
        textPromotion.text = model.promoLabelText
        textPromotion.setTextColor(appThemeHelper.elementTextColor)
        textPromotion.setRoundedCornerRadius(appThemeHelper.accentColor)

        val layoutDeliveryTime = finder.find<LinearLayout>(R.id.layout_delivery_time)
        val layoutDeliveryPrice = finder.find<LinearLayout>(R.id.layout_delivery_price)
        layoutDeliveryPrice.visibility =
            if (!model.deliveryPriceText.isNullOrEmpty()) View.VISIBLE else View.GONE
        // Keeps only the digits of the delivery price text, so "25 UAH" becomes "25" and a text
        // without digits becomes "". A null text gives null.
        val priceValue = model.deliveryPriceText?.filter {
            it.isDigit()
        }
        val textPriceDelivery = finder.find<TextView>(R.id.text_price_delivery)
        textPriceDelivery.text = model.deliveryPriceText
        // An empty or null digit string, or a value of 0, colours the price in the accent colour;
        // a positive value uses the main text colour. The isNullOrEmpty check lets toInt run on a
        // non-null value.
        when {
            priceValue.isNullOrEmpty() -> textPriceDelivery.setTextColor(appThemeHelper.accentColor)
            priceValue.toInt() > 0 -> textPriceDelivery.setTextColor(appThemeHelper.mainTextColor)
            else -> textPriceDelivery.setTextColor(appThemeHelper.accentColor)
        }
        val bagIcon = finder.find<DotsImageView>(R.id.bag)
        // The bag icon follows the same colour rule as the delivery price text.
        when {
            priceValue.isNullOrEmpty() -> bagIcon.setColorFilter(appThemeHelper.accentColor)
            priceValue.toInt() > 0 -> bagIcon.setColorFilter(appThemeHelper.mainTextColor)
            else -> bagIcon.setColorFilter(appThemeHelper.accentColor)
        }

        val textTimeDelivery = finder.find<TextView>(R.id.text_time_delivery)
        textTimeDelivery.text = model.deliveryTimeText

        // Measures the pixel width of the delivery price text with the price view's paint. A null
        // or empty text is measured as "" with length 0, which gives a width of 0.
        val bounds = Rect()
        textPriceDelivery.paint.getTextBounds(
            if (model.deliveryPriceText.isNullOrEmpty()) "" else model.deliveryPriceText,
            0,
            if (model.deliveryPriceText.isNullOrEmpty()) 0 else model.deliveryPriceText.length,
            bounds
        )
        val textWidth = bounds.width()

        // The delivery time text is measured the same way, with its own view's paint.
        val timeBounds = Rect()
        textTimeDelivery.paint.getTextBounds(
            if (model.deliveryTimeText.isNullOrEmpty()) "" else model.deliveryTimeText,
            0,
            if (model.deliveryTimeText.isNullOrEmpty()) 0 else model.deliveryTimeText.length,
            timeBounds
        )
        val timeTextWidth = timeBounds.width()

        // The width limit is 37% of the display width. For example, 1080 px gives 399.6 px.
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        val maxWidth = displayMetrics.widthPixels * 0.37

        // The delivery time is hidden when it is empty, or when both texts together reach the
        // limit. For example, 250 + 160 = 410 ≥ 399.6, so it is hidden; 200 + 150 = 350 keeps it
        // visible.
        layoutDeliveryTime.visibility =
            if (model.deliveryTimeText.isNullOrEmpty() || textWidth + timeTextWidth >= maxWidth)
                View.GONE
            else
                View.VISIBLE
        // The status checked on click is the one captured from the model at bind time. A company
        // that is not working gets a dialog whose single button only dismisses it, and onClick is
        // not called.
        finder.setOnClickListener {
            if (model.status != 1) {
                val title = resources.getString(R.string.general_oops)
                val message = resources.getString(R.string.company_pause_alert_msg)
                val btnOk = resources.getString(R.string.general_close)
                val okListener = DialogInterface.OnClickListener { dialog, _ ->
                    run {
                        dialog.dismiss()
                    }
                }
                val cancelDialogFragment = BaseDialogFragment(
                    context,
                    title,
                    message,
                    btnOk,
                    null,
                    okListener,
                    null
                )
                cancelDialogFragment.show()
            } else {
                onClick(model.id)
            }
        }
    }
}

/**
 * Binds the packaging fee row. Its label comes from LanguageHelper's resources.
 */
fun createPackageRenderer(
    context: Context,
    appThemeHelper: AppThemeHelper
): ViewRenderer<PackageModel, ViewFinder> {
    return ViewRenderer(
        R.layout.item_cart_package,
        PackageModel::class.java
    ) { item: PackageModel, finder: ViewFinder, _: List<Any> ->
        val container = finder.find<ConstraintLayout>(R.id.container)
        container.setRoundedCorners(appThemeHelper.blockColor)
        finder.setText(R.id.text_package, LanguageHelper.setResources(context).getString(R.string.cart_package_text))
        // The total is passed through getPrice before formatting. The price string is built from
        // context.resources, not from the localized resources used for the label.
        val totalPackagePrice = getPrice(item.totalPrice)
        finder.find<TextView>(R.id.text_package_price)
            .text = getPriceString(context.resources, item.currency, totalPackagePrice)
    }
}

/**
 * Binds the cutlery line in the shared cart item layout, using a currency pair passed in at
 * creation rather than one taken from the model.
 */
fun createCutleryItemRenderer(
    context: Context,
    appThemeHelper: AppThemeHelper,
    currency: Pair<String, String>
): ViewRenderer<CutleryCartItemModel, ViewFinder> {
    return ViewRenderer(
        R.layout.item_cart,
        CutleryCartItemModel::class.java
    ) { item: CutleryCartItemModel, finder: ViewFinder, _: List<Any> ->
        finder.find<TextView>(R.id.text_item_title)
            .createCartItemTitle(
                context,
                item.count,
                context.getString(R.string.cart_cutlery),
                appThemeHelper.primaryColor,
                appThemeHelper.mainTextColor,
                false
            )
        // Modifiers, the original price and the quantity counter are hidden, so only the title and
        // a single price remain.
        finder.find<TextView>(R.id.text_item_modifiers).visibility = View.GONE
        // Cutlery is always shown with the price getPrice(0.0), written into the promo price view.
        val totalItemPrice = getPrice(0.0)
        val tvItemPrice = finder.find<TextView>(R.id.text_item_price)
        val tvItemPromoPrice = finder.find<TextView>(R.id.text_item_promo_price)
        tvItemPromoPrice.text = getPriceString(context.resources, currency, totalItemPrice)
        tvItemPrice.visibility = View.GONE
        finder.find<DotsVerticalCounter>(R.id.counter).visibility = View.GONE
        finder.find<LinearLayout>(R.id.container).setRoundedCorners(appThemeHelper.blockColor)
    }
}

/**
 * Binds the free-delivery progress hint: a tinted icon, a text and a proportional progress bar.
 */
fun createDeliveryHintRenderer(
    context: Context,
    appThemeHelper: AppThemeHelper
): ViewRenderer<MinDeliveryHintModel, ViewFinder> {
    return ViewRenderer(
        R.layout.item_cart_delivery_hint,
        MinDeliveryHintModel::class.java
    ) { item: MinDeliveryHintModel, finder: ViewFinder, _: List<Any> ->
        finder.find<ConstraintLayout>(R.id.container).setRoundedCorners(appThemeHelper.blockColor)
        val icon = ContextCompat.getDrawable(context, R.drawable.ic_free_delivery)
        icon?.setTint(appThemeHelper.mainTextColor)
        finder.find<ImageView>(R.id.free_delivery_icon).setImageDrawable(icon)
        val resources = LanguageHelper.setResources(context)
        // A calculatedPrice of exactly 0.0 shows the free delivery text. Any other value is
        // formatted as the amount still needed for free delivery.
        if (item.calculatedPrice == 0.0)
            finder.setText(R.id.text_hint, resources.getString(R.string.free_delivery))
        else
            finder.setText(
                R.id.text_hint,
                resources.getString(
                    R.string.left_to_free_delivery,
                    getPriceString(
                        resources,
                        item.currency,
                        getPrice(item.calculatedPrice)
                    )
                )
            )
        val constraintLayout = finder.find<ConstraintLayout>(R.id.hint_progress_container)
        // The constraints are cloned from the live container, so only the progress view's percent
        // width changes when applyTo runs.
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)
        // Progress is totalPrice * 100 / minPrice. For example, a total of 150 against a minimum
        // of 200 gives 75, so the bar takes 0.75 of the container width.
        val progressPercent = item.totalPrice.times(100).div(item.minPrice)
        // Anything at or above 100 is capped at 0.999f instead of 1f.
        if (progressPercent >= 100)
            constraintSet.constrainPercentWidth(R.id.hint_progress_view, 0.999f)
        else
            constraintSet.constrainPercentWidth(R.id.hint_progress_view, (progressPercent / 100).toFloat())
        constraintSet.applyTo(constraintLayout)
    }
}

/**
 * Binds the hint showing how much is left before a promotion applies. Tapping the container wraps
 * item.promotion in a PromotionModel and passes it to onClick.
 */
fun createMinAmountHintRenderer(
    context: Context,
    appThemeHelper: AppThemeHelper,
    onClick: (model: PromotionModel) -> Unit
): ViewRenderer<MinAmountHintModel, ViewFinder> {
    return ViewRenderer(
        R.layout.item_cart_delivery_hint,
        MinAmountHintModel::class.java
    ) { item: MinAmountHintModel, finder: ViewFinder, _: List<Any> ->
        val container = finder.find<ConstraintLayout>(R.id.container)
        container.setRoundedCorners(appThemeHelper.blockColor)
        container.setOnClickListener {
            onClick(PromotionModel(item.promotion))
        }
        ContextCompat.getDrawable(context, R.drawable.ic_cart_promo)
        // promotion type 1: sale, 3: gift, otherwise free delivery
        val icon = when (item.promotion.type) {
            // The icon is chosen by promotion type, and the drawable is tinted before it is set.
            3 -> ContextCompat.getDrawable(context, R.drawable.ic_gift)
            1 -> ContextCompat.getDrawable(context, R.drawable.ic_cart_promo)
            else -> ContextCompat.getDrawable(context, R.drawable.ic_free_delivery)
        }
        icon?.setTint(appThemeHelper.mainTextColor)

        finder.find<ImageView>(R.id.free_delivery_icon).setImageDrawable(icon)
        val resources = LanguageHelper.setResources(context)
        // The template's "YY" is replaced with the formatted remaining amount, and "XX" with the
        // promotion title. Both replacements are case-sensitive.
        val text = resources.getString(R.string.left_to_apply_discount)
            .replace(
                "YY",
                getPriceString(
                    resources,
                    item.currency,
                    getPrice(item.calculatedPrice)
                ),
                false
            )
            .replace("XX", item.promotion.title, false)

        val spannableString = SpannableString(text)
        // indexOf finds the first place the title occurs in the final text, and that span is
        // coloured with the accent colour.
        val start = text.indexOf(item.promotion.title)
        spannableString.setSpan(
            ForegroundColorSpan(appThemeHelper.accentColor),
            start,
            start + item.promotion.title.length,
            SPAN_EXCLUSIVE_EXCLUSIVE
        )
        finder.find<DotsTextView>(R.id.text_hint).setText(spannableString, TextView.BufferType.SPANNABLE)

        val constraintLayout = finder.find<ConstraintLayout>(R.id.hint_progress_container)
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)
        val progressPercent = item.totalPrice.times(100).div(item.minPrice)
        if (progressPercent >= 100)
            constraintSet.constrainPercentWidth(R.id.hint_progress_view, 0.999f)
        else
            constraintSet.constrainPercentWidth(R.id.hint_progress_view, (progressPercent / 100).toFloat())
        constraintSet.applyTo(constraintLayout)
    }
}

/**
 * Binds the minimum order amount hint. Unlike the other two hints, it also recolours the progress
 * bar itself.
 */
fun createMinOrderAmountHintRenderer(
    context: Context,
    appThemeHelper: AppThemeHelper
): ViewRenderer<MinOrderAmountHintModel, ViewFinder> {
    return ViewRenderer(
        R.layout.item_cart_delivery_hint,
        MinOrderAmountHintModel::class.java
    ) { item: MinOrderAmountHintModel, finder: ViewFinder, _: List<Any> ->
        finder.find<ConstraintLayout>(R.id.container).setRoundedCorners(appThemeHelper.blockColor)
        val icon = ContextCompat.getDrawable(context, R.drawable.ic_min_order_bag)
        icon?.setTint(appThemeHelper.mainTextColor)
        finder.find<ImageView>(R.id.free_delivery_icon).setImageDrawable(icon)
        val resources = LanguageHelper.setResources(context)

        // The minimum price is formatted with two decimals, for example 150.0 becomes "150.00",
        // and the second element of the currency pair is the symbol placed after it.
        finder.find<DotsTextView>(R.id.text_hint).text =
            resources.getString(R.string.min_order_amount, item.minPrice.let { "%.2f".format(it) }, item.currency.second)

        val progressBar = finder.find<LinearLayout>(R.id.hint_progress_view)
        // set progress color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            progressBar.background.colorFilter = BlendModeColorFilter(appThemeHelper.primaryColor, BlendMode.SRC_ATOP)
        else
            progressBar.background.setColorFilter(appThemeHelper.primaryColor, PorterDuff.Mode.SRC_ATOP)

        val constraintLayout = finder.find<ConstraintLayout>(R.id.hint_progress_container)
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)
        // Progress uses the same formula as the other hints. For example, a total of 50 against a
        // minimum of 200 gives 25, which is a width fraction of 0.25.
        val progressPercent = item.totalPrice.times(100).div(item.minPrice)
        // set progress percent
        if (progressPercent >= 100)
            constraintSet.constrainPercentWidth(R.id.hint_progress_view, 0.999f)
        else
            constraintSet.constrainPercentWidth(R.id.hint_progress_view, (progressPercent / 100).toFloat())
        constraintSet.applyTo(constraintLayout)
    }
}

/**
 * Binds an applied or pending promotion row, and tapping the row passes a PromotionModel built
 * from item.promotion to onClick.
 */
fun createCartPromotionRenderer(
    context: Context,
    appThemeHelper: AppThemeHelper,
    onClick: (model: PromotionModel) -> Unit
): ViewRenderer<CartItemPromotionModel, ViewFinder> {
    return ViewRenderer(
        R.layout.item_cart_promortion_item,
        CartItemPromotionModel::class.java
    ) { item: CartItemPromotionModel, finder: ViewFinder, _: List<Any> ->
        val container = finder.find<ConstraintLayout>(R.id.container)
        container.setRoundedCorners(appThemeHelper.blockColor)
        container.setOnClickListener {
            onClick(PromotionModel(item.promotion))
        }
        // A status of 0 gives the icon background the accent colour and the title the main text
        // colour. Any other status gives them light grey and grey.
        finder.find<RelativeLayout>(R.id.promotion_icon_view).setRoundedCorners(
            if (item.status == 0) appThemeHelper.accentColor else appThemeHelper.lightGreyColor,
            cornerRadius = 12
        )

        finder.find<DotsTextView>(R.id.text_promotion).setTextColor(
            if (item.status == 0)
                appThemeHelper.mainTextColor
            else
                appThemeHelper.greyTextColor
        )

        // promotion type 1: sale, 3: gift, otherwise free delivery
        when (item.promotion.type) {
            // Sale promotions show the sale icon with zero padding and the promotion's own title.
            // Every icon in this block is tinted white.
            1 -> {
                val icon = ContextCompat.getDrawable(context, R.drawable.ic_sale)
                icon?.setTint(ContextCompat.getColor(context, R.color.white))
                finder.find<ImageView>(R.id.promotion_icon).let { imageView ->
                    imageView.setImageDrawable(icon)
                    imageView.setPadding(0, 0, 0, 0)
                }
                finder.setText(R.id.text_promotion, item.promotion.title)
            }
            // Gift promotions get 8 px of padding on each side. setPadding takes raw pixels, not
            // dp.
            3 -> {
                val icon = ContextCompat.getDrawable(context, R.drawable.ic_gift)
                icon?.setTint(ContextCompat.getColor(context, R.color.white))
                finder.find<ImageView>(R.id.promotion_icon).let { imageView ->
                    imageView.setImageDrawable(icon)
                    imageView.setPadding(8, 8, 8, 8)
                }
                finder.setText(R.id.text_promotion, item.promotion.title)
            }
            else -> {
                // Every other type shows the free delivery icon with 8 px padding. The row shows
                // the localized free delivery string instead of the promotion title.
                val icon = ContextCompat.getDrawable(context, R.drawable.ic_free_delivery_hint)
                icon?.setTint(ContextCompat.getColor(context, R.color.white))
                finder.find<ImageView>(R.id.promotion_icon).let { imageView ->
                    imageView.setImageDrawable(icon)
                    imageView.setPadding(8, 8, 8, 8)
                }
                finder.setText(R.id.text_promotion, LanguageHelper.setResources(context).getText(R.string.free_delivery))
            }
        }
    }
}

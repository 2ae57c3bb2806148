/*
 * Shows one menu item in a bottom sheet. onCreate reads the company, item, count, recommended flag
 * and preselected modifiers from the arguments or the saved state and asks ItemBottomViewModel to
 * load the item; once the view exists, setupObserving renders whatever the view model's flows
 * emit. Modifier groups share one RecyclerView through six renderers, and a card group nests a
 * horizontal list whose card renderers reload that list after a tap. Prices are formatted with the
 * currency field, which the view model's currency flow fills. The add button checks the minimum
 * modifier counts, hands the count and the selected modifiers to the caller's lambda held by the
 * view model, then vibrates and closes the sheet.
 */
package live.dots.ui.companies.bottominfo.item

import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.vivchar.rendererrecyclerviewadapter.RendererRecyclerViewAdapter
import com.github.vivchar.rendererrecyclerviewadapter.ViewRenderer
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.radiobutton.MaterialRadioButton

import dagger.hilt.android.AndroidEntryPoint

import java.io.Serializable

import javax.inject.Inject

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import live.dots.R
import live.dots.analytic.AnalyticEvent
import live.dots.analytic.AnalyticManager
import live.dots.databinding.FragmentBottomItemBinding
import live.dots.model.favorites.UserFavorites
import live.dots.model.item.Nutrient
import live.dots.model.item.modifiers.Modifier
import live.dots.ui.common.ViewState
import live.dots.ui.common.base.BaseBottomSheetDialogFragment
import live.dots.ui.common.base.BaseDialogFragment
import live.dots.ui.common.custom.DotsImageView
import live.dots.ui.common.custom.DotsModifierCardCounter
import live.dots.ui.common.custom.DotsModifierCounter
import live.dots.ui.common.custom.DotsTextView
import live.dots.ui.models.item.FullItemModel
import live.dots.ui.models.item.ItemPromotionModel
import live.dots.ui.models.item.ModifiersGroupCardsModel
import live.dots.ui.models.item.ModifiersGroupsDividerModel
import live.dots.ui.models.item.ModifiersGroupsFooterModel
import live.dots.ui.models.item.ModifiersGroupsTitleModel
import live.dots.ui.models.item.MonoModifierModel
import live.dots.ui.models.item.MultiModifierModel
import live.dots.ui.models.item.NutrientModel
import live.dots.utils.getPrice
import live.dots.utils.getPriceString
import live.dots.utils.getStringResourceByName
import live.dots.utils.vibrate
import live.dots.utils.extensions.setColorStateList
import live.dots.utils.extensions.setRoundedBottomCorners
import live.dots.utils.extensions.setRoundedCorners
import live.dots.utils.extensions.setRoundedTopCorners
import live.dots.utils.helpers.ImageHelper
import live.dots.utils.helpers.KeyboardUtils

@AndroidEntryPoint(BaseBottomSheetDialogFragment::class)
class ItemBottomFragment : Hilt_ItemBottomFragment(R.layout.fragment_bottom_item, true) {

    /**
     * Codes for how a modifiers group is shown. The title renderer compares a group's displayType
     * with EXPANDED to choose its arrow, and the card renderers pass COLLAPSED (mono cards) or
     * EXPANDED (multi cards) to their counters.
     */
    companion object {
        const val MODIFIERS_GROUP_DISPLAY_TYPE_COLLAPSED = 0
        const val MODIFIERS_GROUP_DISPLAY_TYPE_EXPANDED = 10
        const val MODIFIERS_GROUP_LAYOUT_TYPE_CARDS = 30
        const val MODIFIERS_GROUP_LAYOUT_TYPE_LIST = 20

        /**
         * Builds the sheet with its arguments bundle and sets the two lambdas as fields on the new
         * instance. The bundle keys must match those read in restoreStateFromBundle and written in
         * onSaveInstanceState.
         */
        @Suppress("LongParameterList")
        fun newInstance(
            companyId: String,
            itemId: String,
            count: Int,
            isRecommendedItem: Boolean = false,
            selectedModifiers: List<Modifier>? = null,
            onAddItemClick: (Int, List<Modifier>?) -> Unit,
            onFavoriteClick: (UserFavorites) -> Unit
        ): ItemBottomFragment {
            return ItemBottomFragment().apply {
                this.onAddItemClick = onAddItemClick
                this.onFavoriteCallback = onFavoriteClick
                arguments = Bundle().apply {
                    putString("companyId", companyId)
                    putString("itemId", itemId)
                    putInt("count", count)
                    putBoolean("isRecommendedItem", isRecommendedItem)
                    // A null or empty list writes no key, so restoreStateFromBundle reads null in
                    // both cases, and getItem receives null rather than an empty list.
                    if (selectedModifiers.isNullOrEmpty().not()) {
                        putSerializable("selectedModifiers", selectedModifiers as Serializable)
                    }
                }
            }
        }
    }

    /**
     * Lambdas cannot go into the Bundle, so newInstance sets them on its own instance, and onCreate
     * hands them to the view model, which outlives a configuration change. A sheet that the system
     * restores after the process died has none, and its add button adds nothing.
     */
    private var onAddItemClick: ((Int, List<Modifier>?) -> Unit)? = null
    private var onFavoriteCallback: ((UserFavorites) -> Unit)? = null

    /**
     * Created again in each onViewCreated. The modifiersGroups, indexOfRefreshItem and
     * rangeOfRefreshItems collectors notify it, so it must exist before setupObserving runs.
     */
    private lateinit var adapter: RendererRecyclerViewAdapter

    private var promosAdapter: RendererRecyclerViewAdapter = RendererRecyclerViewAdapter()

    @Inject lateinit var analyticManager: AnalyticManager

    @Inject lateinit var imageHelper: ImageHelper

    /**
     * Scoped to this fragment, so it survives a configuration change and keeps the lambdas, the
     * item and the selection across rotations.
     */
    private val viewModel: ItemBottomViewModel by viewModels()

    private var _binding: FragmentBottomItemBinding? = null

    /**
     * Throws a NullPointerException if read before onCreateView has set _binding, for example from
     * a callback that arrives before the view exists.
     */
    private val binding get() = _binding!!

    private var isRecommendedItem: Boolean = false

    /**
     * Set in onCreate from the bundle. A missing key gives the empty string rather than leaving
     * the property uninitialised.
     */
    private lateinit var itemId: String

    private lateinit var companyId: String

    private lateinit var timezone: String

    /**
     * Passed to getPriceString by setPrices and by every modifier renderer. It is assigned only by
     * the currency flow, so that flow must emit before any price is formatted.
     */
    private lateinit var currency: Pair<String, String>

    /**
     * How many of this item the caller reports. showItem shows it as a badge when it is above
     * zero; it is separate from the add counter's own count.
     */
    private var count: Int = 0

    /**
     * The preselection given to getItem. The add button sends viewModel.selectedModifiers instead,
     * which reflects the taps made in the sheet.
     */
    private var selectedModifiers: List<Modifier>? = null

    /**
     * Starts as true until showItem copies isAvailableToOrder. The counter collector combines it
     * with the count to enable the add button.
     */
    private var isItemAvailable: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentBottomItemBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Reads back the keys that newInstance and onSaveInstanceState write. Missing keys yield "",
     * 0, false and null. The selectedModifiers cast is unchecked, so the list's element type is
     * trusted as stored.
     */
    private fun restoreStateFromBundle(bundle: Bundle) {
        companyId = bundle.getString("companyId", "")
        itemId = bundle.getString("itemId", "")
        count = bundle.getInt("count")
        isRecommendedItem = bundle.getBoolean("isRecommendedItem", false)
        selectedModifiers =
            bundle.getSerializable("selectedModifiers") as List<Modifier>?
    }

    /**
     * Arguments are read first and saved state second, so saved values win. The lambdas are copied
     * only when non-null. A fragment recreated after rotation has null fields, and this check
     * keeps the view model's surviving lambdas from being overwritten with null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { restoreStateFromBundle(it) }
        savedInstanceState?.let { restoreStateFromBundle(it) }
        onAddItemClick?.let { viewModel.onAddItemClick = it }
        onFavoriteCallback?.let { viewModel.onFavoriteCallback = it }

        // Runs on every onCreate, including after a rotation, with the same view model instance.
        viewModel.getItem(companyId, itemId, isRecommendedItem, selectedModifiers)
    }

    /**
     * Order matters here. The adapter and its renderers are set up before setupObserving, whose
     * collectors call setItems and notify on this adapter. Without an item animator, the frequent
     * notifyItemChanged calls redraw rows in place with no change animation.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        adapter = RendererRecyclerViewAdapter()
        binding.recyclerView.adapter = adapter
        binding.recyclerView.itemAnimator = null

        adapter.registerRenderer(createMonoModifierRenderer())
        adapter.registerRenderer(createMultiModifierRenderer())
        adapter.registerRenderer(createModifiersGroupsDividerRenderer())
        adapter.registerRenderer(createModifiersGroupsTitleRenderer())
        adapter.registerRenderer(createModifiersGroupsFooterRenderer())
        adapter.registerRenderer(createModifiersCardsRenderer())
        setupView()
        setupObserving()
        setupListeners()
    }

    /**
     * Writes the same keys the arguments use, so restoreStateFromBundle treats both bundles alike.
     * companyId and itemId were set in onCreate, so the lateinit reads here succeed.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("companyId", companyId)
        outState.putString("itemId", itemId)
        outState.putInt("count", count)
        outState.putBoolean("isRecommendedItem", isRecommendedItem)
        if (selectedModifiers.isNullOrEmpty().not()) {
            outState.putSerializable("selectedModifiers", selectedModifiers as Serializable)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        // The keyboard listener reads this view's binding, so it goes with the view.
        KeyboardUtils.removeAllKeyboardToggleListeners()
        super.onDestroyView()
    }

    /**
     * The add bar starts fully transparent and only becomes visible when showItem sets alpha to 1,
     * so no empty price or button shows while the item loads.
     */
    private fun setupView() {
        binding.layoutAddItem.layoutAddItem.alpha = 0f
        binding.recyclerView.setBackgroundColor(appThemeHelper.blockColor)
        binding.layoutAddItem.layoutAddItem.setBackgroundColor(appThemeHelper.blockColor)
        binding.layoutAddItem.btnItemAdd.setTextColor(appThemeHelper.elementTextColor)
        // ColorStateList takes the first state set that matches. A disabled button matches the
        // first entry and becomes light grey; an enabled one takes the primary colour.
        val colorStates = arrayOf(
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_enabled)
        )
        val colors = intArrayOf(
            appThemeHelper.lightGreyColor,
            appThemeHelper.primaryColor
        )
        binding.layoutAddItem.btnItemAdd.backgroundTintList = ColorStateList(colorStates, colors)

        binding.shareButton.setRoundedCorners(
            backgroundColor = appThemeHelper.blockColor,
            strokeColor = appThemeHelper.lightGreyColor,
            strokeWidth = 1f,
            cornerRadius = 16
        )

        // This one drawable instance is tinted once and set on both share buttons, so they share
        // the same tint.
        val icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_share)
        icon?.setTint(appThemeHelper.mainTextColor)
        binding.shareButton.setImageDrawable(icon)

        binding.shareButton.setOnClickListener {
            // An empty share path means there is nothing to send, so the tap is ignored without
            // logging or opening the chooser.
            if (viewModel.itemSharePath().isEmpty()) return@setOnClickListener

            analyticManager.logEvent(AnalyticEvent.TapShareProduct)

            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.putExtra(Intent.EXTRA_TEXT, viewModel.itemSharePath())
            sendIntent.type = "text/plain"

            // A null title gives the system chooser its default heading.
            startActivity(Intent.createChooser(sendIntent, null))
        }

        // showItem shows this button only when the item has no image, and the image button
        // otherwise. Unlike the image button, this one logs no analytics event.
        binding.shareTitleButton.setRoundedCorners(
            backgroundColor = appThemeHelper.blockColor,
            strokeColor = appThemeHelper.lightGreyColor,
            strokeWidth = 1f,
            cornerRadius = 16
        )
        binding.shareTitleButton.setImageDrawable(icon)
        binding.shareTitleButton.setOnClickListener {
            if (viewModel.itemSharePath().isEmpty()) return@setOnClickListener

            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.putExtra(Intent.EXTRA_TEXT, viewModel.itemSharePath())
            sendIntent.type = "text/plain"

            startActivity(Intent.createChooser(sendIntent, null))
        }
    }

    /**
     * Wires the add button and the keyboard listener. The count comes from the counter view, not
     * from the count field, and the modifiers come from the view model's current selection.
     */
    private fun setupListeners() {
        binding.layoutAddItem.btnItemAdd.setOnClickListener {
            val itemCount = binding.layoutAddItem.layoutCounter.currentCount
            val selectedModifiers = viewModel.selectedModifiers

            // The pair's first value says whether every group's minimum is met. When it is false,
            // the second value is formatted into the dialog text, and nothing is added.
            val minModifiersAmountReached = viewModel.isMinModifiersAmountReached()
            if (minModifiersAmountReached.first.not()) {
                BaseDialogFragment(
                    requireContext(),
                    res.getString(R.string.general_wait),
                    String.format(
                        res.getString(R.string.min_modifiers_amount_not_selected),
                        minModifiersAmountReached.second
                    ),
                    res.getString(R.string.general_ok),
                    null,
                    DialogInterface.OnClickListener { di, _ -> di.dismiss() },
                    null,
                    appThemeHelper.backgroundColor
                ).show()
                return@setOnClickListener
            }
            // When no lambda is held, nothing is added, yet the sheet still vibrates and closes.
            viewModel.onAddItemClick?.invoke(itemCount, selectedModifiers)
            requireContext().vibrate()
            dismiss()
        }

        // Removing every listener before adding one means a repeated call leaves a single listener
        // reading this view's binding.
        KeyboardUtils.removeAllKeyboardToggleListeners()
        KeyboardUtils.addKeyboardToggleListener(
            requireActivity(),
            object : KeyboardUtils.SoftKeyboardToggleListener {
                override fun onToggleSoftKeyboard(isVisible: Boolean) {
                    // When the keyboard hides, an emptied count field is set back to 1 so the add
                    // button is not left reading an empty count, and the field loses focus.
                    if (isVisible.not()) {
                        if (binding.layoutAddItem.layoutCounter.isCountFieldEmpty())
                            binding.layoutAddItem.layoutCounter.setCount(1)
                        binding.layoutAddItem.layoutCounter.resignCountFieldFocus()
                    }
                }
            }
        )
    }

    /**
     * All collectors run in the view's lifecycle scope, so they stop with the view and start again
     * with the next one.
     */
    private fun setupObserving() {
        binding.layoutAddItem.layoutCounter.getCount().onEach {
            // Both conditions are required. For example, an available item with count 0 stays
            // disabled, and an unavailable item with count 3 stays disabled. showItem sets
            // isEnabled from availability alone, and the next count emission applies this combined
            // rule.
            binding.layoutAddItem.btnItemAdd.isEnabled = isItemAvailable && it > 0
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // Success or Error closes the sheet. Any other state, such as loading, leaves it as it is.
        viewModel.viewState.onEach { item ->
            when (item) {
                is ViewState.Data -> showItem(item = item.data)
                is ViewState.Success,
                is ViewState.Error -> dismiss()
                else -> Unit // do nothing
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // A null or empty list hides the whole modifiers block. The adapter still receives an
        // empty list, so it holds no stale rows.
        viewModel.modifiersGroups.onEach { items ->
            binding.layoutModifiers.isVisible = items.isNullOrEmpty().not()
            adapter.setItems(items ?: emptyList())
            adapter.notifyDataSetChanged()
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // -1 means no single row needs refreshing.
        viewModel.indexOfRefreshItem.onEach {
            if (it != -1) {
                adapter.notifyItemChanged(it)
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // notifyItemRangeChanged takes a start position and a count, so the pair's second value is
        // a length. For example, (4, 3) rebinds positions 4, 5 and 6.
        viewModel.rangeOfRefreshItems.onEach {
            if (it != null) {
                adapter.notifyItemRangeChanged(it.first, it.second)
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        viewModel.currency.onEach {
            currency = it
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        viewModel.timezone.onEach {
            timezone = it
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // Null is skipped and the chips stay as they are; an empty list hides the food-types view.
        viewModel.foodTypes.onEach {
            if (it != null) {
                updateFoodTypes(foodTypes = it)
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Rebuilds the chips from scratch on each call. Each food type is a string resource name that
     * getStringResourceByName resolves and that is then lowercased. The margin and padding values
     * are raw pixels, not dp.
     */
    private fun updateFoodTypes(foodTypes: List<String>) {
        binding.foodTypesView.isVisible = foodTypes.isNotEmpty()
        binding.foodTypesView.removeAllViews()

        foodTypes.forEach { foodType ->
            val label = TextView(requireContext()).apply {
                textSize = 14f
                typeface = Typeface.SANS_SERIF
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    marginEnd = 8
                }
                gravity = Gravity.START or Gravity.TOP
                setPadding(12, -1, 12, 0)
                text = getStringResourceByName(requireContext(), res, foodType)
                    .lowercase()
                setTextColor(appThemeHelper.mainTextColor)
            }

            label.setRoundedCorners(
                backgroundColor = appThemeHelper.blockColor,
                strokeColor = appThemeHelper.lightGreyColor,
                strokeWidth = 1f,
                cornerRadius = 10
            )

            binding.foodTypesView.addView(label)
        }
    }

    /**
     * Fills the sheet from the loaded item. isItemAvailable is set first so the counter collector
     * applies the right rule from then on.
     */
    private fun showItem(item: FullItemModel) {
        isItemAvailable = item.isAvailableToOrder

        binding.layoutAddItem.layoutAddItem.alpha = 1f

        binding.layoutAddItem.btnItemAdd.isEnabled = item.isAvailableToOrder
        binding.layoutAddItem.btnItemAdd.isVisible = true
        // The image decides which share button and which count badge appear. For example, an item
        // with an image and count 2 shows the image share button and imgItemCount reading "2",
        // while one without an image shows the title share button and textItemCount.
        binding.shareButton.isVisible = item.image.isNullOrEmpty().not()
        binding.shareTitleButton.isVisible = item.image.isNullOrEmpty()

        binding.layoutAddItem.layoutCounter.setButtonsEnabled(
            enabled = item.isAvailableToOrder
        )
        binding.layoutAddItem.btnItemAdd.text = if (item.isAvailableToOrder) {
            res.getString(R.string.general_add)
        } else {
            res.getString(R.string.item_not_available)
        }

        imageHelper.loadImage(
            binding.imgItem,
            item.image,
            requireContext(),
            null,
            binding.dividingView
        )

        binding.textItemTitle.text = item.name

        binding.textItemDescription.text = item.description
        binding.textItemDescription.isVisible = item.description.isNullOrEmpty().not()

        binding.textItemCount.text = count.toString()
        binding.textItemCount.isVisible = item.image.isNullOrEmpty() && count > 0

        binding.textItemCount.setTextColor(appThemeHelper.elementTextColor)
        binding.textItemCount.setRoundedCorners(
            backgroundColor = appThemeHelper.accentColor
        )

        binding.imgItemCount.text = count.toString()
        binding.imgItemCount.isVisible = item.image.isNullOrEmpty().not() && count > 0

        binding.imgItemCount.setTextColor(appThemeHelper.elementTextColor)
        binding.imgItemCount.setRoundedCorners(
            backgroundColor = appThemeHelper.accentColor
        )

        binding.textPromoImg.text = item.promoLabelText
        // The promo label sits on the image, so it shows only when the item has both a label text
        // and an image.
        binding.textPromoImg.isVisible =
            item.promoLabelText.isNullOrEmpty().not() && item.image.isNullOrEmpty().not()

        binding.textPromoImg.setTextColor(appThemeHelper.elementTextColor)
        binding.textPromoImg.setRoundedCorners(
            backgroundColor = appThemeHelper.accentColor
        )

        // A null title falls back to the generic nutritional value string.
        binding.textNutritionalValue.text =
            item.nutrientsDataTitle ?: res.getString(R.string.nutritional_value)

        setNutrients(item.nutrientsData)

        val promotions = item.promotions ?: emptyList()
        setPromotions(promotions = promotions)
        setPrices(item)

        binding.layoutAddItem.textWeight.text = item.measureText

        // The button is shown first and hidden again when favourites are unsupported. Its click
        // listener is only set in the supported case.
        binding.favoriteButton.isVisible = true
        if (viewModel.isItemFavoritesSupported()) {
            renderLikeState()
            binding.favoriteButton.setOnClickListener {
                // The callback redraws the heart and forwards the new favourites to the sheet's
                // caller.
                viewModel.itemFavoriteDidTap(itemId, ItemFavoriteTapCallback(this))
            }
        } else {
            binding.favoriteButton.isVisible = false
        }
    }

    /**
     * Reads the favourite state from the view model, so it shows the state after the view model
     * has handled a tap. The filled heart takes the accent tint and the outlined one light grey.
     */
    private fun renderLikeState() {
        val icon = if (viewModel.isItemFavorite(itemId)) {
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_heart_filled)
                ?.apply {
                    setTint(appThemeHelper.accentColor)
                }

        } else {
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_heart_outlined)
                ?.apply {
                    setTint(appThemeHelper.lightGreyColor)
                }
        }
        binding.favoriteButton.setImageDrawable(icon)
    }

    /**
     * Computes the shown prices from the item's prices plus the selected modifiers.
     */
    private fun setPrices(item: FullItemModel) {
        var priceValue = item.promotionPrice
        var priceOriginValue = item.price

        if (viewModel.selectedModifiers.isNullOrEmpty().not()) {
            // The promo price grows by the promo modifiers' price only when it is non-null and not
            // negative. When selectedPromoModifiersPrice is null, the let yields null and the
            // promo price is dropped, so only the regular price shows.
            if (priceValue != null && priceValue >= 0) {
                priceValue = viewModel.selectedPromoModifiersPrice?.let { priceValue + it }
            }
            // Worked example: price 12, promotionPrice 9, selectedModifiersPrice 3 and
            // selectedPromoModifiersPrice 2 give a regular price of 15 and a promo price of 11.
            viewModel.selectedModifiersPrice?.let { priceOriginValue += it }
        }

        val regularPriceText = getPriceString(res, currency, priceOriginValue.getPrice())
        val promoPriceText = getPriceString(res, currency, priceValue.getPrice())

        // A promo is shown only when it exists, is not negative and differs from the regular
        // price. In the example, 11 shows in the promo field and 15 is struck through. Equal
        // values, or no promo price, put the regular price into the promo field and hide the other
        // one.
        if (priceValue != null &&
            priceValue >= 0 &&
            priceValue != priceOriginValue
        ) {
            binding.layoutAddItem.textItemPrice.isVisible = true
            binding.layoutAddItem.textItemPromoPrice.text = promoPriceText
            binding.layoutAddItem.textItemPrice.text = regularPriceText
            binding.layoutAddItem.textItemPrice.paintFlags =
                binding.layoutAddItem.textItemPrice.paintFlags or android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            binding.layoutAddItem.textItemPrice.isVisible = false
            binding.layoutAddItem.textItemPromoPrice.text = regularPriceText
        }
    }

    /**
     * Builds a new adapter on each showItem call and replaces the old one. The section is GONE,
     * not merely invisible, when the list is empty.
     */
    private fun setPromotions(promotions: List<ItemPromotionModel>) {
        binding.layoutPromotions.visibility =
            if (promotions.isEmpty()) View.GONE else View.VISIBLE

        binding.recyclerViewPromo.layoutManager = LinearLayoutManager(requireContext())
        val adapter = RendererRecyclerViewAdapter()

        binding.recyclerViewPromo.itemAnimator = null
        adapter.setHasStableIds(true)

        binding.recyclerViewPromo.adapter = adapter
        adapter.registerRenderer(createItemPromotionRenderer())

        binding.recyclerViewPromo.setBackgroundColor(appThemeHelper.blockColor)
        adapter.setItems(promotions)
        adapter.notifyDataSetChanged()
    }

    /**
     * Like setPromotions, this replaces the adapter on each call. Each Nutrient is wrapped in a
     * NutrientModel, and a null list hides the section and gives an empty one.
     */
    private fun setNutrients(nutrients: List<Nutrient>?) {
        binding.layoutNutritionalValue.visibility =
            if (nutrients.isNullOrEmpty()) View.GONE else View.VISIBLE

        binding.recyclerViewNutrient.layoutManager = LinearLayoutManager(requireContext())
        val adapter = RendererRecyclerViewAdapter()

        binding.recyclerViewNutrient.adapter = adapter
        adapter.registerRenderer(createNutrientRenderer())

        binding.recyclerViewNutrient.setBackgroundColor(appThemeHelper.blockColor)
        adapter.setItems(nutrients?.map { NutrientModel(it) } ?: emptyList())
        adapter.notifyDataSetChanged()
    }

    /**
     * Renders a single-choice modifier as a radio button. A tap goes to the view model, which
     * changes the selection; the row is redrawn when the view model's refresh flows notify the
     * adapter.
     */
    private fun createMonoModifierRenderer() =
        ViewRenderer(R.layout.item_rbt_modifier, MonoModifierModel::class.java) { model, finder, _ ->
            with(finder.find<MaterialRadioButton>(R.id.rbt_modifier)) {
                isChecked = model.isChecked
                setColorStateList(
                    checkedColor = appThemeHelper.primaryColor,
                    uncheckedColor = appThemeHelper.lightGreyColor
                )
                setOnClickListener {
                    viewModel.onMonoModifierClick(model.id, model.modifiersGroupId)
                }
            }

            with(finder.find<DotsTextView>(R.id.text_title_mono_modifier)) {
                textSize = 15f
                text = model.title
            }

            // The price and its plus sign appear only for a price above zero, so free modifiers
            // show just their title.
            with(finder.find<TextView>(R.id.text_price_mono_modifier)) {
                setTextColor(appThemeHelper.promotionColor)
                text = getPriceString(res, currency, model.price.getPrice())
                isVisible = model.price > 0.0
            }
            with(finder.find<TextView>(R.id.text_plus_symbol)) {
                setTextColor(appThemeHelper.promotionColor)
                isVisible = model.price > 0.0
            }
        }

    /**
     * Renders a multi-choice modifier with a checkbox and a counter.
     */
    private fun createMultiModifierRenderer() =
        ViewRenderer(R.layout.item_cbx_modifier, MultiModifierModel::class.java) { model, finder, _ ->
            model.isChecked = if (model.count == 0) false else model.isChecked

            with(finder.find<MaterialCheckBox>(R.id.cbx_modifier)) {
                setColorStateList(
                    checkedColor = appThemeHelper.primaryColor,
                    uncheckedColor = appThemeHelper.lightGreyColor
                )
                // When the group's limit is reached, only the unchecked rows are locked and
                // greyed. Checked rows stay clickable, so the user can still deselect one and free
                // a slot.
                if (viewModel.isModifiersLimitReached(model.modifiersGroupId)
                    && model.isChecked.not()
                ) {
                    isClickable = false
                    isChecked = model.isChecked
                } else {
                    isChecked = model.isChecked
                    isClickable = true
                    setOnClickListener {
                        viewModel.onMultiModifierClick(model.id, model.modifiersGroupId)
                    }
                }
            }

            with(finder.find<DotsTextView>(R.id.text_title_multi_modifier)) {
                textSize = 15f
                text = model.title

                if (viewModel.isModifiersLimitReached(model.modifiersGroupId)
                    && model.isChecked.not()
                ) {
                    setTextColor(appThemeHelper.greyTextColor)
                } else {
                    setTextColor(appThemeHelper.mainTextColor)
                }
            }

            with(finder.find<TextView>(R.id.text_price_multi_modifier)) {
                setTextColor(appThemeHelper.promotionColor)
                text = getPriceString(res, currency, model.price.getPrice())
                isVisible = model.price > 0.0
            }
            with(finder.find<TextView>(R.id.text_plus_symbol)) {
                setTextColor(appThemeHelper.promotionColor)
                isVisible = model.price > 0.0
            }

            with(finder.find<DotsModifierCounter>(R.id.counter)) {
                // INVISIBLE rather than GONE keeps the counter's space, so the row's width does
                // not change when it is checked.
                visibility = if (model.isChecked) View.VISIBLE else View.INVISIBLE
                // At the limit the + button is disabled and only − gets a callback, so counts can
                // fall but not rise.
                if (viewModel.isModifiersLimitReached(model.modifiersGroupId)) {
                    setAddButtonEnabled(false)
                    setOnDeleteButtonClick(MultiModifierDeleteLimitCallback(this@ItemBottomFragment, model))
                } else {
                    setAddButtonEnabled(true)
                    setOnAddButtonClick(MultiModifierAddCallback(this@ItemBottomFragment, model))
                    setOnDeleteButtonClick(MultiModifierDeleteCallback(this@ItemBottomFragment, model))
                }

                // The view model marks the modifier that just changed. The counter animates once
                // and the mark is cleared here, so later binds of the same row do not animate
                // again.
                if (viewModel.updatedModifierId.isNotEmpty() && viewModel.updatedModifierId == model.id) {
                    animateCounter()
                    viewModel.updatedModifierId = ""
                }

                setCount(model.count)
            }
        }

    /**
     * Renders a group header. A tap anywhere on the row asks the view model to expand or collapse
     * the group.
     */
    private fun createModifiersGroupsTitleRenderer() =
        ViewRenderer(
            R.layout.item_modifiers_group_title,
            ModifiersGroupsTitleModel::class.java
        ) { model, finder, _ ->
            finder.setOnClickListener {
                viewModel.onModifierGroupClick(model.modifiersGroupId)
            }
            with(finder.find<DotsTextView>(R.id.text_modifiers_group_title)) {
                text = model.title
            }

            // Chooses the hint from the group's limit and minimum. Both present gives the min-max
            // string with the minimum then the limit; a limit alone gives the to-choose string; a
            // minimum alone gives the minimum string; neither hides the hint.
            if (model.modifiersLimit != null) {
                with(finder.find<DotsTextView>(R.id.text_modifiers_max_count)) {
                    isVisible = true
                    setTextColor(appThemeHelper.greyTextColor)

                    model.minModifiersCount?.let {
                        text = String.format(
                            res.getString(R.string.min_max_modifiers_to_choose),
                            model.minModifiersCount,
                            model.modifiersLimit
                        )
                    } ?: run {
                        text = String.format(
                            res.getString(R.string.modifiers_to_choose),
                            model.modifiersLimit
                        )
                    }
                }
            } else {
                with(finder.find<DotsTextView>(R.id.text_modifiers_max_count)) {
                    model.minModifiersCount?.let {
                        isVisible = true
                        text = String.format(
                            res.getString(R.string.min_modifiers_to_choose),
                            model.minModifiersCount
                        )
                    } ?: run { isVisible = false }
                }
            }

            // An expanded group shows the collapse arrow and any other display type shows the
            // expand arrow. The arrow is tinted with the main text colour.
            with(finder.find<DotsImageView>(R.id.display_type_image_view)) {
                ContextCompat.getDrawable(
                    context,
                    if (model.displayType == MODIFIERS_GROUP_DISPLAY_TYPE_EXPANDED) {
                        R.drawable.ic_modifiers_collapse
                    } else {
                        R.drawable.ic_modifiers_expand
                    }
                ).apply { this?.setTint(appThemeHelper.mainTextColor) }.also {
                    setImageDrawable(it)
                }
            }
        }

    /**
     * Renders the "more" row that ends a group. A tap asks the view model to show the rest of that
     * group's modifiers.
     */
    private fun createModifiersGroupsFooterRenderer() =
        ViewRenderer(
            R.layout.item_modifiers_group_footer,
            ModifiersGroupsFooterModel::class.java
        ) { model, finder, _ ->
            finder.setOnClickListener {
                viewModel.onMoreModifiersGroupClick(model.modifiersGroupId)
            }
            with(finder.find<DotsTextView>(R.id.text_modifiers_group_title)) {
                text = res.getString(R.string.general_more)
            }
        }

    /**
     * The divider layout needs no data, so binding does nothing.
     */
    private fun createModifiersGroupsDividerRenderer() =
        ViewRenderer(
            R.layout.item_divider_view,
            ModifiersGroupsDividerModel::class.java
        ) { _, _, _ ->
            // do nothing
        }

    /**
     * Renders a card group as a horizontal list. Each bind builds a new inner adapter filled from
     * getModifiersCardsModels for this group.
     */
    @Suppress("MaxLineLength")
    private fun createModifiersCardsRenderer() =
        ViewRenderer(
            R.layout.item_modifiers_group_cards,
            ModifiersGroupCardsModel::class.java
        ) { model, finder, _ ->
            finder.find<ConstraintLayout>(R.id.modifier_group_container).also {
                it.setBackgroundColor(appThemeHelper.backgroundColor)
            }

            with(finder.find<RecyclerView>(R.id.recycler_view)) {
                layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                val adapter = RendererRecyclerViewAdapter()
                this.adapter = adapter

                // A var so that the reload closures below can replace it; a null result shows no
                // cards.
                var modifiersCards = viewModel.getModifiersCardsModels(model.modifiersGroupId)

                // Reloads the group's cards after a modifier in it has changed
                val mono = {
                    modifiersCards = viewModel.getModifiersCardsModels(model.modifiersGroupId)
                    adapter.setItems(modifiersCards ?: emptyList())
                    adapter.notifyDataSetChanged()
                }
                // The mono and multi closures do the same work. Each refreshes only this inner
                // list, and the outer adapter is not notified by a card tap.
                adapter.registerRenderer(createItemMonoModifierCardRenderer(mono))
                val multi = {
                    modifiersCards = viewModel.getModifiersCardsModels(model.modifiersGroupId)
                    adapter.setItems(modifiersCards ?: emptyList())
                    adapter.notifyDataSetChanged()
                }
                adapter.registerRenderer(createItemMultiModifierCardRenderer(multi))

                adapter.setItems(modifiersCards ?: emptyList())
                adapter.notifyDataSetChanged()
            }
        }

    /**
     * Renders a single-choice modifier as a card. Its counter is set up as COLLAPSED with the
     * checked state and has only an add action: + selects the modifier, and the card list reloads.
     */
    private fun createItemMonoModifierCardRenderer(reloadCards: () -> Unit) =
        ViewRenderer(R.layout.item_modifier_card, MonoModifierModel::class.java) { model, finder, _ ->
            finder.find<ConstraintLayout>(R.id.layout_item_data).also {
                it.setRoundedBottomCorners(
                    backgroundColor = appThemeHelper.blockColor,
                    cornerRadiusDp = 10
                )
            }
            finder.find<View>(R.id.view_background_image).also {
                it.setRoundedTopCorners(
                    backgroundColor = appThemeHelper.blockColor,
                    cornerRadiusDp = 10
                )
            }
            imageHelper.loadModifierImage(
                view = finder.find<ImageView>(R.id.img_item),
                imageURL = model.image
            )
            with(finder.find<TextView>(R.id.text_item_name)) {
                text = model.title
                setTextColor(appThemeHelper.mainTextColor)
            }
            with(finder.find<TextView>(R.id.text_price_modifier)) {
                setTextColor(appThemeHelper.promotionColor)
                text = "+${getPriceString(res, currency, model.price.getPrice())}"
                isVisible = model.price > 0.0
            }

            with(finder.find<DotsModifierCardCounter>(R.id.counter)) {
                setOnAddButtonClick(MonoModifierCardAddCallback(this@ItemBottomFragment, model, reloadCards))
                setupForModifierType(MODIFIERS_GROUP_DISPLAY_TYPE_COLLAPSED, model.isChecked)
                setCount(model.count)
            }
        }

    /**
     * Renders a multi-choice modifier as a card. Its counter is set up as EXPANDED; at the group's
     * limit + is disabled and only − is wired.
     */
    private fun createItemMultiModifierCardRenderer(reloadCards: () -> Unit) =
        ViewRenderer(R.layout.item_modifier_card, MultiModifierModel::class.java) { model, finder, _ ->
            finder.find<ConstraintLayout>(R.id.layout_item_data).also {
                it.setRoundedBottomCorners(
                    backgroundColor = appThemeHelper.blockColor,
                    cornerRadiusDp = 10
                )
            }
            finder.find<View>(R.id.view_background_image).also {
                it.setRoundedTopCorners(
                    backgroundColor = appThemeHelper.blockColor,
                    cornerRadiusDp = 10
                )
            }
            imageHelper.loadModifierImage(
                view = finder.find<ImageView>(R.id.img_item),
                imageURL = model.image
            )
            with(finder.find<TextView>(R.id.text_item_name)) {
                text = model.title
                setTextColor(appThemeHelper.mainTextColor)
            }
            with(finder.find<TextView>(R.id.text_price_modifier)) {
                setTextColor(appThemeHelper.promotionColor)
                text = "+${getPriceString(res, currency, model.price.getPrice())}"
                isVisible = model.price > 0.0
            }

            with(finder.find<DotsModifierCardCounter>(R.id.counter)) {
                if (viewModel.isModifiersLimitReached(model.modifiersGroupId)) {
                    setAddButtonEnabled(false)
                    setOnDeleteButtonClick(
                        MultiModifierCardDeleteLimitCallback(
                            this@ItemBottomFragment,
                            model,
                            reloadCards
                        )
                    )
                } else {
                    setAddButtonEnabled(true)
                    setOnAddButtonClick(
                        MultiModifierCardAddCallback(
                            model,
                            this@ItemBottomFragment,
                            reloadCards
                        )
                    )
                    setOnDeleteButtonClick(
                        MultiModifierCardDeleteCallback(
                            this@ItemBottomFragment,
                            model,
                            reloadCards
                        )
                    )
                }
                setupForModifierType(MODIFIERS_GROUP_DISPLAY_TYPE_EXPANDED, model.isChecked)
                setCount(model.count)
            }
        }

    /**
     * Renders one nutrient as a rounded chip with its title and its value100 text in an inner
     * badge.
     */
    private fun createNutrientRenderer() =
        ViewRenderer(R.layout.item_nutrient, NutrientModel::class.java) { model, finder, _ ->
            finder.find<CoordinatorLayout>(R.id.container).also {
                it.setRoundedCorners(
                    backgroundColor = appThemeHelper.blockColor,
                    strokeColor = appThemeHelper.strokeColor,
                    strokeWidth = 2.5f,
                    cornerRadius = 25
                )
            }

            finder.setText(R.id.text_nutrient, model.title)

            finder.find<TextView>(R.id.text_calories).also {
                it.text = model.value100
                it.setRoundedCorners(
                    backgroundColor = appThemeHelper.strokeColor,
                    cornerRadius = 20
                )
            }
        }

    /**
     * Renders one promotion. The label colours come from the label view's own appThemeHelper:
     * accent when the label is active, promotion colour otherwise, and the same colour is used for
     * text and stroke.
     */
    private fun createItemPromotionRenderer() =
        ViewRenderer(R.layout.item_promotion, ItemPromotionModel::class.java) { model, finder, _ ->
            val labelView = finder.find<DotsTextView>(R.id.text_promotion_label)
            labelView.isVisible = !model.promoLabelText.isNullOrEmpty()
            labelView.text = model.promoLabelText

            val colorLabel = if (model.isPromoLabelActive) {
                labelView.appThemeHelper.accentColor
            } else {
                labelView.appThemeHelper.promotionColor
            }

            labelView.setTextColor(colorLabel)

            labelView.setRoundedCorners(
                backgroundColor = labelView.appThemeHelper.blockColor,
                strokeColor = colorLabel,
                strokeWidth = 2f,
                cornerRadius = 25
            )

            finder.setText(R.id.text_promo_description, model.description)

            // The expiration line shows only when there is text for it.
            with(finder.find<TextView>(R.id.text_promo_expiration_time)) {
                isVisible = model.expirationTimeText.isNullOrEmpty().not()
                setTextColor(appThemeHelper.promotionColor)
                text = model.expirationTimeText
            }
        }

    /*
     * The callbacks of the modifier counters and the favourite button. A counter's + and − change
     * the modifier's count in the view model; on a card, reloadCards then reloads the group's cards.
     * Under the group's limit and at it, − does the same: the view model binds the rows anew.
     */
    class MultiModifierAddCallback(
        private val fragment: ItemBottomFragment,
        private val model: MultiModifierModel
    ) : () -> Unit {
        override fun invoke() = fragment.viewModel.onMultiModifierAddClick(model.id, model.modifiersGroupId)
    }

    class MultiModifierDeleteCallback(
        private val fragment: ItemBottomFragment,
        private val model: MultiModifierModel
    ) : () -> Unit {
        override fun invoke() = fragment.viewModel.onMultiModifierDeleteClick(model.id, model.modifiersGroupId)
    }

    class MonoModifierCardAddCallback(
        private val fragment: ItemBottomFragment,
        private val model: MonoModifierModel,
        private val reloadCards: () -> Unit
    ) : () -> Unit {
        /**
         * The selection is changed before the reload, so the reloaded cards already show the new
         * choice. The same order holds in the multi card callbacks below.
         */
        override fun invoke() {
            fragment.viewModel.onMonoModifierClick(model.id, model.modifiersGroupId)
            reloadCards()
        }
    }

    class MultiModifierCardAddCallback(
        private val model: MultiModifierModel,
        private val fragment: ItemBottomFragment,
        private val reloadCards: () -> Unit
    ) : () -> Unit {
        override fun invoke() {
            fragment.viewModel.onMultiModifierAddClick(model.id, model.modifiersGroupId)
            reloadCards()
        }
    }

    class MultiModifierCardDeleteCallback(
        private val fragment: ItemBottomFragment,
        private val model: MultiModifierModel,
        private val reloadCards: () -> Unit
    ) : () -> Unit {
        override fun invoke() {
            fragment.viewModel.onMultiModifierDeleteClick(model.id, model.modifiersGroupId)
            reloadCards()
        }
    }

    /** Shows the item's new favourite state and hands the favourites to the sheet's caller. */
    class ItemFavoriteTapCallback(private val fragment: ItemBottomFragment) : (UserFavorites) -> Unit {
        override fun invoke(userFavorites: UserFavorites) {
            fragment.renderLikeState()
            fragment.viewModel.onFavoriteCallback?.invoke(userFavorites)
        }
    }
}

/**
 * A second name for the same class, used in the at-limit branches of the row and card renderers.
 */
typealias MultiModifierDeleteLimitCallback = ItemBottomFragment.MultiModifierDeleteCallback

/**
 * Likewise the same class as MultiModifierCardDeleteCallback, used only where a group's limit is
 * reached.
 */
typealias MultiModifierCardDeleteLimitCallback = ItemBottomFragment.MultiModifierCardDeleteCallback

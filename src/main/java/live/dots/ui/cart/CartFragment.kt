/*
 * Shows the shopping cart as four lists: a title list (company name, category info, minimum order
 * hint), the cart rows with their own CartItemsAdapter, a main list (cutlery, packages, hints,
 * promotions, recommended title) and a two-column grid of recommended items. onViewCreated
 * registers renderers, reads two remote config flags, asks the view model to load, then wires the
 * view, the flow observers and the listeners. Each viewState Data emission goes through setData,
 * which splits one mixed list by model type into the adapters. Taps on counters, plus buttons and
 * rows call back into the view model or open bottom sheets. Checkout first enforces the minimum
 * order, may show recommendations once, then navigates with the cutlery count.
 */
package live.dots.ui.cart

import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.vivchar.rendererrecyclerviewadapter.RendererRecyclerViewAdapter
import com.github.vivchar.rendererrecyclerviewadapter.ViewFinder
import com.github.vivchar.rendererrecyclerviewadapter.ViewModel
import com.github.vivchar.rendererrecyclerviewadapter.ViewRenderer
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.idapgroup.keyboardktx.onKeyboardShowChanged
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking
import live.dots.R
import live.dots.databinding.FragmentCartBinding
import live.dots.model.cart.CartInfoPopupData
import live.dots.model.favorites.UserFavorites
import live.dots.model.item.modifiers.Modifier
import live.dots.ui.cart.recommended.RecommendedItemsFragment
import live.dots.ui.common.ViewState
import live.dots.ui.common.base.BaseDialogFragment
import live.dots.ui.common.base.BaseFragment
import live.dots.ui.common.createCartPromotionRenderer
import live.dots.ui.common.createDeliveryHintRenderer
import live.dots.ui.common.createMinAmountHintRenderer
import live.dots.ui.common.createMinOrderAmountHintRenderer
import live.dots.ui.common.createPackageRenderer
import live.dots.ui.common.custom.DotsTextView
import live.dots.ui.common.custom.DotsVerticalCounter
import live.dots.ui.companies.bottominfo.PromotionBottomFragment
import live.dots.ui.companies.bottominfo.item.ItemBottomFragment
import live.dots.ui.models.cart.CartAppliedDiscountsModel
import live.dots.ui.models.cart.CartHintsModel
import live.dots.ui.models.cart.CartItemModel
import live.dots.ui.models.cart.CartItemPromotionModel
import live.dots.ui.models.cart.CartTitleModel
import live.dots.ui.models.cart.CutleryCartItemModel
import live.dots.ui.models.cart.MinAmountHintModel
import live.dots.ui.models.cart.MinDeliveryHintModel
import live.dots.ui.models.cart.MinOrderAmountHintModel
import live.dots.ui.models.cart.PackageModel
import live.dots.ui.models.company.CategoryCartInfoModel
import live.dots.ui.models.company.CategoryInfoModel
import live.dots.ui.models.company.CompanyNameModel
import live.dots.ui.models.item.ItemModel
import live.dots.utils.getDistanceBetweenViews
import live.dots.utils.getModifiersTextInCartItem
import live.dots.utils.getPrice
import live.dots.utils.getPriceString
import live.dots.utils.getStringResourceByName
import live.dots.utils.runAfterDelay
import live.dots.utils.extensions.clickWithThrottle
import live.dots.utils.extensions.createCartItemTitle
import live.dots.utils.extensions.setRoundedBottomCorners
import live.dots.utils.extensions.setRoundedCorners
import live.dots.utils.extensions.setRoundedTopCorners
import live.dots.utils.helpers.ImageHelper
import live.dots.utils.helpers.TextHelper
import live.dots.utils.helpers.schedulers.PromotionScheduleHelper

/**
 * Fragment for the cart screen; its injected helpers and the view model are read by every renderer
 * below, so the renderers must only run after onViewCreated has set the adapters up.
 */
@AndroidEntryPoint(BaseFragment::class)
class CartFragment : Hilt_CartFragment(R.layout.fragment_cart) {

    /**
     * Scoped to this fragment; renderers read flags and prices from it at bind time, and counter
     * and plus taps send changes back through it.
     */
    private val viewModel by viewModels<CartViewModel>()
    /**
     * Rows backing cartItemsAdapter. setData replaces the whole list on each emission, while
     * deleteItem removes entries in place by position and notifies cartItemsAdapter to match.
     */
    private var cartItems = mutableListOf<CartItemModel>()
    /**
     * Items for mainAdapter, in the fixed type order built in setData.
     */
    private lateinit var dataSource: List<ViewModel>
    /**
     * Created anew in setData; the currency observer checks isInitialized because currency can
     * arrive before the first data.
     */
    private lateinit var cartItemsAdapter: CartItemsAdapter
    /**
     * Must be set by the currency flow before setData or any renderer reads it, otherwise the
     * lateinit access throws. Its second value is printed after the amounts in the minimum order
     * message.
     */
    private lateinit var currency: Pair<String, String>
    /**
     * Read from remote config once in onViewCreated and used in the recommended price fit check.
     */
    private var shouldShowPlusButton: Boolean = false

    @Inject
    lateinit var promotionScheduleHelper: PromotionScheduleHelper

    @Inject
    lateinit var imageHelper: ImageHelper

    /**
     * Set in onCreateView; the binding getter throws while this is null, so it must not be read
     * before the view exists.
     */
    private var _binding: FragmentCartBinding? = null
    private val binding get() = _binding!!

    private lateinit var mainAdapter: RendererRecyclerViewAdapter
    private lateinit var titleAdapter: RendererRecyclerViewAdapter
    private lateinit var recommendedAdapter: RendererRecyclerViewAdapter
    private var minDeliveryPrice: Double? = null

    /**
     * Remote config flag: when true the checkout button may first show recommendations as a bottom
     * sheet.
     */
    private var recommendedAsBottomSheet: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentCartBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            // The title list is vertical; its contents are set only in setData.
            titleRecyclerView.layoutManager = LinearLayoutManager(requireContext())
            titleAdapter = RendererRecyclerViewAdapter().also {
                titleRecyclerView.adapter = it
            }

            // Only the layout manager is set here; the adapter is attached in setData once cart
            // rows exist.
            cartItemsRecyclerView.layoutManager = LinearLayoutManager(requireContext())

            mainRecyclerView.layoutManager = LinearLayoutManager(requireContext())
            mainAdapter = RendererRecyclerViewAdapter().also {
                mainRecyclerView.adapter = it
            }

            // Recommended items are laid out two per row.
            recommendedRecyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
            recommendedAdapter = RendererRecyclerViewAdapter().also {
                recommendedRecyclerView.adapter = it
            }
        }

        // Title renderers; the on-screen order of titles comes from the list built in setData, not
        // from registration.
        titleAdapter.registerRenderer(createTitleRenderer())
        titleAdapter.registerRenderer(createCategoryInfoTextRenderer())
        titleAdapter.registerRenderer(createMinOrderAmountHintRenderer(requireContext(), appThemeHelper))

        // The main list shows cart-like rows, section titles, hints and promotions, each matched
        // to its renderer by model class.
        mainAdapter.registerRenderer(createCartItemRenderer())
        mainAdapter.registerRenderer(createCutleryItemRenderer())
        mainAdapter.registerRenderer(createCategoryTitleRenderer())
        mainAdapter.registerRenderer(createPackageRenderer(requireContext(), appThemeHelper))
        mainAdapter.registerRenderer(createHintsTitleRenderer())
        mainAdapter.registerRenderer(createDeliveryHintRenderer(requireContext(), appThemeHelper))
        // Tapping a minimum amount hint opens PromotionBottomFragment with the tapped value and a
        // no-op callback.
        mainAdapter.registerRenderer(createMinAmountHintRenderer(requireContext(), appThemeHelper) {
            val promotionBottomFragment = PromotionBottomFragment(
                it, {}
            )
            promotionBottomFragment.show(parentFragmentManager, promotionBottomFragment.tag)
        })
        mainAdapter.registerRenderer(createAppliedPromotionsTitleRenderer())
        // Promotion rows open the same bottom sheet as the minimum amount hint.
        mainAdapter.registerRenderer(createCartPromotionRenderer(requireContext(), appThemeHelper) {
            val promotionBottomFragment = PromotionBottomFragment(
                it, {}
            )
            promotionBottomFragment.show(parentFragmentManager, promotionBottomFragment.tag)
        })

        recommendedAdapter.registerRenderer(createRecommendedItemRenderer())

        // getBoolean yields false when the key has no value, so both features are off unless
        // remote config enables them.
        shouldShowPlusButton =
            FirebaseRemoteConfig.getInstance().getBoolean("shouldShowPlusButton")
        recommendedAsBottomSheet =
            FirebaseRemoteConfig.getInstance().getBoolean("recommendedAsBottomSheet")

        // Starts loading; the result arrives through viewState, which setObserving collects just
        // after.
        viewModel.getCartItems()

        setupView()
        setObserving()
        setupListeners()
    }

    /**
     * Enabled from creation; back press goes up the navigation stack like the toolbar back button.
     */
    private val onBackPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            findNavController().navigateUp()
        }
    }

    override fun onPause() {
        super.onPause()
        // Detaches the callback; it is attached again only when setupListeners runs in
        // onViewCreated.
        onBackPressCallback.remove()
    }

    /**
     * Applies theme colours and fixed toolbar and button texts.
     */
    private fun setupView() = with(binding) {
        containerLayout.setBackgroundColor(appThemeHelper.backgroundColor)
        toolbar.setDetailsImage(R.drawable.ic_delete)
        toolbar.setToolbarTitle(res.getString(R.string.cart_toolbar_title))
        button.setButtonTitle(res.getString(R.string.cart_order_checkout))
        mainRecyclerView.setBackgroundColor(appThemeHelper.backgroundColor)

        // The status bar colour only takes effect when the window draws the system bar
        // backgrounds, so the flag is set first.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity?.window?.statusBarColor = appThemeHelper.statusBarBackgroundColor
    }

    private fun setupListeners() = with(binding) {
        toolbar.setOnBackClick {
            findNavController().navigateUp()
        }

        toolbar.setOnDetailsClick {
            showClearCartDialog()
        }

        // Checkout flow: minimum order check first, then the optional recommendations sheet, then
        // navigation to checkout.
        button.setOnClick {
            // Blocks checkout with a dialog. The hint is force-unwrapped, so the view model must
            // provide it whenever the minimum is not met. Example: minPrice 15.0 and
            // calculatedPrice 3.5 format as "15.00" and "3.50", joined into "message1. message2";
            // String.format uses the default locale, so the separator may be a comma.
            if (!viewModel.isMinOrderSatisfied) {
                val minOrderAmountHint = viewModel.minOrderAmountHint
                val message1 = res.getString(
                    R.string.min_order_amount,
                    String.format("%.2f", minOrderAmountHint!!.minPrice),
                    minOrderAmountHint.currency.second
                )

                val message2 = res.getString(
                    R.string.min_order_amount_order_more,
                    String.format("%.2f", minOrderAmountHint.calculatedPrice),
                    minOrderAmountHint.currency.second
                )
                return@setOnClick showDialog(
                    title = res.getString(R.string.general_oops),
                    message = "$message1. $message2"
                )
            }
            // Recommendations are only considered when there are some and the company is known,
            // since the sheet needs companyId.
            if (viewModel.recommendedItems.isNotEmpty() && viewModel.companyId != null) {
                // The sheet is shown at most once per view model: recommendedItemsDidShow flips
                // isRecommendedShown, so a second tap goes straight to checkout.
                if (recommendedAsBottomSheet && !viewModel.isRecommendedShown) {
                    val recommendedItemsFragment = RecommendedItemsFragment.newInstance(
                        viewModel.recommendedItems,
                        viewModel.companyId!!
                    ) {
                        // The cutlery count is passed only when the view model has one; otherwise
                        // checkout gets an empty bundle.
                        var bundle = bundleOf()
                        viewModel.cutleryCount?.let {
                            bundle = bundleOf("arg_cutlery_count" to it)
                        }
                        findNavController().navigate(
                            R.id.cartFragment_toCheckoutFragment,
                            bundle
                        )
                    }
                    // Marked as shown before the sheet appears, so the flag holds even if the
                    // sheet is dismissed without continuing.
                    viewModel.recommendedItemsDidShow()
                    recommendedItemsFragment.show(
                        parentFragmentManager,
                        recommendedItemsFragment.tag
                    )
                } else {
                    // Same navigation as the sheet's callback, used when the sheet is off or
                    // already shown.
                    var bundle = bundleOf()
                    viewModel.cutleryCount?.let {
                        bundle = bundleOf("arg_cutlery_count" to it)
                    }
                    findNavController().navigate(
                        R.id.cartFragment_toCheckoutFragment,
                        bundle
                    )
                }
            } else {
                // No recommendations or no company: go to checkout directly.
                var bundle = bundleOf()
                viewModel.cutleryCount?.let {
                    bundle = bundleOf("arg_cutlery_count" to it)
                }
                findNavController().navigate(
                    R.id.cartFragment_toCheckoutFragment,
                    bundle
                )
            }
        }

        // Makes the checkout button invisible while the soft keyboard is open and visible again
        // when it closes.
        activity?.onKeyboardShowChanged { isShow, _ ->
            button.alpha = if (isShow) 0f else 1f
        }

        // Registered with the activity as lifecycle owner, so it is also dropped when the activity
        // is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(requireActivity(), onBackPressCallback)
    }

    /**
     * Plays a 300 ms slide-out on the row, then after the same 300 ms removes the entry at
     * position and notifies the adapter. The size check skips removal if the list emptied in the
     * meantime; position must still be valid at that moment.
     */
    private fun deleteItem(rowView: View, position: Int) {
        val slideOut = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_out)
        slideOut.duration = 300
        rowView.startAnimation(slideOut)
        Handler(Looper.getMainLooper()).postDelayed(
            {
                if (cartItems.size == 0) return@postDelayed
                cartItems.removeAt(position)
                cartItemsAdapter.notifyItemRemoved(position)
                cartItemsAdapter.notifyDataSetChanged()
            },
            300
        )
    }

    /**
     * Shared between iterations of the deleteAllItems loop; true ends the loop.
     */
    var mStopHandler = false

    /**
     * Animates rows out one at a time, always at position 0, rescheduling itself every 320 ms so
     * each 300 ms removal ends before the next starts. Example with 3 rows: deletions start at 0,
     * 320 and 640 ms, removals land at 300, 620 and 940 ms, and the run at 960 ms sees an empty
     * list, calls completion and stops. If row 0 has no view holder, run returns without
     * rescheduling and completion is not called.
     */
    fun deleteAllItems(completion: () -> Unit) {
        mStopHandler = false
        val handler = Handler(Looper.getMainLooper())
        // runOnUiThread runs the first iteration at once when already on the main thread,
        // otherwise it posts it.
        requireActivity().runOnUiThread(object : Runnable {
            override fun run() {
                if (cartItems.size == 0) {
                    mStopHandler = true
                    completion.invoke()
                    handler.removeCallbacksAndMessages(null)
                }
                if (!mStopHandler) {
                    val rowView =
                        binding.cartItemsRecyclerView.findViewHolderForAdapterPosition(0)?.itemView
                            ?: return
                    deleteItem(rowView, 0)
                    handler.postDelayed(this, 320)
                } else {
                    handler.removeCallbacksAndMessages(null)
                }
            }
        })
    }

    /**
     * On confirm, the rows are animated away first and viewModel.clearCart runs in the completion.
     * deleteAllItems only schedules work and returns, so the runBlocking block ends immediately
     * and clearCart runs later from the handler.
     */
    private fun showClearCartDialog() = BaseDialogFragment(
        context = requireContext(),
        title = res.getString(R.string.order_alert_delete_title),
        message = res.getString(R.string.order_alert_delete_msg),
        positiveButtonText = res.getString(R.string.order_alert_delete_yes),
        negativeButtonText = res.getString(R.string.order_alert_delete_no),
        positiveButtonListener = { dialog, _ ->
            dialog.dismiss()
            runBlocking {
                deleteAllItems {
                    viewModel.clearCart()
                }
            }
        },
        negativeButtonListener = { dialog, _ ->
            dialog.dismiss()
        }
    ).show()

    /**
     * Plain informational dialog opened from the info button of the applied promotions title.
     */
    private fun showAppliedPromotionsDialog() = BaseDialogFragment(
        context = requireContext(),
        title = res.getString(R.string.general_important),
        message = res.getString(R.string.cart_applied_alert_text),
        positiveButtonText = res.getString(R.string.general_ok),
        negativeButtonText = null,
        positiveButtonListener = { dialog, _ ->
            dialog.dismiss()
        },
        negativeButtonListener = null
    ).show()

    /**
     * All four flows are collected in the view lifecycle scope, so collection stops when the view
     * is destroyed.
     */
    private fun setObserving() {
        viewModel.viewState.onEach {
            when (it) {
                is ViewState.Data -> {
                    // Every data emission rebuilds all four lists.
                    setData(it.data)
                }
                is ViewState.Error -> {
                    showErrorDialog(it.error)
                }
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // Only the cart rows adapter is refreshed here; main list and recommended rows pick up the
        // new currency when they are next bound.
        viewModel.currency.onEach {
            currency = it
            if (::cartItemsAdapter.isInitialized) {
                cartItemsAdapter.notifyDataSetChanged()
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // A null pair is ignored. The button is enabled only when the second value is above zero,
        // e.g. (12.0, 0.0) shows both prices but disables checkout.
        viewModel.prices.onEach {
            it?.let { prices ->
                binding.button.setPrices(prices.first, prices.second)
                binding.button.setButtonEnabled(prices.second > 0.0)
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // Null popup data is ignored in showCartPopupData.
        viewModel.showCartInfoPopupData.onEach {
            showCartPopupData(it)
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Splits one mixed list by model class. Within a type the incoming order is kept; across types
     * the order is fixed by the sequence of addAll calls, whatever order the data came in.
     */
    private fun setData(data: List<ViewModel>) {
        // Title order: company name, category info, then the minimum order amount hint.
        val company = data.filterIsInstance<CompanyNameModel>()
        val categoryInfo = data.filterIsInstance<CategoryInfoModel>()
        val minAmountHint = data.filterIsInstance<MinOrderAmountHintModel>()
        val titlesList = mutableListOf<ViewModel>()
        titlesList.addAll(company)
        titlesList.addAll(categoryInfo)
        titlesList.addAll(minAmountHint)
        titleAdapter.setItems(titlesList)
        titleAdapter.notifyDataSetChanged()

        // A fresh adapter is built on each emission with the current currency and view model, and
        // kept in cartItemsAdapter for deletions and currency updates.
        cartItems = data.filterIsInstance<CartItemModel>().toMutableList()
        binding.cartItemsRecyclerView.adapter = CartItemsAdapter(
            context = requireContext(),
            cartItems,
            appThemeHelper,
            promotionScheduleHelper,
            currency,
            viewModel,
            onOpenBottomSheetClickListener
        ).also { cartItemsAdapter = it }
        cartItemsAdapter.notifyDataSetChanged()

        // Main list order: cutlery, packages, hints title, delivery hint, minimum amount
        // promotion, applied discounts title, promotions, recommended title.
        val cutleries = data.filterIsInstance<CutleryCartItemModel>()
        val packageItems = data.filterIsInstance<PackageModel>()
        val hints = data.filterIsInstance<CartHintsModel>()
        val deliveryHint = data.filterIsInstance<MinDeliveryHintModel>()
        val minAmountPromotion = data.filterIsInstance<MinAmountHintModel>()
        val appliedDiscountsTitle = data.filterIsInstance<CartAppliedDiscountsModel>()
        val promotions = data.filterIsInstance<CartItemPromotionModel>()
        val recommendedItemsTitle = data.filterIsInstance<CartTitleModel>()
        val itemsData = mutableListOf<ViewModel>()
        itemsData.addAll(cutleries)
        itemsData.addAll(packageItems)
        itemsData.addAll(hints)
        itemsData.addAll(deliveryHint)
        itemsData.addAll(minAmountPromotion)
        itemsData.addAll(appliedDiscountsTitle)
        itemsData.addAll(promotions)
        itemsData.addAll(recommendedItemsTitle)
        dataSource = itemsData

        mainAdapter.setItems(dataSource)
        mainAdapter.notifyDataSetChanged()
        // all returns true for an empty list too, so the cart id is cleared both when no rows
        // remain and when every row has count 0.
        if (cartItems.all { it.count == 0 }) viewModel.clearCartId()

        // ItemModel entries are the recommended items and go only to the grid.
        val recommendedItems = data.filterIsInstance<ItemModel>()
        recommendedAdapter.setItems(recommendedItems)
        recommendedAdapter.notifyDataSetChanged()

    }

    /**
     * Each message is followed by a blank line and the trailing whitespace is trimmed. Example:
     * ["A", "B"] becomes "A\n\nB\n\n" and then "A\n\nB". The trim also drops leading characters at
     * or below a space.
     */
    private fun showCartPopupData(popupData: CartInfoPopupData?) {
        popupData ?: return
        val message = StringBuilder()
        popupData.messages.forEach {
            message.append(it)
            message.append("\n\n")
        }

        BaseDialogFragment(
            context = requireContext(),
            title = popupData.title,
            message = message.toString().trim { it <= ' ' },
            positiveButtonText = res.getString(R.string.general_ok),
            negativeButtonText = null,
            positiveButtonListener = { dialog, _ ->
                dialog.dismiss()
            },
            negativeButtonListener = null
        ).show()
    }

    /**
     * Fills the company name row in the title list.
     */
    private fun createTitleRenderer() =
        ViewRenderer<CompanyNameModel, ViewFinder>(
            R.layout.item_company_name_cart,
            CompanyNameModel::class.java
        ) { title, view, _ ->
            view.setText(R.id.text_company_name, title.companyName)
        }

    /**
     * The model's fields are not read; the row always shows the same schedule text on a rounded,
     * primary-derived background.
     */
    private fun createCategoryInfoTextRenderer() =
        ViewRenderer<CategoryCartInfoModel, ViewFinder>(
            R.layout.item_cart_category_info_text,
            CategoryCartInfoModel::class.java
        ) { _, view, _ ->
            val textView = view.find<DotsTextView>(R.id.text_category_info)
            // getText keeps any styling in the string resource, unlike getString.
            val infoView = view.find<CoordinatorLayout>(R.id.text_category_info_view)

            textView.text = res.getText(R.string.cart_available_by_schedule)

            infoView.setRoundedCorners(
                colorInt = appThemeHelper.colorWith(appThemeHelper.primaryColor, true)
            )

            (infoView.layoutParams as ViewGroup.MarginLayoutParams).run {
                // setMargins takes pixels, so these are raw pixel values; the params are assigned
                // back so the view applies them.
                setMargins(16, 8, 16, 8)
                infoView.layoutParams = this
            }
        }

    /**
     * Any CartTitleModel renders as the recommended items section title, sharing its layout with
     * the hints title.
     */
    private fun createCategoryTitleRenderer() =
        ViewRenderer<CartTitleModel, ViewFinder>(
            R.layout.item_category_name_cart,
            CartTitleModel::class.java
        ) { _, view, _ ->
            view.setText(R.id.text_category_name, res.getString(R.string.cart_recommended_items_title))
        }

    /**
     * Section title shown above the delivery and minimum amount hints.
     */
    private fun createHintsTitleRenderer() =
        ViewRenderer<CartHintsModel, ViewFinder>(
            R.layout.item_category_name_cart,
            CartHintsModel::class.java
        ) { _, view, _ ->
            view.setText(R.id.text_category_name, res.getString(R.string.cart_hints_title))
        }

    /**
     * Section title with an info button that explains applied promotions in a dialog.
     */
    private fun createAppliedPromotionsTitleRenderer() =
        ViewRenderer<CartAppliedDiscountsModel, ViewFinder>(
            R.layout.item_category_name_with_informer_cart,
            CartAppliedDiscountsModel::class.java
        ) { _, view, _ ->
            view.setText(
                R.id.text_category_name,
                res.getString(R.string.cart_applied_promotions_title)
            )

            // The info icon is tinted to the main text colour before being set on the button.
            val buttonDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_info)
            buttonDrawable?.setTint(appThemeHelper.mainTextColor)
            view.find<ImageButton>(R.id.category_info_button).setImageDrawable(buttonDrawable)
            view.find<ImageButton>(R.id.category_info_button).setOnClickListener {
                showAppliedPromotionsDialog()
            }
        }

    /**
     * Binds one cart row: title with count, prices, modifier hint, counter and a throttled tap
     * that opens the item sheet.
     */
    private fun createCartItemRenderer() =
        ViewRenderer<CartItemModel, ViewFinder>(
            R.layout.item_cart,
            CartItemModel::class.java
        ) { item, view, _ ->
            val titleView = view.find<TextView>(R.id.text_item_title)
            titleView.createCartItemTitle(
                context = requireContext(),
                count = item.count,
                text = item.item.name,
                primaryColor = appThemeHelper.primaryColor,
                textColor = appThemeHelper.mainTextColor
            )

            val promoView = view.find<TextView>(R.id.text_item_promo_price)
            val priceView = view.find<TextView>(R.id.text_item_price)

            // Sum of price times count per modifier; 0.0 when there are none.
            val modifiersPrice = item.modifiers?.sumOf { it.price.times(it.count) } ?: 0.0

            // Example: item price 5.0, count 2, one modifier of price 1.0 and count 1 gives
            // modifiersPrice 1.0 and a total of 5*2 + 1*2 = 12.0.
            val price =
                (item.item.price.times(item.count) + modifiersPrice.times(item.count)).getPrice()

            // Base promotion price from the helper with no extra promotions, scaled like the
            // regular price. With a base promotion of 4.0 in the example above this is 4*2 + 1*2 =
            // 10.0. isCartPriceSatisfied is true whenever the package price is not zero.
            val promoPrice =
                promotionScheduleHelper.getItemBasePromotionPrice(
                    promotions = listOf(),
                    item = item.item,
                    isCartPriceSatisfied = viewModel.packagePrice != 0.0,
                    selectedDeliveryType = viewModel.selectedDeliveryType
                ) * item.count + modifiersPrice * item.count

            val priceText = getPriceString(res, currency, priceValue = price)
            val promoPriceText = getPriceString(res, currency, priceValue = promoPrice.getPrice())

            // A positive promo price shows it as the main price with the regular price struck
            // through, e.g. 10.0 with 12.0 crossed out; otherwise only the regular price shows in
            // the promo view.
            if (promoPrice > 0.0) {
                priceView.visibility = View.VISIBLE
                promoView.text = promoPriceText
                priceView.text = priceText
                priceView.paintFlags = priceView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                priceView.visibility = View.GONE
                promoView.text = priceText
            }

            val modifiersHintView = view.find<TextView>(R.id.text_item_modifiers)
            // The modifier hint line is collapsed when the item has no modifiers.
            modifiersHintView.visibility = if (item.modifiers.isNullOrEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            modifiersHintView.text = getModifiersTextInCartItem(item.modifiers)

            val counter = view.find<DotsVerticalCounter>(R.id.counter)
            // Counter taps go to the view model, which emits new data that rebuilds the lists.
            counter.setOnAddClick { viewModel.addItemToCart(item) }
            counter.setOnDeleteClick { viewModel.removeItemFromCart(item) }

            // A count of 0 or less hides the delete button and shows an outlined row; a positive
            // count shows a filled row.
            view.find<LinearLayout>(R.id.container).also { container ->
                if (item.count <= 0) {
                    counter.hideDeleteButton()
                    container.setRoundedCorners(
                        colorInt = appThemeHelper.backgroundColor,
                        borderColorInt = appThemeHelper.lightGreyColor
                    )
                } else {
                    counter.showDeleteButton()
                    container.setRoundedCorners(
                        colorInt = appThemeHelper.blockColor
                    )
                }
            }.clickWithThrottle {
                onOpenBottomSheetClickListener(item)
            }
        }

    /**
     * Cutlery uses the cart row layout, always priced at 0.0, with no modifiers and its own add
     * and remove actions.
     */
    private fun createCutleryItemRenderer() =
        ViewRenderer<CutleryCartItemModel, ViewFinder>(
            R.layout.item_cart,
            CutleryCartItemModel::class.java
        ) { item, view, _ ->
            val titleView = view.find<TextView>(R.id.text_item_title)
            titleView.createCartItemTitle(
                context = requireContext(),
                count = item.count,
                text = res.getString(R.string.cart_cutlery),
                primaryColor = appThemeHelper.primaryColor,
                textColor = appThemeHelper.mainTextColor,
                false
            )

            val modifiersHintView = view.find<TextView>(R.id.text_item_modifiers)
            modifiersHintView.visibility = View.GONE

            val promoView = view.find<TextView>(R.id.text_item_promo_price)
            val priceView = view.find<TextView>(R.id.text_item_price)

            // Cutlery has no price, so the zero amount is formatted in the current currency and
            // the struck price view is hidden.
            val promoPriceText = getPriceString(res, currency, priceValue = 0.0.getPrice())

            priceView.visibility = View.GONE
            promoView.text = promoPriceText

            val counter = view.find<DotsVerticalCounter>(R.id.counter)
            counter.setOnAddClick { viewModel.addCutlery() }
            counter.setOnDeleteClick { viewModel.removeCutlery() }

            // Same count-based styling as cart rows, but no row tap handler is set.
            view.find<LinearLayout>(R.id.container).also { container ->
                if (item.count <= 0) {
                    counter.hideDeleteButton()
                    container.setRoundedCorners(
                        colorInt = appThemeHelper.backgroundColor,
                        borderColorInt = appThemeHelper.lightGreyColor
                    )
                } else {
                    counter.showDeleteButton()
                    container.setRoundedCorners(
                        colorInt = appThemeHelper.blockColor
                    )
                }
            }
        }

    /**
     * Binds one recommended item card; layout, badges and labels switch on whether the item has an
     * image, is available and is a favourite.
     */
    private fun createRecommendedItemRenderer() =
        ViewRenderer<ItemModel, ViewFinder>(
            R.layout.item_recommended_dish_small,
            ItemModel::class.java
        ) { item, view, _ ->
            val textColor =
                if (item.isAvailableToOrder) appThemeHelper.mainTextColor else appThemeHelper.greyTextColor

            val constraintLayout = view.find<ConstraintLayout>(R.id.layout_item_data)
            val backView = view.find<View>(R.id.view_background_image)
            val imgContainerView = view.find<FrameLayout>(R.id.image_container)
            imgContainerView.visibility =
                if (item.imgUrl.isNullOrEmpty()) View.GONE else View.VISIBLE

            // Without an image the whole data block is rounded; with one, the background behind
            // the image gets the top corners and the data block the bottom corners.
            if (item.imgUrl.isNullOrEmpty()) {
                constraintLayout.setRoundedCorners(
                    appThemeHelper.blockColor
                )
            } else {
                backView.setRoundedTopCorners(
                    appThemeHelper.blockColor
                )
                constraintLayout.setRoundedBottomCorners(
                    appThemeHelper.blockColor
                )
            }

            // Idle style of the plus button: block colour fill, light grey 1 dp border, radius 20.
            val plusButton = view.find<ImageButton>(R.id.plus_button)
            plusButton.setRoundedCorners(
                appThemeHelper.blockColor,
                appThemeHelper.lightGreyColor,
                1f,
                20
            )
            val plusDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_plus)?.apply {
                setTint(appThemeHelper.mainTextColor)
            }
            plusButton.setImageDrawable(plusDrawable)

            // A tap flashes the button in the accent colour for 100 ms, then either adds the item
            // or opens its sheet.
            plusButton.setOnClickListener {
                it.setRoundedCorners(
                    appThemeHelper.accentColor,
                    appThemeHelper.lightGreyColor,
                    1f,
                    20
                )
                val button = view.find<ImageButton>(R.id.plus_button)
                plusDrawable?.setTint(appThemeHelper.elementTextColor)
                button.setImageDrawable(plusDrawable)
                // Restore the idle look of the plus button shortly after the tap
                runAfterDelay(
                    delay = 100L,
                    block = {
                        it.setRoundedCorners(
                            appThemeHelper.blockColor,
                            appThemeHelper.lightGreyColor,
                            1f,
                            20
                        )
                        plusDrawable?.setTint(appThemeHelper.mainTextColor)
                        view.find<ImageButton>(R.id.plus_button).setImageDrawable(plusDrawable)
                    }
                )
                // Items without modifier groups are added directly with amount 1 and no modifiers,
                // marked as recommended.
                if (item.modifierGroupsIds.isEmpty()) {
                    viewModel.addSelectedItemToCart(
                        itemId = item.id,
                        amount = 1,
                        viewModifiers = null,
                        isRecommendedItem = true
                    )
                } else {
                    // Inside apply, id and count are the item's own, so this opens the sheet for
                    // the tapped item.
                    item.apply {
                        showItemBottomSheetFragment(id, count, true)
                    }
                }
            }


            val nameTV = view.find<TextView>(R.id.text_item_name).apply {
                text = item.name
                setTextColor(textColor)
            }

            // Line limits for the name: no image gives 3, or 2 for a favourite with food types;
            // with an image it is 2, or 1 when food types are shown.
            if (item.imgUrl.isNullOrEmpty()) {
                nameTV.maxLines = 3
                if (item.foodTypes.isNotEmpty() && viewModel.isItemFavorite(item.id)) {
                    nameTV.maxLines = 2
                }
            } else {
                nameTV.maxLines = 2
                if (item.foodTypes.isNotEmpty()) {
                    nameTV.maxLines = 1
                }
            }

            // When the image is ready its container is shown and the data block gets rounded
            // bottom corners.
            val imageView = view.find<ImageView>(R.id.img_item)
            imageHelper.loadImage(
                view = imageView,
                url = item.imgUrl,
                context = requireContext(),
                backView = backView,
                onResourceReady = {
                    imgContainerView.visibility = View.VISIBLE
                    constraintLayout.setRoundedBottomCorners(appThemeHelper.blockColor)
                }
            )

            val foodTypeLayout = view.find<LinearLayout>(R.id.food_types_view)
            foodTypeLayout.visibility =
                if (item.foodTypes.isEmpty()) View.GONE else View.VISIBLE
            // Old chips are cleared because the card view may be recycled from another item.
            foodTypeLayout.removeAllViews()

            if (item.foodTypes.isNotEmpty()) {
                // Only the first food type gets a chip, its name looked up as a string resource
                // and lowercased.
                val foodType =
                    getStringResourceByName(
                        context = requireContext(),
                        resources = res,
                        string = item.foodTypes.first()
                    ).lowercase()
                val resizedTextView =
                    TextView(requireContext()).apply {
                        textSize = 14f
                        typeface = Typeface.SANS_SERIF
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                            .apply {
                                marginEnd = 8
                            }
                        gravity = Gravity.START or Gravity.TOP
                        // Padding values are pixels and the top is slightly negative.
                        setPadding(12, -1, 12, 0)
                        text = foodType
                        setTextColor(appThemeHelper.mainTextColor)
                        setRoundedCorners(
                            colorInt = appThemeHelper.blockColor,
                            borderColorInt = appThemeHelper.lightGreyColor,
                            borderWidthDp = 1f,
                            cornerRadiusDp = 10
                        )
                    }

                foodTypeLayout.addView(resizedTextView)
                // Extra food types are summarised by a count chip, e.g. 3 types give the first
                // type's chip plus "+2".
                if (item.foodTypes.size - 1 > 0) {
                    val moreFoodTypesTextView = TextView(
                        requireContext()
                    ).apply {
                        textSize = 14f
                        typeface = Typeface.SANS_SERIF
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            marginEnd = 8
                        }
                        gravity = Gravity.START or Gravity.TOP
                        setPadding(12, -1, 12, 0)
                        setTextColor(appThemeHelper.mainTextColor)
                        setRoundedCorners(
                            colorInt = appThemeHelper.blockColor,
                            borderColorInt = appThemeHelper.lightGreyColor,
                            borderWidthDp = 1f,
                            cornerRadiusDp = 10
                        )
                        text = "+${item.foodTypes.size - 1}"
                    }
                    foodTypeLayout.addView(moreFoodTypesTextView)
                }
            }

            val promoTV = view.find<TextView>(R.id.text_item_promo_price)
            val priceTV = view.find<TextView>(R.id.text_item_price)
            val promoTVPlus = view.find<TextView>(R.id.text_item_promo_price_plus)
            val priceTVPlus = view.find<TextView>(R.id.text_item_price_plus)

            // The promo display needs a non-null positive promo price that differs from the base.
            // Example: base 10.0 and promo 8.0 show 8.0 with 10.0 struck; promo 10.0 shows only
            // the base price.
            val price = item.basePriceWithModifiers.getPrice()
            val promoPrice = item.promoPriceWithModifiers.getPrice()
            val priceText = getPriceString(res, currency, priceValue = price)
            val promoPriceText = getPriceString(res, currency, priceValue = promoPrice)
            if (
                item.promoPriceWithModifiers != null &&
                item.promoPriceWithModifiers > 0 &&
                item.promoPriceWithModifiers != item.basePriceWithModifiers
            ) {
                priceTV.run {
                    visibility = View.VISIBLE
                    promoTV.text = promoPriceText
                    text = priceText
                    this.paintFlags = this.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                }
                priceTVPlus.run {
                    visibility = View.VISIBLE
                    promoTVPlus.text = promoPriceText
                    text = priceText
                    // Built from priceTV's flags, which already include strikethrough at this
                    // point.
                    this.paintFlags = priceTV.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                }
            } else {
                priceTV.visibility = View.GONE
                promoTV.text = priceText
                priceTVPlus.visibility = View.GONE
                promoTVPlus.text = priceText
            }

            promoTV.setTextColor(textColor)
            priceTV.setTextColor(textColor)

            promoTVPlus.setTextColor(textColor)
            priceTVPlus.setTextColor(textColor)

            // The inner price layout is always hidden and the plus layout always shown here.
            val priceLayout = view.find<CoordinatorLayout>(R.id.layout_prices_inner).apply {
                visibility = View.GONE
            }

            val priceLayoutPlus = view.find<CoordinatorLayout>(R.id.layout_prices_plus).apply {
                visibility = View.VISIBLE
            }

            val measureTV = view.find<TextView>(R.id.text_item_measure).apply {
                visibility =
                    if (item.isAvailableToOrder) View.VISIBLE else View.GONE
                setTextColor(textColor)
            }

            // Two count badges: one in the text area for items without an image and one over the
            // image; both are hidden when count is 0 or less.
            val countTV = view.find<TextView>(R.id.text_item_count).apply {
                visibility =
                    if (item.imgUrl.isNullOrEmpty() && item.count > 0) View.VISIBLE else View.GONE
                text = item.count.toString()
                setTextColor(appThemeHelper.elementTextColor)
                setRoundedCorners(appThemeHelper.accentColor)
            }

            val countImageTV = view.find<TextView>(R.id.img_item_count).apply {
                visibility =
                    if (item.imgUrl.isNullOrEmpty() || item.count <= 0) View.GONE else View.VISIBLE
                text = item.count.toString()
                setTextColor(appThemeHelper.elementTextColor)
                setRoundedCorners(appThemeHelper.accentColor)
            }

            val descriptionTV = view.find<TextView>(R.id.text_item_description)
            val shouldShowDescription =
                !item.description.isNullOrEmpty() && item.imgUrl.isNullOrEmpty()
            descriptionTV.visibility =
                if (shouldShowDescription) View.VISIBLE else View.INVISIBLE
            descriptionTV.text = if (shouldShowDescription) item.description else null
            descriptionTV.setTextColor(textColor)

            // This block decides the final state. A hidden description is also given zero height
            // so it takes no space, a shown one (maybe on a recycled view) gets its height back, and
            // favourites allow up to four description lines.
            if (!item.description.isNullOrEmpty() && item.imgUrl.isNullOrEmpty()) {
                descriptionTV.visibility = View.VISIBLE
                descriptionTV.text = item.description
                descriptionTV.maxHeight = Int.MAX_VALUE
                if (viewModel.isItemFavorite(item.id)) {
                    descriptionTV.maxLines = 4
                }
            } else {
                descriptionTV.visibility = View.GONE
                descriptionTV.text = null
                descriptionTV.height = 0
            }

            // Promo label sits on the image when there is one, otherwise in the text area; both
            // are hidden without label text.
            val promoImgTV = view.find<TextView>(R.id.text_promo_img).apply {
                visibility =
                    if (!item.promoLabelText.isNullOrEmpty() && !item.imgUrl.isNullOrEmpty()) View.VISIBLE else View.GONE
                text = item.promoLabelText
                setTextColor(appThemeHelper.elementTextColor)
                setRoundedCorners(appThemeHelper.accentColor)
            }

            val promoTextTV = view.find<TextView>(R.id.text_promo).apply {
                visibility =
                    if (!item.promoLabelText.isNullOrEmpty() && item.imgUrl.isNullOrEmpty()) View.VISIBLE else View.GONE
                text = item.promoLabelText
                setTextColor(appThemeHelper.elementTextColor)
                setRoundedCorners(appThemeHelper.accentColor)
            }

            val favoriteImageView =
                view.find<ImageView>(R.id.favoriteImageView).apply {
                    visibility =
                        if (viewModel.isItemFavorite(item.id)) View.VISIBLE else View.GONE
                }
            // The favourite mark in the text area also requires favourites support and no image.
            val promoFav =
                view.find<ImageView>(R.id.favoritePromoImageView).apply {
                    visibility = if (item.imgUrl.isNullOrEmpty()) {
                        if (viewModel.isItemFavorite(item.id) && viewModel.isItemFavoritesSupported) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    } else {
                        View.GONE
                    }
                }

            // Prices are shown only for available items; otherwise the not-available text takes
            // their place.
            val priceLayoutParent = view.find<CoordinatorLayout>(R.id.layout_prices).apply {
                visibility = if (item.isAvailableToOrder) View.VISIBLE else View.GONE
            }
            val availableText = view.find<TextView>(R.id.text_item_not_available).apply {
                visibility = if (!item.isAvailableToOrder) View.VISIBLE else View.GONE
            }


            if (item.isAvailableToOrder) {
                // Posted so the price layout has been measured and measuredWidth is real before
                // fitting texts.
                priceLayoutParent.post {
                    val prices = if (shouldShowPlusButton) item.promoPrice else item.promoPrice
                    // Fit check: if promo, old price and measure do not fit the width with a
                    // 48-unit minimum gap, the measure is cleared; if promo and old price alone
                    // still do not fit, the old price is hidden too. Without a positive promoPrice
                    // only the base price and measure show.
                    if (prices != null && prices > 0.0) {
                        if (!TextHelper().viewsFitsWidth(
                                views = sequenceOf(promoTV, priceTV, measureTV),
                                texts = sequenceOf(
                                    promoPriceText,
                                    priceText,
                                    item.measureText ?: ""
                                ),
                                parentWidth = priceLayoutParent.measuredWidth,
                                minDivider = 48f
                            )
                        ) {
                            if (!TextHelper().viewsFitsWidth(
                                    views = sequenceOf(promoTV, priceTV,),
                                    texts = sequenceOf(promoPriceText, priceText),
                                    parentWidth = priceLayoutParent.measuredWidth,
                                    minDivider = 48f
                                )
                            ) {
                                priceTV.visibility = View.GONE
                            }
                            measureTV.text = null
                        } else {
                            measureTV.text = item.measureText
                        }
                    } else {
                        priceTV.visibility = View.GONE
                        promoTV.text = priceText
                        measureTV.text = item.measureText
                    }

                    // Posted again so line counts and positions are final: when the description is
                    // under 10 away from the promo label and the name uses more than 2 lines, the
                    // description is limited to 3 lines. A null distance changes nothing.
                    promoTextTV.post {
                        val space = getDistanceBetweenViews(descriptionTV, promoTextTV)
                        if (space != null && space < 10) {
                            if (nameTV.lineCount > 2) {
                                descriptionTV.maxLines = 3
                            }
                        }
                    }

                }
            } else {
                availableText.text = res.getString(R.string.item_not_available)
                availableText.setTextColor(textColor)
            }

            val container = view.find<LinearLayout>(R.id.container)
            container.run {
                // Card taps open the item sheet as a recommended item with the item's current
                // count.
                clickWithThrottle { showItemBottomSheetFragment(item.id, item.count, true) }
            }
        }

    /**
     * Opens the sheet for a cart row as a non-recommended item, preselecting the row's modifiers.
     */
    private val onOpenBottomSheetClickListener: (CartItemModel) -> Unit = {
        showItemBottomSheetFragment(
            itemId = it.item.id,
            count = it.count,
            isRecommendedItem = false,
            selectedModifiers = it.modifiers
        )
    }

    /**
     * Does nothing when companyId is null. The sheet's add callback passes its chosen amount and
     * modifiers to addSelectedItemToCart with this call's itemId and recommended flag; favourite
     * changes go to updateUserFavorites.
     */
    fun showItemBottomSheetFragment(
        itemId: String,
        count: Int,
        isRecommendedItem: Boolean = false,
        selectedModifiers: List<Modifier>? = null
    ) {
        viewModel.companyId?.let { companyId ->
            val itemBottomFragment = ItemBottomFragment.newInstance(
                companyId = companyId,
                itemId = itemId,
                count = count,
                isRecommendedItem = isRecommendedItem,
                selectedModifiers = selectedModifiers,
                onAddItemClick = { amount: Int, modifiers: List<Modifier>? ->
                    viewModel.addSelectedItemToCart(
                        itemId = itemId,
                        amount = amount,
                        viewModifiers = modifiers,
                        isRecommendedItem = isRecommendedItem
                    )
                },
                onFavoriteClick = { userFavorites: UserFavorites ->
                    viewModel.updateUserFavorites(userFavorites)
                }
            )
            itemBottomFragment.show(parentFragmentManager, itemBottomFragment.tag)
        }
    }
}

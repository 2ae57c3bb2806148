/*
 * Drives the cart screen end to end under Robolectric. Each test fills the cart through
 * CartRepository with items served by ApiServer, starts MainActivity and navigates to the cart. It
 * then clicks through rows, counters, dialogs and item sheets, checking texts, navigation and the
 * stored lines. JUnit makes a new instance per test, so every test gets its own server, database
 * and storage from the fields. Waits poll the main looper with a ten-second limit, since loading
 * also runs off the main thread. The last test renders company rows on their own, outside the
 * cart.
 */
package live.dots.cart

import android.app.AlertDialog
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.vivchar.rendererrecyclerviewadapter.RendererRecyclerViewAdapter
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.radiobutton.MaterialRadioButton
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.time.Duration
import kotlinx.coroutines.runBlocking
import live.dots.MainActivity
import live.dots.R
import live.dots.database.AppDatabase
import live.dots.di.AppModule
import live.dots.local.LocalStorageService
import live.dots.ui.cart.CartFragment
import live.dots.ui.cart.recommended.RecommendedItemsFragment
import live.dots.ui.common.createCompaniesRenderer
import live.dots.ui.companies.ItemsInteractor
import live.dots.ui.companies.bottominfo.item.ItemBottomFragment
import live.dots.ui.companies.list.CompanyListViewModel
import live.dots.ui.models.company.CompanyShortModel
import live.dots.utils.helpers.AppThemeHelper
import live.dots.utils.helpers.ImageHelper
import live.dots.utils.helpers.schedulers.PromotionScheduleHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubs.server.ApiServer

@RunWith(RobolectricTestRunner::class)
class CartTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Started when the instance is built, before any activity, and stopped in tearDown.
     */
    private val server = ApiServer().start()
    private val gson = AppModule.provideGson()
    private val api = AppModule.provideApiService(app, gson)
    /**
     * Closed in tearDown.
     */
    private val db: AppDatabase = AppModule.provideDatabase(app)
    private val storage = LocalStorageService(app)
    /**
     * Lines are written through this repository, and read back from it to check what the screens
     * stored.
     */
    private val repository = AppModule.provideCartRepository(gson, AppModule.provideCartItemDao(db), api, storage)
    /**
     * Finds items by id for putInCart.
     */
    private val items = ItemsInteractor(api, storage, PromotionScheduleHelper())
    /**
     * Set by openCart or by the company-row test; reading it before then throws.
     */
    private lateinit var activity: MainActivity

    @After
    fun tearDown() {
        server.stop()
        db.close()
        // Puts back the default that recommendedSheetShowsOnceThenCheckout turns on, so later
        // tests get false.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("recommendedAsBottomSheet" to false))
    }

    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            // Advances simulated time so posted UI work runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // A short real sleep lets work on other threads progress between rounds.
            Thread.sleep(10)
        }
        // After the deadline the condition is checked once more, and the test fails if it is still
        // false.
        assertTrue(condition())
    }

    /** Puts lines in the cart, then opens the cart as the company screen does. */
    private fun openCart(vararg lines: Triple<String, Int, List<String>>): CartFragment {
        // Lines go in before the activity starts, so the cart loads them when first shown.
        putInCart(*lines)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Goes straight to the cart destination, without the screens before it.
        navController().navigate(R.id.cartFragment)
        settle()
        // single() fails if the host holds no cart fragment or more than one.
        return host().childFragmentManager.fragments.filterIsInstance<CartFragment>().single()
    }

    /** Puts lines (item id, count, modifier ids) in the cart of company-1 as the company screen does. */
    private fun putInCart(vararg lines: Triple<String, Int, List<String>>) {
        runBlocking {
            lines.forEach { (itemId, count, modifierIds) ->
                val item = items.getItemById("company-1", itemId)
                // Modifiers are picked by id across all of the item's groups, each with count 1
                // and selected.
                val modifiers = item.modifiersGroups.flatMap { it.modifiers }.filter { it.id in modifierIds }
                    .map { it.copy(count = 1, isSelected = true) }
                repository.addItemToCart(modifiers, count, item)
            }
        }
        // commit() writes at once, so the city and company are set before the activity reads them,
        // including when putInCart runs after the activity has started.
        app.getSharedPreferences("dots_settings", Context.MODE_PRIVATE).edit()
            .putString("current_city_id", "city-1").putString("current_company_id", "company-1").commit()
    }

    private fun host() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    private fun navController() = host().navController
    private fun Fragment.list(id: Int) = requireView().findViewById<RecyclerView>(id)
    /**
     * Throws when the row at index is not laid out. title answers null instead, for use inside
     * waits.
     */
    private fun RecyclerView.row(index: Int) = findViewHolderForAdapterPosition(index)!!.itemView
    private fun RecyclerView.title(index: Int) = findViewHolderForAdapterPosition(index)?.itemView?.text(R.id.text_item_title)
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * The checkout button's price and its old price, as shown.
     */
    private fun CartFragment.buttonPrices() = requireView().text(R.id.checkout_price) to requireView().text(R.id.checkout_old_price)
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    /**
     * Null when no dialog has been shown yet.
     */
    private fun latestDialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?

    @Test
    fun cartShowsLinesAndTotals_plusMinusChangeThem_checkoutNeedsTheMinimum() {
        // Pizza item-1 with 30 cm (mod-1) and Bacon (mod-3), and one cheese, item-2.
        val cart = openCart(Triple("item-1", 1, listOf("mod-1", "mod-3")), Triple("item-2", 1, listOf()))
        val lines = cart.list(R.id.cart_items_recycler_view)
        // Both rows must be bound, not just counted, before their views are read.
        waitUntil { lines.adapter?.itemCount == 2 && lines.findViewHolderForAdapterPosition(1) != null }
        // pizza 120 + bacon 25; cheese 80, 10 % off; the pizza's package 10
        assertEquals("1× Margherita", lines.row(0).text(R.id.text_item_title))
        assertEquals("30 cm, Bacon", lines.row(0).text(R.id.text_item_modifiers))
        assertEquals("145.00 ₴", lines.row(0).text(R.id.text_item_promo_price))
        assertEquals("72.00 ₴" to "80.00 ₴", lines.row(1).text(R.id.text_item_promo_price) to lines.row(1).text(R.id.text_item_price))
        // 227.00 = 145 + 72 + 10 and 235.00 = 145 + 80 + 10; the button shows no currency.
        assertEquals("227.00" to "235.00", cart.buttonPrices())

        // − leaves the pizza at 0: 72.00 after promotions is under the minimum of 150
        lines.row(0).findViewById<View>(R.id.counter_delete).performClick()
        waitUntil { cart.buttonPrices() == "72.00" to "80.00" && lines.title(0) == "0× Margherita" }
        cart.requireView().findViewById<View>(R.id.button).performClick()
        // 150.00 − 72.00 = 78.00 more, and the dialog keeps the cart as the destination.
        assertEquals("Minimum order amount is 150.00 ₴. Add 78.00 ₴ more", shadowOf(latestDialog()).message)
        assertEquals(R.id.cartFragment, navController().currentDestination?.id)

        lines.row(0).findViewById<View>(R.id.counter_add).performClick()
        waitUntil { cart.buttonPrices() == "227.00" to "235.00" }
        // The first row of main_recycler_view holds the cutlery counter, which starts at 1.
        cart.list(R.id.main_recycler_view).row(0).findViewById<View>(R.id.counter_add).performClick()
        waitUntil { cart.list(R.id.main_recycler_view).title(0) == "2 Cutlery" }
        cart.requireView().findViewById<View>(R.id.button).performClick()
        assertEquals(R.id.checkoutFragment, navController().currentDestination?.id)
        // The cutlery count travels to checkout as an argument.
        assertEquals(2, navController().currentBackStackEntry?.arguments?.getInt("arg_cutlery_count"))
    }

    @Test
    fun clearDialogEmptiesTheCart_againAfterNewItems() {
        val cart = openCart(Triple("item-1", 2, listOf("mod-1")), Triple("item-2", 1, listOf()))
        // Opens the clear dialog from the toolbar and confirms it, then checks that both the
        // screen and the stored cart are empty.
        fun clear() {
            val lines = cart.list(R.id.cart_items_recycler_view)
            waitUntil { lines.findViewHolderForAdapterPosition(0) != null }
            cart.requireView().findViewById<View>(R.id.toolbar_details).performClick()
            // !! fails if the toolbar click showed no dialog.
            latestDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            waitUntil { cart.buttonPrices() == "0.00" to "0.00" && lines.adapter?.itemCount == 0 }
            assertTrue(runBlocking { repository.cartItems() }.isEmpty())
        }
        clear()
        // items come in on another screen (not in the project); the same cart makes its view anew on the way back
        putInCart(Triple("item-2", 1, listOf()))
        // Leaving and coming back destroys and recreates the cart's view, and the second clear
        // then runs against that new view.
        navController().navigate(R.id.cartFragment_toCheckoutFragment)
        settle()
        navController().popBackStack()
        settle()
        clear()
    }

    @Test
    fun itemSheetAddsTheItemWithModifiersChosenWithinTheGroupsLimit() {
        val cart = openCart(Triple("item-1", 1, listOf("mod-1")))
        val lines = cart.list(R.id.cart_items_recycler_view)
        waitUntil { lines.findViewHolderForAdapterPosition(0) != null }
        // Tapping a line opens that item's sheet.
        lines.row(0).performClick()
        settle()
        // The sheet lives in the cart's parent fragment manager.
        val sheet = cart.parentFragmentManager.fragments.filterIsInstance<ItemBottomFragment>().single()
        val rows = sheet.list(R.id.recycler_view)
        // Finds a laid-out row by the title of either a checkbox modifier or a radio modifier.
        fun row(title: String) = (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { row -> row.findViewById<TextView?>(R.id.text_title_multi_modifier)?.text == title ||
                row.findViewById<TextView?>(R.id.text_title_mono_modifier)?.text == title }
        // All rows must be laid out before row() can find them.
        waitUntil { rows.childCount == 8 }
        // Extras: up to 2; Mushrooms is refused once Bacon and Olives are in
        listOf("Bacon", "Olives", "Mushrooms").forEach {
            // Each click settles before the next, so the limit is checked against the updated
            // selection.
            row(it).findViewById<MaterialCheckBox>(R.id.cbx_modifier).performClick()
            settle()
        }
        assertFalse(row("Mushrooms").findViewById<MaterialCheckBox>(R.id.cbx_modifier).isChecked)
        // Size takes a single choice: 40 cm (mod-2) unchecks 30 cm.
        row("40 cm").findViewById<MaterialRadioButton>(R.id.rbt_modifier).performClick()
        settle()
        assertFalse(row("30 cm").findViewById<MaterialRadioButton>(R.id.rbt_modifier).isChecked)
        // 120 + 60 + 25 + 15
        assertEquals("220.00 ₴", sheet.requireView().text(R.id.text_item_promo_price))
        // The chosen modifiers differ from the existing line's, so a second line appears.
        sheet.requireView().findViewById<Button>(R.id.btn_item_add).performClick()
        waitUntil { lines.adapter?.itemCount == 2 }
        // The new line is the one with three modifiers; its modifiers come in id order and its
        // count is 1.
        val line = runBlocking { repository.cartItems() }.single { it.modifiers.orEmpty().size == 3 }
        assertEquals(listOf("mod-2", "mod-3", "mod-4"), line.modifiers!!.map { it.id })
        assertEquals(1, line.count)
    }

    /** Opens the item's sheet as a tap on the item does, and waits until it shows the item. */
    private fun CartFragment.openSheet(itemId: String): ItemBottomFragment {
        // Count 1, through the same method a tap calls.
        showItemBottomSheetFragment(itemId, 1)
        settle()
        // Takes the last sheet for that item, since sheets stack up in the manager.
        return parentFragmentManager.fragments.filterIsInstance<ItemBottomFragment>()
            .last { it.requireArguments().getString("itemId") == itemId }
            .also { sheet -> waitUntil { sheet.requireView().findViewById<View>(R.id.layout_add_item).alpha == 1f } }
    }

    @Test
    fun twoItemSheetsOpenedInTurn_eachAddsItsOwnItem() {
        val cart = openCart(Triple("item-1", 1, listOf("mod-1")))
        waitUntil { cart.list(R.id.cart_items_recycler_view).findViewHolderForAdapterPosition(0) != null }
        // The cheese sheet opens first and stays under the pizza sheet.
        val cheese = cart.openSheet("item-2")
        cart.openSheet("item-1")
        // Its add must add the cheese, not the item of the sheet opened after it.
        cheese.requireView().findViewById<Button>(R.id.btn_item_add).performClick()
        waitUntil { runBlocking { repository.cartItems() }.size == 2 }
        // Sorted, since the storage order is not part of the check.
        assertEquals(listOf("item-1", "item-2"), runBlocking { repository.cartItems() }.map { it.item.id }.sorted())
    }

    @Test
    fun groupTitleRecycledFromOneWithNoBounds_showsItsMinimum() {
        val cart = openCart(Triple("item-1", 1, listOf("mod-1")))
        waitUntil { cart.list(R.id.cart_items_recycler_view).findViewHolderForAdapterPosition(0) != null }
        // item-4's sheet, with title rows for Sauce and Cheese among its five rows.
        val rows = cart.openSheet("item-4").list(R.id.recycler_view)
        fun titleRow(title: String) = (0 until rows.childCount).map { rows.getChildAt(it) }
            .single { it.findViewById<TextView?>(R.id.text_modifiers_group_title)?.text == title }
        waitUntil { rows.childCount == 5 }
        val sauce = rows.getChildViewHolder(titleRow("Sauce"))
        // Sauce has no bounds, so its count text starts hidden.
        assertFalse(sauce.itemView.findViewById<View>(R.id.text_modifiers_max_count).isVisible)
        // Rebinding Sauce's holder to Cheese's position, as recycling does, must set Cheese's text
        // and make the view visible again.
        rows.adapter!!.bindViewHolder(sauce, rows.getChildAdapterPosition(titleRow("Cheese")))
        assertEquals("Choose at least 1", sauce.itemView.text(R.id.text_modifiers_max_count))
        assertTrue(sauce.itemView.findViewById<View>(R.id.text_modifiers_max_count).isVisible)
    }

    @Test
    fun recommendedRowRecycledFromAnItemWithoutDescription_showsTheDescription() {
        // item-4 in the cart; the recommendations then hold two rows.
        val cart = openCart(Triple("item-4", 1, listOf()))
        val recommended = cart.list(R.id.recommended_recycler_view)
        waitUntil { recommended.findViewHolderForAdapterPosition(1) != null }
        // the cheese (no description) leaves the recommendations once it is in the cart; its row shows the pizza
        cart.openSheet("item-2").requireView().findViewById<Button>(R.id.btn_item_add).performClick()
        val description = { recommended.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.text_item_description) }
        waitUntil { recommended.adapter?.itemCount == 1 && description()?.text.toString() == "Tomato, mozzarella" }
        settle()
        // The description must be visible and laid out with a height, not just carry its text.
        assertTrue(description()!!.isVisible && description()!!.height > 0)
    }

    @Test
    fun recommendedSheetShowsOnceThenCheckout() {
        // Set before the activity starts so the cart reads it; tearDown puts false back.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("recommendedAsBottomSheet" to true))
        val cart = openCart(Triple("item-1", 2, listOf("mod-1")))
        val recommended = cart.list(R.id.recommended_recycler_view)
        waitUntil { recommended.adapter?.itemCount == 1 }
        // With the flag on, the first checkout tap opens the recommendations sheet instead of
        // checkout.
        cart.requireView().findViewById<View>(R.id.button).performClick()
        settle()
        val sheet = cart.parentFragmentManager.fragments.filterIsInstance<RecommendedItemsFragment>().single()
        // The sheet's first child is the title of the one recommended item.
        assertEquals("Cheese by weight", (sheet.requireView().findViewById<android.view.ViewGroup>(R.id.layout_recommended_items).getChildAt(0) as TextView).text)
        sheet.requireView().findViewById<View>(R.id.btn_continue).performClick()
        settle()
        assertEquals(R.id.checkoutFragment, navController().currentDestination?.id)

        navController().popBackStack()
        settle()
        // The cart after coming back; single() fails if two are found.
        val again = host().childFragmentManager.fragments.filterIsInstance<CartFragment>().single()
        waitUntil { again.list(R.id.recommended_recycler_view).adapter?.itemCount == 1 }
        // The second tap goes straight to checkout, because the sheet is not shown again.
        again.requireView().findViewById<View>(R.id.button).performClick()
        assertEquals(R.id.checkoutFragment, navController().currentDestination?.id)
    }

    @Test
    fun cartInfoPopupIsShown() {
        // Nine pizzas; opening the cart is enough for the info popup to appear.
        openCart(Triple("item-1", 9, listOf("mod-1")))
        waitUntil { latestDialog()?.let { shadowOf(it).title?.toString() } == "Big order" }
        assertEquals("Delivery may take longer.\n\nThank you!", shadowOf(latestDialog()).message)
    }

    @Test
    fun companyRowShowsOpenClosedAndFavourite() {
        // Favourites are supported and enabled before the activity and view model read the
        // settings.
        app.getSharedPreferences("dots_settings", Context.MODE_PRIVATE).edit()
            .putBoolean("is_favorites_supported", true).putBoolean("is_companies_favorites_enabled", true).commit()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val viewModel = CompanyListViewModel(storage)
        settle()
        val opened = mutableListOf<String>()
        // In this test's data, status 1 is open and 2 is closed; schedule is the row's
        // opening-time text.
        fun company(id: String, status: Int, schedule: String?, favourite: Boolean) =
            CompanyShortModel(id, "Company $id", null, 4.5, status, "30 min", "50 ₴", null, true, false, schedule, favourite)
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = RendererRecyclerViewAdapter().apply {
                // The renderer gets the activity as both context and owner, and records the ids of
                // companies opened.
                registerRenderer(createCompaniesRenderer(activity, activity, AppThemeHelper(activity), ImageHelper(), viewModel) { opened += it })
                setItems(listOf(company("open", 1, null, true), company("closed", 2, null, false), company("later", 1, "Opens at 10:00", false)))
            }
        }
        // The list becomes the activity's content, so it is laid out and its rows are bound.
        activity.setContentView(list)
        settle()
        val (open, closed, later) = (0..2).map { list.row(it) }
        assertTrue(open.findViewById<View>(R.id.favoriteImageView).visibility == View.VISIBLE)
        assertTrue(open.findViewById<View>(R.id.layout_info_company).visibility == View.VISIBLE)
        assertTrue(closed.findViewById<View>(R.id.favoriteImageView).visibility == View.GONE)
        assertEquals("Temporarily closed", closed.text(R.id.text_closed))
        assertTrue(closed.findViewById<View>(R.id.layout_closed_company).visibility == View.VISIBLE)
        assertEquals("Opens at 10:00", later.text(R.id.text_time))
        // A closed company answers with a dialog and does not count as opened.
        closed.performClick()
        assertEquals("The company is not taking orders now.", shadowOf(latestDialog()).message)
        open.performClick()
        // Only the open company's click reached the callback.
        assertEquals(listOf("open"), opened)
    }
}

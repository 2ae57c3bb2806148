/*
 * Checks the price rules without UI: PromotionScheduleHelper's base and modifier prices, schedule
 * matching, and PriceHelper's packages and totals. The first three tests use hand-built items and
 * promotions. The last builds ItemBottomViewModel from real repositories over ApiServer, waits for
 * its item to load and drives its modifier groups through clicks.
 */
package live.dots.cart

import android.os.Looper
import java.time.Duration
import java.util.Calendar
import live.dots.di.AppModule
import live.dots.local.LocalStorageService
import live.dots.model.cart.CartItem
import live.dots.model.company.Schedule
import live.dots.model.item.Item
import live.dots.model.item.ItemPromotion
import live.dots.model.item.modifiers.Modifier
import live.dots.repository.CityRepository
import live.dots.repository.CompaniesRepository
import live.dots.ui.common.ViewState
import live.dots.ui.companies.ItemsInteractor
import live.dots.ui.companies.bottominfo.item.ItemBottomViewModel
import live.dots.ui.models.cart.CartItemModel
import live.dots.utils.helpers.CurrencyHelper
import live.dots.utils.helpers.PriceHelper
import live.dots.utils.helpers.schedulers.PromotionScheduleHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.ApiServer

@RunWith(RobolectricTestRunner::class)
class CartRulesTest {
    /**
     * One real helper, shared by the PriceHelper and the view model built below.
     */
    private val helper = PromotionScheduleHelper()
    /**
     * A 10 % sale of type 1, always on and not applicable on modifiers; the tests change single
     * fields with copy.
     */
    private val sale = ItemPromotion(
        "sale", "Sale", null, null, null, null, true, emptyList(), 10.0, 1, "percent", null,
        false, false, true, false, null, null, null
    )
    /**
     * A modifier of 20.0, chosen once.
     */
    private val extra = Modifier("extra", "Extra", null, 20.0, 1, "group", 1, true)

    /**
     * An item priced at price, with the given promotions and package settings and everything else
     * empty.
     */
    private fun item(price: Double, vararg promotions: ItemPromotion, packagePrice: Double = 0.0, perPackage: Int = 0) = Item(
        "item", "Item", "item", null, true, "category", null, null, null, price, null, 0.0, null, price, null,
        packagePrice, perPackage, emptyList(), emptyList(), promotions.toList(), null, null, emptyList(), emptyList(), 0
    )

    /**
     * Delivery type 1 throughout; the cart is empty and its minimum unsatisfied unless a test sets
     * them.
     */
    private fun base(item: Item, satisfied: Boolean = false, cart: List<CartItem> = emptyList()) =
        helper.getItemBasePromotionPrice(cart, item, satisfied, 1)

    /**
     * Always the one 20.0 modifier, with no cart and the minimum unsatisfied.
     */
    private fun modifiers(item: Item) = helper.getItemModifiersPromoPrice(emptyList(), listOf(extra), item, false, 1)

    @Test
    fun promoPrices() {
        // 10 % off the item, and off its modifiers only where the promotion says so
        assertEquals(72.0, base(item(80.0, sale)), 0.0)
        // The modifier stays at 20.0 because this sale does not apply on modifiers.
        assertEquals(20.0, modifiers(item(80.0, sale)), 0.0)
        // 20.0 − 10 % = 18.0.
        assertEquals(18.0, modifiers(item(80.0, sale.copy(applicableOnModifiers = true))), 0.0)
        // a fixed discount over the price goes below 0; its rest comes off the modifiers
        val fixed = sale.copy(discountType = "fixed", discount = 90.0, applicableOnModifiers = true)
        // The base is 80.0 − 90.0 = −10.0, and the modifiers are 20.0 − (90.0 − 80.0) = 10.0.
        assertEquals(-10.0 to 10.0, base(item(80.0, fixed)) to modifiers(item(80.0, fixed)))
        // of two that apply, the bigger discount
        assertEquals(60.0, base(item(80.0, sale, sale.copy(discount = 25.0))), 0.0)
        // none applies: a gift, off schedule, another delivery type, its minimum amount not reached
        listOf(sale.copy(type = 3), sale.copy(workTimeAlwaysOn = false), sale.copy(deliveryTypes = listOf(2)), sale.copy(minAmount = 100.0))
            .forEach { assertEquals(80.0, base(item(80.0, it)), 0.0) }
        // the minimum is reached by the cart's lines at full price, or as the caller says
        val fromHundred = item(80.0, sale.copy(minAmount = 100.0))
        // Satisfied by the caller: 80.0 − 8.0, even with an empty cart.
        assertEquals(72.0, base(fromHundred, satisfied = true), 0.0)
        // One line of 80.0 + 20.0 at count 1 reaches the 100.0 minimum exactly, since the check is
        // inclusive.
        assertEquals(72.0, base(fromHundred, cart = listOf(CartItem("line", listOf(extra), 1, fromHundred))), 0.0)
    }

    @Test
    fun promotionIsOnByItsSchedule() {
        // Monday to Friday, 10:00 to midnight
        val weekdays = sale.copy(workTimeAlwaysOn = false, schedule = listOf(Schedule("s", 1, "10:00", 5, "00:00", true)))
        // Calendar months start at 0, so 0 is January; the time is minute 30 of the given hour.
        fun at(day: Int, hour: Int) = Calendar.getInstance().apply { set(2024, 0, day, hour, 30) }
        // 1 January 2024 is a Monday
        assertTrue(helper.isPromotionActive(weekdays, at(1, 23)))
        // 09:30 is before the 10:00 start.
        assertFalse(helper.isPromotionActive(weekdays, at(1, 9)))
        // 7 January is a Sunday, day 7, outside 1 to 5.
        assertFalse(helper.isPromotionActive(weekdays, at(7, 12)))
        // An inactive schedule never matches, even on a Monday at noon.
        assertFalse(helper.isPromotionActive(weekdays.copy(schedule = weekdays.schedule.map { it.copy(isActive = false) }), at(1, 12)))
    }

    @Test
    fun packagePriceAndTotals() {
        val prices = PriceHelper(helper)
        // Three at 100.0, with no modifiers or promotion and 10.0 per package of two.
        val pizzas = CartItemModel(CartItem("a", null, 3, item(100.0, packagePrice = 10.0, perPackage = 2)))
        // Two at 80.0 with the sale and the 20.0 modifier; 5.0 per package and no count per
        // package.
        val cheeses = CartItemModel(CartItem("b", listOf(extra), 2, item(80.0, sale, packagePrice = 5.0)))
        // 3 pizzas, 2 to a package: 2 packages; cheese has no count per package: one each
        assertEquals(30.0, prices.getPackagePrice(listOf(pizzas, cheeses)), 0.0)
        // 300 + (80 + 20) × 2 + 30; after promotions (72 + 20) × 2
        assertEquals(514.0 to 530.0, prices.getPrices(listOf(pizzas, cheeses), false, 1))
        // nothing off: no total after promotions
        assertEquals(null to 320.0, prices.getPrices(listOf(pizzas), false, 1))
    }

    @Test
    fun modifierGroupsKeepTheirLimitsAndMinimums() {
        val app = RuntimeEnvironment.getApplication()
        val server = ApiServer().start()
        // The view model is built by hand from the same API service and storage that AppModule
        // provides.
        val api = AppModule.provideApiService(app, AppModule.provideGson())
        val storage = LocalStorageService(app)
        val viewModel = ItemBottomViewModel(
            ItemsInteractor(api, storage, helper), CompaniesRepository(api, storage), CityRepository(api, storage),
            storage, CurrencyHelper(CityRepository(api, storage)), helper
        )
        // Pairs of modifier id and count, in the view model's order; !! fails when nothing is
        // selected.
        fun chosen() = viewModel.selectedModifiers!!.map { it.id to it.count }
        // a cart line without a size: Size needs 1
        viewModel.getItem("company-1", "item-1", false, listOf(extra.copy(id = "mod-3")))
        val deadline = System.currentTimeMillis() + 10_000
        // Polls for up to ten seconds, advancing the main looper, until the item has loaded.
        while (viewModel.viewState.value !is ViewState.Data<*> && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        // Once the item is loaded, the rest runs on the view model's own state, so the server is
        // stopped here.
        server.stop()
        // (false, 1) while the size group still lacks its one choice; after a size is chosen,
        // (true, 0).
        assertEquals(false to 1, viewModel.isMinModifiersAmountReached())
        // Size takes one: 40 cm replaces 30 cm
        viewModel.onMonoModifierClick("mod-1", "group-1")
        viewModel.onMonoModifierClick("mod-2", "group-1")
        assertEquals(true to 0, viewModel.isMinModifiersAmountReached())
        // Extras take up to 2 in all, counts included
        viewModel.onMultiModifierAddClick("mod-3", "group-2")
        assertTrue(viewModel.isModifiersLimitReached("group-2"))
        // Refused at the limit, and so is the next add of mod-3.
        viewModel.onMultiModifierClick("mod-4", "group-2")
        viewModel.onMultiModifierAddClick("mod-3", "group-2")
        assertEquals(listOf("mod-2" to 1, "mod-3" to 2), chosen())
        // Removing one mod-3 frees a place, which mod-4 then takes.
        viewModel.onMultiModifierDeleteClick("mod-3", "group-2")
        viewModel.onMultiModifierClick("mod-4", "group-2")
        assertEquals(listOf("mod-2" to 1, "mod-3" to 1, "mod-4" to 1), chosen())
        // 60 + 25 + 15
        assertEquals(100.0, viewModel.selectedModifiersPrice!!, 0.0)
    }
}

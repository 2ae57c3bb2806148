/*
 * Runs the cart repository, built from the app's own AppModule providers, against the app database
 * and a local stub API server. Expected items and modifiers are mapped from the server's own JSON
 * data. Cart lines live in the database, while the cart id, cart city, current company and
 * checkout object live in the dots_settings preferences, so tests check both. Cart info comes from
 * the API, which is sent the lines read back from the database.
 */
package live.dots.repository

import android.content.Context
import com.google.gson.JsonParser
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import live.dots.database.AppDatabase
import live.dots.di.AppModule
import live.dots.dto.cart.CartInfoResponse
import live.dots.dto.item.ItemDto
import live.dots.dto.item.modifiers.ModifierGroupDto
import live.dots.mapper.toModel
import live.dots.model.item.modifiers.Modifier
import live.dots.network.ApiService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.ApiServer

@RunWith(RobolectricTestRunner::class)
class CartRepositoryTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The server is started ahead of the fields below that build the API service and read
     * server.data.
     */
    private val server = ApiServer().start()
    private val gson = AppModule.provideGson()
    private val db: AppDatabase = AppModule.provideDatabase(app)
    private val repository = repository(AppModule.provideApiService(app, gson))
    private val prefs = app.getSharedPreferences("dots_settings", Context.MODE_PRIVATE)

    /**
     * Expected items come from the same data the stub server serves, keyed by item id.
     */
    private val items = server.data.getAsJsonArray("items").associate {
        val dto = gson.fromJson(it, ItemDto::class.java)
        dto.id to dto.toModel(emptyList())
    }
    private val modifiers = server.data.getAsJsonArray("modifierGroups")
        .flatMap { gson.fromJson(it, ModifierGroupDto::class.java).toModel().modifiers }
        .associateBy { it.id }
    private val pizza = items.getValue("item-1")

    /**
     * Any ApiService can be swapped in, while the DAO, and so the stored cart, is the same
     * database the main repository uses.
     */
    private fun repository(api: ApiService) =
        AppModule.provideCartRepository(gson, AppModule.provideCartItemDao(db), api, AppModule.provideLocalStorageService(app))

    /** modifiers as the item sheet hands them on: chosen once each */
    private fun mods(vararg ids: String) = ids.map { modifiers.getValue(it).copy(count = 1, isSelected = true) }

    @After
    fun tearDown() {
        server.stop()
        db.close()
    }

    @Test
    fun sameModifiersAddToTheLine_otherModifiersMakeANewLine_nullAndEmptyAreOne() = runBlocking {
        // The first add creates a non-zero cart id; with no current city stored, the cart city is
        // saved as an empty string.
        repository.addItemToCart(mods("mod-1", "mod-3"), 1, pizza)
        val cartId = prefs.getLong("cart_id", 0L)
        assertNotEquals(0L, cartId)
        assertEquals("", prefs.getString("cart_city_id", null))
        repository.addItemToCart(mods("mod-1", "mod-3"), 2, pizza)
        repository.addItemToCart(mods("mod-2"), 1, pizza)
        // Null modifiers, an empty list and the add-by-id call all merge into one item-3 line
        // stored with null modifiers, so its count is 1 + 1 + 1 = 3.
        repository.addItemToCart(null, 1, items.getValue("item-3"))
        repository.addItemToCart(emptyList(), 1, items.getValue("item-3"))
        repository.addItemToCart(null, "item-3")

        // Lines are keyed by item id and modifier ids, so the same item with other modifiers makes
        // a separate line.
        val lines = repository.cartItems().associate { (it.item.id to it.modifiers?.map(Modifier::id)) to it.count }
        assertEquals(
            mapOf(("item-1" to listOf("mod-1", "mod-3")) to 3, ("item-1" to listOf("mod-2")) to 1, ("item-3" to null) to 3),
            lines
        )
        // The count sums quantities across lines, not the number of lines: 3 + 1 + 3 = 7.
        assertEquals(7, repository.countOfItemsInCart())
        assertEquals(cartId, prefs.getLong("cart_id", 0L))
    }

    @Test
    fun decrementStopsAtZero_zeroLinesGo_companyDataClearedOnlyWhenCartEndsEmpty() = runBlocking {
        prefs.edit().putString("current_company_id", "company-1").putString("checkout_object", "{}").apply()
        repository.addItemToCart(null, 1, pizza)
        repository.addItemToCart(null, 1, items.getValue("item-2"))
        // Two decrements on a count of 1 leave 0, not -1, and the line stays until the zero-count
        // sweep.
        repeat(2) { repository.deleteItemFromCart(null, "item-1") }
        assertEquals(listOf(0, 1), repository.cartItems().sortedBy { it.item.id }.map { it.count })

        repository.deleteItemsWithZeroCountInCart()
        assertEquals(listOf("item-2"), repository.cartItems().map { it.item.id })
        assertEquals("company-1", prefs.getString("current_company_id", null))

        repository.deleteItemFromCart(null, "item-2")
        repository.deleteItemsWithZeroCountInCart()
        assertTrue(repository.cartItems().isEmpty())
        // Only when the sweep leaves the cart empty are the current company and checkout object
        // reset to empty strings; the cart id is kept.
        assertEquals("", prefs.getString("current_company_id", null))
        assertEquals("", prefs.getString("checkout_object", null))
        assertNotEquals(0L, prefs.getLong("cart_id", 0L))
    }

    @Test
    fun clearCartEmptiesItAndResetsCartIdAndCity() = runBlocking {
        prefs.edit().putString("current_city_id", "city-1").apply()
        repository.addItemToCart(null, 1, pizza)
        // With a current city stored, the first add copies it as the cart city.
        assertEquals("city-1", prefs.getString("cart_city_id", null))
        repository.clearCart()
        assertTrue(repository.cartItems().isEmpty())
        // Unlike the sweep, clearCart resets the cart id to 0 and the cart city to an empty
        // string.
        assertEquals(0L, prefs.getLong("cart_id", -1L))
        assertEquals("", prefs.getString("cart_city_id", null))
    }

    @Test
    fun cartInfoIsComputedByTheApiFromThePostedLines() = runBlocking {
        repository.addItemToCart(mods("mod-2", "mod-3", "mod-4"), 2, pizza)
        repository.addItemToCart(null, 1, items.getValue("item-2"))
        val info = repository.getCartInfo("company-1", repository.cartItems())
        // 2 x (120 + 60 + 25 + 15) + 80
        assertEquals(520.0, info.itemsPrice, 0.001)
        assertEquals(500.0, info.freeDeliveryFromAmount!!, 0.001)
        assertEquals(null, info.popupData)

        // At a total of 520 the stub returns no popup; raising the pizza line to 5 makes it return
        // popup messages.
        repository.addItemToCart(mods("mod-2", "mod-3", "mod-4"), 3, pizza)
        val popup = repository.getCartInfo("company-1", repository.cartItems()).popupData!!
        assertEquals(listOf("Delivery may take longer.", "Thank you!"), popup.messages)
    }

    @Test
    fun cartItemsGoAsAJsonStringWithModifiersGroupedInFirstSeenOrder() = runBlocking {
        var body: Map<*, *>? = null
        // A dynamic proxy stands in for ApiService. Whatever method is called, it records the
        // first argument as the request body and returns an empty CartInfoResponse.
        val api = Proxy.newProxyInstance(ApiService::class.java.classLoader, arrayOf(ApiService::class.java)) { _, _, args ->
            body = args[0] as Map<*, *>
            CartInfoResponse(0.0, null, null)
        } as ApiService
        val mod = { id: String, group: String -> modifiers.getValue("mod-3").copy(id = id, modifiersGroupId = group) }
        repository(api).addItemToCart(listOf(mod("a", "g10"), mod("b", "g1"), mod("c", "g10")), 1, pizza)
        // This second, proxy-backed repository sees the line added above because both use the same
        // database.
        repository(api).getCartInfo("company-1", repository.cartItems())

        assertEquals("company-1", body!!["companyId"])
        // cartItems travels as a JSON string inside the body map. Modifier groups appear in
        // first-seen order, g10 then g1, with a and c together under g10 even though b came
        // between them.
        val groups = JsonParser.parseString(body!!["cartItems"] as String).asJsonArray[0].asJsonObject["modifiers"].asJsonArray
        assertEquals(
            listOf("g10" to listOf("a", "c"), "g1" to listOf("b")),
            groups.map { g -> g.asJsonObject["id"].asString to g.asJsonObject["modifiers"].asJsonArray.map { it.asJsonObject["id"].asString } }
        )
    }

    @Test
    fun weightItemsAreFoundByFoodType() = runBlocking {
        repository.addItemToCart(null, 1, pizza)
        assertFalse(repository.checkIfCartHasWeightItems())
        repository.addItemToCart(null, 1, items.getValue("item-2"))
        // Adding item-2 makes the check true, while the pizza alone leaves it false.
        assertTrue(repository.checkIfCartHasWeightItems())
    }
}

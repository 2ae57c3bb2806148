/*
 * Keeps the shopping cart in the local database and ties it to cart values in local storage.
 * Adding an item merges into an existing row when both the item id and the ordered list of
 * modifier id/count pairs match. Otherwise it inserts a new row keyed by a random UUID. The first
 * add to an empty cart stamps a new cart id from the current time and records the current city id.
 * Decrementing stops at zero, and zero-count rows stay until deleteItemsWithZeroCountInCart
 * removes them. getCartInfo serializes the items with their modifiers grouped by group id and
 * sends them to the API.
 */
package live.dots.repository

import com.google.gson.Gson
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import live.dots.database.dao.CartItemDao
import live.dots.database.model.CartItemEntity
import live.dots.dto.cart.CartInfoResponse
import live.dots.local.LocalStorageService
import live.dots.mapper.toDataModel
import live.dots.mapper.toModel
import live.dots.model.cart.CartItem
import live.dots.model.item.FoodType
import live.dots.model.item.Item
import live.dots.model.item.modifiers.Modifier
import live.dots.model.order.OrderItem
import live.dots.model.order.OrderItemModifier
import live.dots.model.order.OrderItemModifiersGroup
import live.dots.network.ApiService

class CartRepository(
    private val gson: Gson,
    private val cartItemDao: CartItemDao,
    private val apiService: ApiService,
    private val localStorageService: LocalStorageService
) {

    suspend fun countOfItemsInCart() = cartItemDao.getCountOfItems()

    suspend fun cartItems() = cartItemDao.getAll().map { it.toModel() }

    suspend fun addItemToCart(modifiers: List<Modifier>?, count: Int, item: Item) {
        if (cartItemDao.getAll().isEmpty()) {
            // set new ID to cart
            localStorageService.setCartId(Date().time)
            // remember new cart-city ID
            localStorageService.setCartCityId(localStorageService.getCurrentCityId() ?: "")
        }
        // A match needs the same modifier id/count pairs in the same order, so the same modifiers
        // listed in a different order become a separate row.
        val currentItemInCart = getCurrentItemInCart(modifiers, item.id)
        if (currentItemInCart == null) {
            CartItemEntity(
                UUID.randomUUID().toString(),
                modifiers,
                count,
                item.toDataModel()
            ).also {
                cartItemDao.insert(it)
            }
        } else {
            // The existing row's count is raised and written back through insert; for example, a
            // stored count of 2 plus a count of 3 becomes 5.
            currentItemInCart.count += count
            cartItemDao.insert(currentItemInCart)
        }
    }

    /**
     * This overload only raises a matching row by exactly one and never inserts. With no match it
     * returns, though on an empty cart the cart id and city id have already been set by then.
     */
    suspend fun addItemToCart(modifiers: List<Modifier>?, itemId: String) {
        if (cartItemDao.getAll().isEmpty()) {
            // set new ID to cart
            localStorageService.setCartId(Date().time)
            // remember new cart-city ID
            localStorageService.setCartCityId(localStorageService.getCurrentCityId() ?: "")
        }
        val currentItemInCart = getCurrentItemInCart(modifiers, itemId) ?: return
        currentItemInCart.count += 1
        cartItemDao.update(currentItemInCart)
    }

    suspend fun deleteItemFromCart(modifiers: List<Modifier>?, itemId: String) {
        val currentItem = getCurrentItemInCart(modifiers, itemId) ?: return
        // The count never drops below zero. A row that reaches zero stays stored until
        // deleteItemsWithZeroCountInCart runs.
        if (currentItem.count > 0) {
            currentItem.count -= 1
            cartItemDao.update(currentItem)
        }
    }

    suspend fun deleteItemsWithZeroCountInCart() {
        cartItemDao
            .getAll()
            .filter { it.count == 0 }
            .let {
                cartItemDao.delete(it)
            }
        // The table is read again after the delete, so removing the last rows also clears the
        // stored company and checkout values. Unlike clearCart, this keeps the cart id and city
        // id.
        if (cartItemDao.getAll().isEmpty()) {
            localStorageService.setCurrentCompanyId("")
            localStorageService.setCheckoutObject("")
            localStorageService.setCurrentCompany("")
        }
    }

    /**
     * Null emissions from the DAO are dropped before the entities are mapped to models.
     */
    val cartItems: Flow<List<CartItem>> = cartItemDao.cartItems()
        .filterNotNull()
        .map { entities -> entities.map { it.toModel() } }

    val countOfItemsInCart = cartItemDao.getCountOfItemsInCart()

    suspend fun clearCart() {
        cartItemDao.delete(cartItemDao.getAll())
        localStorageService.setCurrentCompanyId("")
        localStorageService.setCheckoutObject("")
        localStorageService.setCurrentCompany("")
        // After this reset the table is empty, so the next addItemToCart assigns a fresh cart id
        // and city id.
        localStorageService.setCartId(0L)
        localStorageService.setCartCityId("")
    }

    /**
     * cartItems is sent as a JSON string inside the request map, with each item's modifiers
     * grouped by group.
     */
    suspend fun getCartInfo(companyId: String, items: List<CartItem>): CartInfoResponse =
        apiService.getCartInfo(
            hashMapOf<String, Any>(
                "companyId" to companyId,
                "cartItems" to gson.toJson(items.map { OrderItem(it, sortModifiersByGroups(it.modifiers)) })
            )
        )

    suspend fun checkIfCartHasWeightItems() = cartItems()
        .filter { it.item.foodTypes.contains(FoodType.WEIGHT.value) }
        .isNotEmpty()

    private suspend fun getCurrentItemInCart(
        modifiers: List<Modifier>?,
        itemId: String
    ): CartItemEntity? {
        // A null modifier list compares equal to an empty one, since both become an empty pair
        // list.
        val currentItemModifiers =
            modifiers?.map { Pair(it.id, it.count) } ?: emptyList()
        cartItemDao.getAll()
            .filter { it.item.itemId == itemId }
            .map { cartItemWithTheSameId ->
                val existingItemModifiers = cartItemWithTheSameId.modifiers
                    ?.map { Pair(it.id, it.count) } ?: emptyList()
                // This return leaves the whole function with the first match; map serves only as a
                // loop here.
                if (currentItemModifiers == existingItemModifiers) {
                    // current item's modifiers same as existing modifiers, so we needed item already found
                    return cartItemWithTheSameId
                }
            }
        // current item's modifiers don't exist as modifiers in some cart item
        return null
    }

    private fun sortModifiersByGroups(modifiers: List<Modifier>?): List<OrderItemModifiersGroup> {
        if (modifiers.isNullOrEmpty()) return emptyList()

        // distinct keeps the order of first appearance. For example, modifiers in groups A, B, A
        // produce group A with two modifiers, then group B with one.
        val ids = modifiers.map { it.modifiersGroupId }.distinct()

        return ids.map { id ->
            OrderItemModifiersGroup(
                id,
                modifiers
                    .filter { it.modifiersGroupId == id }
                    .map {
                        OrderItemModifier(it)
                    }
            )
        }
    }
}

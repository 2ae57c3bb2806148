package live.dots.network

import live.dots.dto.cart.CartInfoResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiService {

    @POST("cart/info")
    suspend fun getCartInfo(@Body body: HashMap<String, Any>): CartInfoResponse
}

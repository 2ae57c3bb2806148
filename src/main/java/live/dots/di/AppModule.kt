/*
 * App-wide Hilt bindings: one Gson, one database, one ApiService and one LocalStorageService, all
 * fed into a single CartRepository. Only the DAO lacks @Singleton, and it is fetched from the
 * shared database on each request.
 */
package live.dots.di

import android.content.Context
import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import live.dots.R
import live.dots.database.AppDatabase
import live.dots.database.dao.CartItemDao
import live.dots.local.LocalStorageService
import live.dots.network.ApiService
import live.dots.repository.CartRepository
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    @Provides
    @Singleton
    fun provideGson() = Gson()

    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context) = AppDatabase.build(context)

    @Provides
    fun provideCartItemDao(db: AppDatabase): CartItemDao = db.cartItemDao()

    /**
     * The base URL comes from the api_base_url string, and Retrofit rejects one that does not end
     * in a slash. The same Gson parses responses and is handed to CartRepository.
     */
    @Provides
    @Singleton
    fun provideApiService(@ApplicationContext context: Context, gson: Gson): ApiService = Retrofit.Builder()
        .baseUrl(context.getString(R.string.api_base_url))
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
        .create(ApiService::class.java)

    @Provides
    @Singleton
    fun provideLocalStorageService(@ApplicationContext context: Context) = LocalStorageService(context)

    /**
     * Built here rather than through an injected constructor, so its dependencies follow this
     * parameter list.
     */
    @Provides
    @Singleton
    fun provideCartRepository(
        gson: Gson,
        cartItemDao: CartItemDao,
        apiService: ApiService,
        localStorageService: LocalStorageService
    ) = CartRepository(gson, cartItemDao, apiService, localStorageService)
}

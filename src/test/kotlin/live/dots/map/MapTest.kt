/*
 * Drives the map screen end to end under Robolectric against a local stub API server. Each test
 * starts MainActivity, moves the map camera and waits on the main looper for the view and view
 * model to catch up. It then checks what the screen shows, what lands in the dots_settings
 * preferences and where navigation goes. The fragment, map and address text are looked up afresh
 * on every read, so each read sees the current primary navigation fragment. start must run before
 * anything that reads navHost, and moveTo before confirm.
 */
package live.dots.map

import android.content.Context
import android.os.Looper
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.gson.Gson
import java.time.Duration
import kotlinx.coroutines.runBlocking
import live.dots.MainActivity
import live.dots.R
import live.dots.model.address.UserAddress
import live.dots.ui.common.ViewState
import live.dots.ui.common.custom.DotsAddressToolbar
import live.dots.ui.common.custom.DotsFilter
import live.dots.ui.map.MapFragment
import live.dots.ui.models.address.AddressFilterModel
import live.dots.ui.models.intro.IntroCompositeModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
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
class MapTest {
    /**
     * There is one stub server per test instance, started when the class is created and stopped in
     * tearDown.
     */
    private val server = ApiServer().start()
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("dots_settings", Context.MODE_PRIVATE)

    private lateinit var navHost: NavHostFragment
    private val fragment get() = navHost.childFragmentManager.primaryNavigationFragment as MapFragment
    private val map get() = fragment.requireView().findViewById<MapView>(R.id.mapView).map
    private val addressText get() = fragment.requireView().findViewById<DotsAddressToolbar>(R.id.addressToolbar).addressText.text.toString()

    @After
    fun tearDown() = server.stop()

    /** Runs the main thread until check holds (the API answers on other threads). */
    private fun waitFor(check: () -> Boolean) {
        // Each round lets 20 ms of main-looper time pass, then sleeps 10 ms of real time so
        // background threads can deliver. After 200 rounds, about 2 s of real sleep and 4 s of
        // looper time, it fails.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (check()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    private fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // A check that always holds runs exactly one round, letting the work posted during
        // activity setup settle.
        waitFor { true }
    }

    /** The user moves the map; the address there shows once the city's company addresses are on the map too. */
    private fun moveTo(latitude: Double, longitude: Double, address: String) {
        map.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.Builder().target(LatLng(latitude, longitude)).zoom(14f).build()))
        // Waiting for polygons as well as the address ensures the city data has arrived too before
        // the test goes on.
        waitFor { addressText == address && map.polygons.isNotEmpty() }
    }

    private fun confirm() = fragment.requireView().findViewById<TextView>(R.id.button).performClick()

    private fun assertOpenedCompanies(isUserCityUpdated: Boolean) {
        val navController = navHost.navController
        // Navigation follows asynchronous work, so the destination is polled rather than read
        // once.
        waitFor { navController.currentDestination?.id == R.id.mainCompanyFragment }
        val args = navController.currentBackStackEntry!!.arguments!!
        assertEquals(isUserCityUpdated, args.getBoolean("is_user_city_updated"))
        assertEquals(false, args.getBoolean("is_monocompany"))
        assertEquals("city-1", prefs.getString("current_city_id", null))
    }

    private fun savedAddress() = Gson().fromJson(prefs.getString("user_address", null), UserAddress::class.java)

    @Test
    fun mapJob_cameraPointShowsItsAddress_confirmSavesAddressAndCityAndOpensCompanies() {
        start()
        moveTo(50.4502, 30.5236, "Khreshchatyk St, 1")
        confirm()
        assertOpenedCompanies(isUserCityUpdated = true)
        with(savedAddress()) {
            assertEquals(listOf("city-1", "Kyiv", "Khreshchatyk St", "1"), listOf(cityId, cityName, street, house))
            assertEquals(50.4502, position!!.latitude, 1e-9)
            assertTrue(inCityPolygon)
        }
    }

    @Test
    fun addressOutsideDeliveryZone_showsUnavailableDelivery_viewAllCompaniesSavesItAndOpensCompanies() {
        // Here a city id is stored before start and isUserCityUpdated is expected false below; the
        // first test stores none and expects true.
        prefs.edit().putString("current_city_id", "city-1").commit()
        start()
        moveTo(50.4561, 30.3801, "Peremohy Ave, 100")
        confirm()
        // For this point, confirm raises a dialog instead of navigating. Its positive button still
        // saves the address, with inCityPolygon false, and opens the companies screen.
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.delivery_unavailable), shadowOf(dialog).title)
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        assertOpenedCompanies(isUserCityUpdated = false)
        assertEquals(false, savedAddress().inCityPolygon)
    }

    @Test
    fun tappedFilterIsTheOnlyOneSelected_cameraMoveClearsFilters() {
        // A logged-in flag is stored before start, and two address filters are expected below.
        prefs.edit().putBoolean("is_user_logged_in", true).commit()
        start()
        moveTo(50.4381, 30.5191, "Velyka Vasylkivska St, 5")
        // Reads one selected flag per filter, in list order, from the single IntroCompositeModel
        // in the view model's data state.
        fun filters() = ((fragment.viewModel.viewState.value as ViewState.Data).data.single() as IntroCompositeModel)
            .items.map { (it as AddressFilterModel).selected }
        fun filterViews() = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerviewAddresses)
            .findViewById<RecyclerView>(R.id.recycler_view).let { list -> (0 until list.childCount).map { list.getChildAt(it) as DotsFilter } }
        waitFor { filterViews().size == 2 }
        assertEquals(listOf(false, false), filters())

        // A tap selects only that filter in the view model at once, while the camera and the
        // address text follow asynchronously.
        filterViews().single { it.text == "Peremohy Ave, 100" }.performClick()
        assertEquals(listOf(false, true), filters())
        waitFor { addressText == "Peremohy Ave, 100" }
        assertEquals(listOf(false, true), filterViews().map { it.isSelected })

        filterViews().single { it.text == "Home" }.performClick()
        assertEquals(listOf(true, false), filters())
        waitFor { addressText == "Khreshchatyk St, 1" }
        // A camera move that no filter tap caused clears every selection, in the model and in the
        // views.
        moveTo(50.4561, 30.3801, "Peremohy Ave, 100")
        assertEquals(listOf(false, false), filters())
        assertEquals(listOf(false, false), filterViews().map { it.isSelected })
    }

    @Test
    fun companyDistance_inKilometres_andInMiles() {
        start()
        moveTo(50.4502, 30.5236, "Khreshchatyk St, 1")
        fun distance(unit: String): String {
            // clickMarker with a new Marker at a set point must report the click handled; the
            // distance label is then polled until it ends with the wanted unit.
            assertTrue(map.clickMarker(Marker(LatLng(50.43, 30.515))))
            val label = { fragment.requireView().findViewById<TextView?>(R.id.companyDistanceLabel)?.text.toString() }
            waitFor { label().endsWith(unit) }
            return label()
        }
        // The unit follows measurementSystemType. 2.3 km is about 1.43 mi (2.3 / 1.609), shown
        // with one decimal as 1.4 mi.
        assertEquals("2.3 km", distance("km"))
        fragment.viewModel.measurementSystemType = "imperial"
        assertEquals("1.4 mi", distance("mi"))
    }

    @Test
    fun unknownCity_hasNoCityById_andItsZoomFallsBackTo14() = runBlocking {
        start()
        val viewModel = fragment.viewModel
        // A known city resolves, while an unknown id makes the lookup throw NoSuchElementException
        // rather than return null.
        assertEquals(1, viewModel.getCityById("city-1").status)
        assertThrows(NoSuchElementException::class.java) { runBlocking { viewModel.getCityById("nowhere") } }
        assertEquals(12, viewModel.getMapZoomOfCurrentCity("city-1"))
        // Both an unknown id and null fall back to zoom 14; city-1 has its own zoom of 12.
        assertEquals(14, viewModel.getMapZoomOfCurrentCity("nowhere"))
        assertEquals(14, viewModel.getMapZoomOfCurrentCity(null))
    }
}

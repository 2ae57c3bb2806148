/*
 * Lets the user pick a delivery location on a map, either by dragging the camera under a fixed
 * centre marker, by tapping a saved-address chip, or by following the device location; each time
 * the camera settles, the point is reverse-geocoded and the toolbar and confirm button update.
 * onViewCreated sets up the views, the two renderer adapters, the view-model flows and the
 * listeners, while onMapReady installs the style, zoom limits, camera listeners and a cluster
 * manager for company markers, and picks the first position. Device location goes from the
 * permission request to a settings check, an optional resolution intent and then fused updates
 * that feed showLocation. The flags showMarker, animateCamera and clearFilters are shared between
 * click handlers and camera listeners: handlers set them before moving the camera and the
 * listeners consume them. Confirming routes the geocoded result, by delivery zone, city support
 * and city status, to saving the address, a popup or a dialog.
 */
package live.dots.ui.map

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.github.vivchar.rendererrecyclerviewadapter.CompositeViewRenderer
import com.github.vivchar.rendererrecyclerviewadapter.RendererRecyclerViewAdapter
import com.github.vivchar.rendererrecyclerviewadapter.ViewFinder
import com.github.vivchar.rendererrecyclerviewadapter.ViewModel
import com.github.vivchar.rendererrecyclerviewadapter.ViewRenderer
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.PolygonOptions
import com.google.maps.android.clustering.ClusterManager
import com.makeramen.roundedimageview.RoundedImageView
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlin.coroutines.CoroutineContext
import live.dots.R
import live.dots.analytic.AnalyticEvent
import live.dots.analytic.AnalyticManager
import live.dots.databinding.FragmentMapBinding
import live.dots.local.LocalStorageService
import live.dots.model.address.Position
import live.dots.model.address.ReverseGeocodingResponse
import live.dots.model.address.UserAddress
import live.dots.model.city.CityCompanyAddress
import live.dots.model.city.CityCompanyAddresses
import live.dots.model.city.CompanyAddressesCity
import live.dots.model.settings.AppThemeMode
import live.dots.ui.common.SnapCompositeViewRenderer
import live.dots.ui.common.ViewState
import live.dots.ui.common.base.BaseDialogFragment
import live.dots.ui.common.base.BaseFragment
import live.dots.ui.common.base.VerticalAlignedDialogFragment
import live.dots.ui.common.custom.DotsFilter
import live.dots.ui.common.custom.DotsTextView
import live.dots.ui.models.address.AddressFilterModel
import live.dots.ui.models.address.CityCompanyAddressesListItemModel
import live.dots.ui.models.intro.IntroCompositeModel
import live.dots.utils.CirclePagerBottomDecoration
import live.dots.utils.getAddressFormattedName
import live.dots.utils.getMarkerWithBorderIcon
import live.dots.utils.toUserAddress
import live.dots.utils.extensions.clickWithThrottle
import live.dots.utils.extensions.setRoundedCorners
import live.dots.utils.extensions.smoothSnapToPosition
import live.dots.utils.extensions.stylePolygon
import live.dots.utils.helpers.ImageHelper

@AndroidEntryPoint(BaseFragment::class)
class MapFragment : Hilt_MapFragment(R.layout.fragment_map), OnMapReadyCallback, CoroutineScope {
    /**
     * Null until onMapReady; every call made through ?. before that does nothing.
     */
    private var googleMap: GoogleMap? = null
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Assigned only inside locationCallback, so reading it before the first fix throws.
     */
    private lateinit var lastLocation: Location
    /**
     * One-shot flag: showLocation reads it and then resets it to false, so only the next camera
     * move after a handler sets it is animated.
     */
    private var animateCamera = false
    /**
     * While true, location updates are ignored, so the camera is not pulled away from where the
     * user moved it. The camera-move-started listener sets it to true; the geo button, a filter
     * click and onPause set it back to false.
     */
    private var showMarker = false

    /**
     * Latitude and longitude remembered before navigating away, so that onMapReady on a recreated
     * view can recentre there.
     */
    private var currentAddress: Pair<Double, Double>? = null
    /**
     * Read from the arguments; onMapReady uses it only when neither a city centre nor a remembered
     * position is available.
     */
    private var isFromCompaniesList = false

    private lateinit var adapter: RendererRecyclerViewAdapter

    /**
     * Stores the latest reverse-geocode result. If the company carousel is open, its items are
     * rebuilt so that each card recomputes its distance against the new position. Details for the
     * result are then loaded in a coroutine.
     */
    private fun setResponseLocation(value: ReverseGeocodingResponse?) {
        responseLocation = value
        if (selectedCompaniesAddresses.isNotEmpty()) {
            companiesAddressesAdapter.setItems(
                mutableListOf(
                    IntroCompositeModel(
                        selectedCompaniesAddresses.map { companiesAddress ->
                            CityCompanyAddressesListItemModel(companiesAddress)
                        })
                )
            )
            companiesAddressesAdapter.notifyDataSetChanged()
        }
        launch {
            loadResponseLocationDetails(value)
        }
    }

    /**
     * The latest geocode result; the confirm and address-edit handlers return early while it is
     * null.
     */
    private var responseLocation: ReverseGeocodingResponse? = null

    /**
     * The saved address chosen through a filter chip. It is cleared whenever the camera starts
     * moving, so createAddress then builds the address from geocoded data.
     */
    private var selectedAddress: UserAddress? = null
    internal var selectedCompanyAddress: CityCompanyAddress? = null

    private var _binding: FragmentMapBinding? = null
    /**
     * Throws if it is read while _binding is null, so it is only usable after onCreateView.
     */
    private val binding get() = _binding!!

    /**
     * Created in onMapReady; the camera-idle listener and resolveCityCompanyAddresses depend on it
     * having been assigned.
     */
    private lateinit var clusterManager: ClusterManager<DotsClusterItem>

    @Inject
    lateinit var analyticManager: AnalyticManager

    @Inject
    lateinit var localStorageService: LocalStorageService

    @Inject
    lateinit var imageHelper: ImageHelper

    internal val viewModel: MapViewModel by viewModels()

    /**
     * Coroutines launched through this fragment run on the main dispatcher under a supervisor job,
     * so a failing child does not cancel its siblings; onDestroy cancels the whole job.
     */
    private val job: CompletableJob = SupervisorJob()
    private val dispatcher: MainCoroutineDispatcher = Dispatchers.Main

    override val coroutineContext: CoroutineContext
        get() = dispatcher + job

    /**
     * Divisor for the miles label: for example, 3218.688 m / 1609.344 = 2.0 miles.
     */
    private val METERS_IN_MILE = 1609.344
    /**
     * One-shot suppression: the camera-move-started listener clears the view-model filters unless
     * a filter click has just set this to false, and it then always resets the flag to true.
     */
    private var clearFilters = true
    /**
     * When true, onResume requests the permission once and then clears the flag. Any arguments
     * bundle sets it to false. Sending the user to the settings screen sets it to true again, so
     * the permission is re-checked on return.
     */
    private var shouldTrackUserLocation = true
    /**
     * Addresses currently shown in the carousel; a tap on the map empties it.
     */
    internal var selectedCompaniesAddresses = listOf<CityCompanyAddress>()

    /**
     * The setter animates only on a change: going from 14 to 15 animates the camera, while setting
     * 14 again does nothing. showLocation reads the current value to build its camera position.
     */
    private var zoom: Float = 14f
        set(value) {
            if (field != value) {
                field = value
                googleMap?.animateCamera(CameraUpdateFactory.zoomTo(value))
            }
        }

    /**
     * High-accuracy updates every 5 * 1000 ms; the same request is passed to the settings check,
     * so the check matches what is then requested.
     */
    private val locationRequest = LocationRequest()
        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        .setInterval(5 * 1000)
        .setFastestInterval(5 * 1000)

    /**
     * Each fix is remembered and recentres the camera unless showMarker is set. The !! on
     * lastLocation throws if a result carries no location.
     */
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            if (showMarker) return
            lastLocation = locationResult.lastLocation!!
            currentAddress = Pair(lastLocation.latitude, lastLocation.longitude)
            showLocation(
                lastLocation.latitude,
                lastLocation.longitude
            )
        }
    }

    /**
     * Set from the city-list fragment result; onMapReady gives it priority over any other starting
     * position.
     */
    internal var cityCenter: Position? = null

    /**
     * Receives the fine-location permission answer: a grant moves on to the GPS settings check,
     * and a denial logs the event and shows the denied-permission alert.
     */
    private val requestPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            if (isGranted) {
                analyticManager.logEvent(AnalyticEvent.TapOnLocationTrackingAllowed)
                checkEnableGpsAndStartLocationUpdates()
            } else {
                analyticManager.logEvent(AnalyticEvent.TapOnLocationTrackingDenied)
                launch {
                    showDeniedPermissionAlert()
                }
            }
        }

    /**
     * Receives the outcome of the settings resolution dialog: RESULT_OK starts location updates,
     * and any other result shows the GPS alert.
     */
    private val sender =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                requestCurrentLocation()
                requestCurrentLocation()
            } else {
                showDeniedGpsAlert()
            }
        }

    /**
     * Records that the first map launch is done and then goes to the city list, with the back
     * button hidden because onNegativeButtonClick passes false.
     */
    internal suspend fun checkIsMonoCityAndResolveNavigation() {
        localStorageService.setIsFirstMapScreenLaunch(false)
        val isMonoCity = viewModel.isMonoCity()
        val monoCityId = viewModel.getMonoCityId()
        onNegativeButtonClick(isMonoCity, monoCityId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentMapBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * mapView.onCreate must run before getMapAsync. The adapters are created before the flows are
     * observed, because the observers write into them. fusedLocationClient is assigned here,
     * before onResume can reach requestCurrentLocation.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        analyticManager.logEvent(event = AnalyticEvent.ViewUserMap)
        binding.mapView.onCreate(savedInstanceState)
        binding.mapView.getMapAsync(this)
        binding.mapView.visibility = View.VISIBLE
        setupView()
        setupRecyclerview()
        setupObserving()
        setupListeners()
        viewModel.getUserAddresses()
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext())
        // Any arguments bundle disables automatic tracking, even one without the key, in which
        // case getBoolean returns false.
        arguments?.let {
            isFromCompaniesList = it.getBoolean(ARG_IS_FROM_COMPANIES_LIST)
            shouldTrackUserLocation = false
        }
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity?.window?.statusBarColor = appThemeHelper.getStatusBarBackgroundColor()
    }

    /**
     * Applies theme colours and initial content. The toolbar back button is hidden for a mono
     * city, once the coroutine has the answer.
     */
    private fun setupView() {
        binding.companyAddressesView.isVisible = false
        binding.containerLayout.setPadding(0, 0, 0, 0)
        // The address text starts empty and is filled by the first geocode or camera-idle event.
        binding.addressToolbar.setAddressText("")
        binding.addressToolbar.setDetailsImage(R.drawable.ic_note_black)
        binding.addressToolbar.setBackImage(R.drawable.ic_city_list)
        launch {
            val isMonoCity = viewModel.isMonoCity()
            binding.addressToolbar.setIsBtnBackVisible(!isMonoCity)
        }
        binding.button.setText(res.getString(R.string.map_btn_here))
        binding.containerLayout.setBackgroundColor(appThemeHelper.getBackgroundColor())
        binding.recyclerviewAddresses.setBackgroundColor(appThemeHelper.getBackgroundColor())
        binding.toolbarContainer.setBackgroundColor(appThemeHelper.getBackgroundColor())
        binding.dividerView.setBackgroundColor(appThemeHelper.getStrokeColor())

        // Only the light theme gets ic_geo; every other mode uses the dark icon.
        val resId = when (appThemeHelper.getAppTheme()) {
            AppThemeMode.LightMode -> R.drawable.ic_geo
            else -> R.drawable.ic_geo_dark
        }
        binding.imgGeo.setImageResource(resId)

        binding.marker.setImageDrawable(
            getMarkerWithBorderIcon(
                requireContext(),
                appThemeHelper.getAccentColor()
            )
        )

        binding.layoutSkeleton.skeleton.setBackgroundColor(appThemeHelper.getBackgroundColor())
        binding.layoutSkeleton.toolbarViewSkeleton.setBackgroundColor(appThemeHelper.getBlockColor())
        binding.layoutSkeleton.buttonViewSkeleton.setBackgroundColor(appThemeHelper.getBlockColor())

    }

    /**
     * Each list pairs a composite parent renderer with a nested child renderer: the address list
     * renders IntroCompositeModel rows holding AddressFilterModel chips, and the company list
     * renders IntroCompositeModel rows holding CityCompanyAddressesListItemModel cards.
     */
    private fun setupRecyclerview() {
        binding.recyclerviewAddresses.layoutManager = LinearLayoutManager(requireContext())
        adapter = RendererRecyclerViewAdapter()
        binding.recyclerviewAddresses.adapter = adapter
        adapter.registerRenderer(
            createAddressFiltersParentRenderer().registerRenderer(createAddressFiltersRenderer())
        )

        binding.companyAddressesRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        companiesAddressesAdapter = RendererRecyclerViewAdapter()
        binding.companyAddressesRecyclerView.adapter = companiesAddressesAdapter
        companiesAddressesAdapter.registerRenderer(
            createCompaniesAddressesParentRenderer()
                .registerRenderer(createCompanyAddressRenderer())
        )
    }

    /**
     * The toolbar back button goes to the city list, and both the details icon and the address
     * text open manual address editing.
     */
    private fun setupListeners() {
        binding.addressToolbar.also {
            it.setOnBackClick {
                navigateToCityList()
            }
            it.setOnDetailsClick {
                analyticManager.logEvent(AnalyticEvent.TapEnterAddressManually)
                navigateToAddressEditFragment()
            }
            it.setOnAddressClick {
                analyticManager.logEvent(AnalyticEvent.TapEnterAddressManually)
                navigateToAddressEditFragment()
            }
        }
        binding.button.setOnClick {
            handleButtonConfirmClick()
        }

        // Throttled. It resets showMarker so the next fix may recentre the camera, and sets
        // animateCamera so that this move is animated.
        binding.imgGeo.clickWithThrottle {
            showMarker = false
            animateCamera = true
            analyticManager.logEvent(AnalyticEvent.TapUserGeo)
            checkLocationPermission()
        }
    }

    /**
     * Every flow is collected in the view lifecycle scope, so collection stops when the view is
     * destroyed.
     */
    private fun setupObserving() {
        viewModel.viewState.onEach { state ->
            if (state is ViewState.Data) {
                // Data replaces the whole chip list; an empty list hides the list view.
                binding.recyclerviewAddresses.isGone = state.data.isEmpty()
                adapter.setItems(state.data)
                adapter.notifyDataSetChanged()
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // A non-null pair of (city updated, mono company in city) navigates to the company list.
        viewModel.isUserCityUpdated.onEach { data ->
            if (data != null)
                navigateToCompanyList(
                    isUserCityUpdated = data.first,
                    isMonocompanyInCity = data.second
                )
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // Only a true value loads the company addresses, and only when the current geocode result
        // has a cityId; null and false are ignored.
        viewModel.showCompanyAddressesLocations.onEach {
            if (it == null) return@onEach
            if (!it) return@onEach
            responseLocation?.cityId?.let { cityId ->
                viewModel.getCityCompanyAddresses(cityId = cityId)
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        viewModel.cityCompanyAddresses.onEach {
            if (it == null)
                return@onEach
            resolveCityCompanyAddresses(it)
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // The result bundle must carry a Position under ARG_CITY_CENTER, since the cast to the
        // non-null type fails otherwise.
        setFragmentResultListener(CITY_CENTER) { _, resultBundle ->
            cityCenter = resultBundle.getSerializable(ARG_CITY_CENTER) as Position
            launch {
                handleCityCenterSelected()
            }
        }
    }

    /**
     * Sets the city zoom, which animates if it differs, draws the city polygon, then adds one
     * marker and one polygon per company, and finally calls cluster() so the added items are
     * grouped and rendered. It needs onMapReady to have run, because clusterManager is lateinit.
     */
    private fun resolveCityCompanyAddresses(cityCompanyAddresses: CityCompanyAddresses) {
        zoom = cityCompanyAddresses.city.mapZoomMobile
        addPolygon(cityCompanyAddresses.city)
        cityCompanyAddresses.companyAddresses.forEach {
            addMarker(it)
            addPolygon(it)
        }
        clusterManager.cluster()
    }

    /**
     * The city outline is always drawn, styled with the theme accent and polygon colours; if the
     * map is not ready, nothing is drawn.
     */
    private fun addPolygon(address: CompanyAddressesCity) {
        val polygonList = address.polygon.map { LatLng(it.latitude, it.longitude) }
        val polygonOptions = PolygonOptions().clickable(false).addAll(polygonList)
        googleMap?.addPolygon(polygonOptions)?.stylePolygon(
            appThemeHelper.getAccentColor(),
            appThemeHelper.getPolygonColor()
        )
    }

    /**
     * Companies flagged polygonStandard get no outline of their own; otherwise polygon must be
     * non-null, or the !! throws.
     */
    private fun addPolygon(address: CityCompanyAddress) {
        if (address.polygonStandard) return
        val polygonList = address.polygon!!.map { LatLng(it.latitude, it.longitude) }
        val polygonOptions = PolygonOptions().clickable(false).addAll(polygonList)
        googleMap?.addPolygon(polygonOptions)?.stylePolygon(
            appThemeHelper.getAccentColor(),
            appThemeHelper.getPolygonColor()
        )
    }

    /**
     * The item carries the whole address object, so the cluster click listeners read it back
     * through it.address; the snippet is empty.
     */
    private fun addMarker(address: CityCompanyAddress) {
        val item = DotsClusterItem(
            address.location.latitude,
            address.location.longitude,
            address.address, "", address
        )
        clusterManager.addItem(item)
    }

    /**
     * Out of zone with a city id shows the popup first, whatever the city support. For example,
     * isInDeliveryZone=false and cityId "7" gives the popup. In zone with a supported city, status
     * 1 saves the address and any other status shows the unavailable dialog. In zone with
     * isCitySupported=true but cityId=null falls to the last branch, which disables the button.
     */
    private fun handleButtonConfirmClick() = launch {
        val response = responseLocation ?: return@launch
        analyticManager.logEvent(AnalyticEvent.TapLocationConfirmationButton)

        val address = createAddress(response)
        val cityId = response.cityId

        if (!response.isInDeliveryZone && cityId != null) {
            showUnavailableDeliveryByAddressPopup(address, cityId, response.cityMonoCompanyId)
        } else if (response.isCitySupported && cityId != null) {
            val city = viewModel.getCityById(cityId)
            when (city.status) {
                1 -> {
                    viewModel.saveUserAddress(
                        address,
                        cityId,
                        response.cityMonoCompanyId
                    )
                }
                else -> {
                    BaseDialogFragment(
                        context = requireContext(),
                        title = res.getString(
                            R.string.service_temporary_unavailable
                        ),
                        description = res.getString(
                            R.string.service_unavailable_description
                        ),
                        leftButtonTitle = res.getString(R.string.general_close),
                        rightButtonTitle = null,
                        onLeftBtnClick = { dialog, _ ->
                            dialog.dismiss()
                        },
                        onRightBtnClick = null
                    ).show()
                }
            }
        } else {
            binding.button.setButtonEnabled(isEnabled = false)
            showCityUnavailableDialog()
        }
    }

    /**
     * A chip-selected address is reused, and its inCityPolygon is overwritten with the zone
     * result. Otherwise a new address is built from the geocoded city, street and house at the
     * camera target, which requires the map to be ready because of the !!.
     */
    private fun createAddress(response: ReverseGeocodingResponse): UserAddress {
        return selectedAddress?.also {
            it.inCityPolygon = response.isInDeliveryZone
        } ?: response.geocodedAddress.run {
            UserAddress(
                "0", null, 0, response.cityId ?: "",
                this.cityName,
                this.street,
                this.house, null, null, null,
                Position(
                    latitude = googleMap?.cameraPosition?.target?.latitude!!,
                    longitude = googleMap?.cameraPosition?.target?.longitude!!
                ),
                response.isInDeliveryZone
            )
        }
    }

    /**
     * After binding, it scrolls the chip strip so that the first selected chip snaps into view,
     * reading the current view state directly. When no chip is selected, the scroll is left as it
     * is.
     */
    private fun createAddressFiltersParentRenderer():
            CompositeViewRenderer<IntroCompositeModel, ViewFinder> {
        return CompositeViewRenderer<IntroCompositeModel, ViewFinder>(
            R.layout.item_filters,
            R.id.recycler_view,
            IntroCompositeModel::class.java
        ) { _, finder, _ ->
            (viewModel.viewState.value as? ViewState.Data<List<ViewModel>>)?.data?.let {
                // The index counts chips across all composite models in the state, flattened in
                // order.
                val addresses = it.filterIsInstance<IntroCompositeModel>()
                    .flatMap { compositeModel -> compositeModel.items }.filterIsInstance<AddressFilterModel>()
                val index = addresses.indexOfFirst { address -> address.selected }
                if (index == -1) return@let
                finder.find<RecyclerView>(R.id.recycler_view).smoothSnapToPosition(requireContext(), index)
            }
        }
    }

    /**
     * The label falls back to the formatted street and house when title is null. Binding a
     * selected chip also writes selectedAddress, so rebinding restores the selection.
     */
    private fun createAddressFiltersRenderer(): ViewRenderer<AddressFilterModel, ViewFinder> {
        return ViewRenderer<AddressFilterModel, ViewFinder>(
            R.layout.item_filter,
            AddressFilterModel::class.java
        ) { model, finder, _ ->
            finder.find<DotsFilter>(R.id.filter).apply {
                setText(model.title ?: getAddressFormattedName(res, model.street, model.house))
                if (model.selected) {
                    setSelectedFilter()
                    selectedAddress = model.toUserAddress()
                } else {
                    setUnselectedFilter()
                }
                setOnClickListener {
                    analyticManager.logEvent(AnalyticEvent.SelectExistingUserAddress)
                    onAddressFilterClicked(model)
                }
            }
        }
    }

    /**
     * A snapping pager carousel with circle indicators drawn in the active and inactive colours.
     */
    private fun createCompaniesAddressesParentRenderer():
            CompositeViewRenderer<IntroCompositeModel, ViewFinder> {
        return SnapCompositeViewRenderer(
            layoutId = R.layout.item_pager_companies_addresses,
            id = R.id.recycler_view,
            modelClass = IntroCompositeModel::class.java,
            snapHelper = PagerSnapHelper(),
            onPageSelected = onCompaniesPageSelected,
            itemDecorations = listOf(
                CirclePagerBottomDecoration(
                    pageColor = ContextCompat.getColor(requireContext(), R.color.carousel_active_indicator),
                    itemColor = ContextCompat.getColor(requireContext(), R.color.carousel_inactive_indicator)
                )
            )
        )
    }

    /**
     * Binds one company card: rounded background, logo with a fallback, name, address and distance
     * from the current geocoded point.
     */
    private fun createCompanyAddressRenderer(): ViewRenderer<CityCompanyAddressesListItemModel, ViewFinder> {
        return ViewRenderer<CityCompanyAddressesListItemModel, ViewFinder>(
            R.layout.item_company_address_view,
            CityCompanyAddressesListItemModel::class.java
        ) { model, finder, _ ->
            finder.find<ConstraintLayout>(R.id.companyAddressView).setRoundedCorners(appThemeHelper.getBlockColor())
            finder.find<RoundedImageView>(R.id.companyLogoImageView).also {
                imageHelper.loadLogoImage(it, model.companyLogo) {
                    companyLogoFallback(it)
                }
            }
            finder.find<DotsTextView>(R.id.companyNameLabel).text = model.companyName
            finder.find<DotsTextView>(R.id.companyAddressLabel).text = model.address

            // With no geocoded position, return@also skips the update, so the label keeps whatever
            // text it had before.
            finder.find<DotsTextView>(R.id.companyDistanceLabel).also {
                val currentLocation = Location("")
                val position = responseLocation?.geocodedAddress?.position ?: return@also
                currentLocation.latitude = position.latitude
                currentLocation.longitude = position.longitude

                val companyLocation = Location("")
                companyLocation.latitude = model.location.latitude
                companyLocation.longitude = model.location.longitude

                // distanceTo gives meters as a Float.
                val distance = currentLocation.distanceTo(companyLocation)
                when (viewModel.measurementSystemType) {
                    "international" -> {
                        // Kilometers apply only above 1 km: 2500 m gives plural quantity 2 with
                        // value 2.5, while exactly 1000 m fails the > 1 test and shows 1000
                        // meters.
                        if (distance / 1000 > 1) {
                            val kilometers: Int = (distance / 1000).toInt()
                            it.text = res.getQuantityString(
                                R.plurals.distance_kilometers,
                                kilometers,
                                distance / 1000
                            )
                        } else {
                            it.text = res.getQuantityString(
                                R.plurals.distance_meters,
                                distance.toInt(),
                                distance
                            )
                        }
                    }
                    else -> {
                        // Any other system shows miles: 804.672 m gives plural quantity 0 with
                        // value 0.5.
                        val miles: Int = (distance / METERS_IN_MILE).toInt()
                        it.text = res.getQuantityString(
                            R.plurals.distance_miles,
                            miles,
                            (distance / METERS_IN_MILE)
                        )
                    }
                }
            }
        }
    }

    /**
     * The button stays disabled until showGeocodedAddress enables it again for the new point.
     * clearFilters=false stops the camera move this triggers from clearing the chip just chosen. A
     * chip without a position falls back to the current city centre.
     */
    private fun onAddressFilterClicked(model: AddressFilterModel) {
        binding.button.setButtonEnabled(isEnabled = false)
        viewModel.onAddressFilterClicked(model.id)
        showMarker = false
        clearFilters = false
        binding.addressToolbar.setAddressText(model.title ?: getAddressFormattedName(res, model.street, model.house))
        animateCamera = true
        model.position?.let {
            showLocation(it.latitude, it.longitude)
        } ?: launch { showCurrentCityCenter() }
        selectedAddress = model.toUserAddress()
    }

    /**
     * If the permission is already granted, the callback receives true without a dialog.
     */
    private fun checkLocationPermission() {
        requestPermission.launch(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * A successful check starts location updates; an ApiException from the result is routed by its
     * status code.
     */
    private fun checkEnableGpsAndStartLocationUpdates() {
        val locationSettingsRequest = LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest).build()
        val settingsClient = LocationServices.getSettingsClient(requireContext())
        settingsClient.checkLocationSettings(locationSettingsRequest)
            .addOnCompleteListener {
                try {
                    it.getResult(ApiException::class.java)
                    requestCurrentLocation()
                    requestCurrentLocation()
                } catch (e: ApiException) {
                    handleGoogleApiException(e)
                }
            }
    }

    /**
     * RESOLUTION_REQUIRED opens the system dialog, SETTINGS_CHANGE_UNAVAILABLE shows the GPS
     * alert, and any other code is ignored.
     */
    private fun handleGoogleApiException(exception: ApiException) {
        when (exception.statusCode) {
            LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> startResolution(exception)
            LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> showDeniedGpsAlert()
            else -> return
        }
    }

    /**
     * The cast relies on RESOLUTION_REQUIRED exceptions being resolvable; the dialog's outcome
     * arrives in sender.
     */
    private fun startResolution(exception: ApiException) {
        val resolvableApiException = exception as ResolvableApiException
        val request = IntentSenderRequest.Builder(resolvableApiException.resolution).build()
        sender.launch(request)
    }

    /**
     * The button is disabled while a fix is awaited. Updates arrive on the main looper and
     * continue until onDestroy removes the callback.
     */
    @SuppressLint("MissingPermission")
    private fun requestCurrentLocation() {
        binding.button.setButtonEnabled(isEnabled = false)
        fusedLocationClient.requestLocationUpdates(
            locationRequest,
            locationCallback,
            Looper.getMainLooper()
        )
    }

    /**
     * Sets the zoom limits to 5 through 21 and wires the camera listeners before the cluster
     * manager is created. It ends by choosing the starting position.
     */
    @SuppressLint("PotentialBehaviorOverride")
    override fun onMapReady(map: GoogleMap) {
        map.run {
            googleMap = this
            setupMapStyle()
            setMaxZoomPreference(21f)
            setMinZoomPreference(5f)

            setupGoogleMapListeners(this)

            clusterManager = ClusterManager(requireContext(), this)
            clusterManager.also { cm ->
                cm.setOnClusterClickListener { cluster ->
                    if (cameraPosition.zoom >= 16f) {
                        selectedCompaniesAddresses = cluster.items.map {
                            it.address
                        }
                        binding.companyAddressesView.isVisible = true
                        companiesAddressesAdapter.setItems(
                            mutableListOf(
                                IntroCompositeModel(
                                    selectedCompaniesAddresses.map { companiesAddress ->
                                        CityCompanyAddressesListItemModel(companiesAddress)
                                    })
                            )
                        )
                        companiesAddressesAdapter.notifyDataSetChanged()
                    } else {
                        // The setter animates one zoom step from the map's own zoom (the user may
                        // have pinched); showLocation then re-centres at the new zoom.
                        zoom = cameraPosition.zoom + 1f
                        showLocation(cameraPosition.target.latitude, cameraPosition.target.longitude)
                    }
                    true
                }
                // A single marker opens a one-card carousel.
                cm.setOnClusterItemClickListener {
                    binding.companyAddressesView.isVisible = true
                    selectedCompaniesAddresses = listOf(it.address)
                    companiesAddressesAdapter.setItems(
                        mutableListOf(
                            IntroCompositeModel(
                                selectedCompaniesAddresses.map { companiesAddress ->
                                    CityCompanyAddressesListItemModel(companiesAddress)
                                })
                        )
                    )
                    companiesAddressesAdapter.notifyDataSetChanged()
                    true
                }
                // A tap on empty map closes the carousel and clears both selections.
                setOnMapClickListener {
                    selectedCompanyAddress = null
                    selectedCompaniesAddresses = listOf()
                    binding.companyAddressesView.isVisible = false
                }
            }
            // Marker clicks go to the cluster manager so that its cluster and item listeners fire.
            setOnMarkerClickListener(clusterManager)
            clusterManager.renderer = DotsClusterRenderer(
                context = requireContext(),
                map = this,
                clusterManager = clusterManager,
                appThemeHelper = appThemeHelper
            )
            // Priority: city-list result, then remembered coordinates, then the saved address when
            // arriving from the company list; otherwise the camera stays put until a location fix
            // moves it.
            when {
                cityCenter != null -> {
                    val center = cityCenter!!
                    showLocation(latitude = center.latitude, longitude = center.longitude)
                }
                currentAddress != null -> {
                    currentAddress?.let {
                        showLocation(latitude = it.first, longitude = it.second)
                    }
                }
                isFromCompaniesList -> {
                    showSavedUserAddress()
                }
            }
        }
    }

    /**
     * Only dark mode loads the raw style; every other theme keeps the default map look.
     */
    private fun setupMapStyle() {
        if (appThemeHelper.getAppTheme() == AppThemeMode.DarkMode)
            googleMap?.setMapStyle(
                MapStyleOptions.loadRawResourceStyle(
                    requireContext(),
                    R.raw.map_dark_mode
                )
            )
        binding.mapView.visibility = View.VISIBLE
    }

    /**
     * The saved address becomes the selection; if it has no position, the current city centre is
     * shown instead.
     */
    private fun showSavedUserAddress() = launch {
        val address = viewModel.getSavedUserAddress()
        selectedAddress = address
        address?.position?.let {
            showLocation(latitude = it.latitude, longitude = it.longitude)
        } ?: showCurrentCityCenter()
    }

    /**
     * If the city has no centre coordinates, the camera does not move.
     */
    private suspend fun showCurrentCityCenter() {
        val cityId = viewModel.getCurrentCityId()
        val position = viewModel.getCenterCoordinatesOfCurrentCity(cityId) ?: return
        showLocation(position.latitude, position.longitude)
    }

    /**
     * Trace: the geo button resets showMarker, a fix calls showLocation, move-started sets
     * showMarker to true with the marker hidden, and idle shows the marker. Later fixes are then
     * ignored, so the camera follows the device only once per reset.
     */
    @SuppressLint("PotentialBehaviorOverride")
    private fun setupGoogleMapListeners(googleMap: GoogleMap) {
        // On idle, clusters are re-rendered, a loading text is shown while details for the new
        // target load, and the marker visibility follows showMarker.
        googleMap.setOnCameraIdleListener {
            clusterManager.onCameraIdle()
            binding.addressToolbar.setAddressText(res.getString(R.string.location_loading_text))
            launch {
                loadCameraIdleDetails(googleMap = googleMap)
            }
            binding.marker.isVisible = showMarker
        }
        googleMap.setOnCameraMoveStartedListener {
            with(binding.marker) {
                if (showMarker) {
                    isVisible = true
                } else {
                    showMarker = true
                    isVisible = false
                }
            }
            // Every camera move drops the chip selection, and also the view-model filters unless
            // suppressed once.
            selectedAddress = null
            if (clearFilters) viewModel.clearFilters()
            clearFilters = true
        }
    }

    /**
     * Uses the current zoom value. The move is animated over CAMERA_ANIMATION_DURATION ms when the
     * flag is set and instant otherwise; the flag is then cleared.
     */
    internal fun showLocation(latitude: Double, longitude: Double) {
        val location = LatLng(latitude, longitude)
        val cameraPosition = CameraPosition.Builder().target(location)
            .zoom(zoom).build()
        if (animateCamera) {
            googleMap?.animateCamera(
                CameraUpdateFactory.newCameraPosition(cameraPosition),
                CAMERA_ANIMATION_DURATION,
                null
            )
        } else {
            googleMap?.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
        }
        animateCamera = false
    }

    /**
     * Stores the result, shows its formatted name (empty when null), re-enables the button and
     * fades the skeleton out over 500 ms.
     */
    internal fun showGeocodedAddress(response: ReverseGeocodingResponse?) {
        setResponseLocation(response)
        binding.addressToolbar.setAddressText(
            response?.geocodedAddress?.formattedName ?: ""
        )
        binding.addressToolbar.isVisible = true
        binding.button.setButtonEnabled(isEnabled = true)
        binding.layoutSkeleton.skeleton.animate().alpha(0.0f).setDuration(500).start()
    }

    /**
     * The destination reads these bundle keys.
     */
    private fun navigateToCompanyList(isUserCityUpdated: Boolean, isMonocompanyInCity: Boolean) {
        val args: Bundle = bundleOf(
            "is_user_city_updated" to isUserCityUpdated,
            "is_monocompany" to isMonocompanyInCity
        )
        findNavController().navigate(R.id.mapFragment_toMainCompanyFragment, args)
    }

    /**
     * Remembers the geocoded point so that a recreated map reopens there. The flag controls the
     * back button on the city list and defaults to true for the toolbar button.
     */
    private fun navigateToCityList(isPermissionsGranted: Boolean = true) {
        analyticManager.logEvent(AnalyticEvent.TapMapCityList)
        responseLocation?.geocodedAddress?.position?.let {
            currentAddress = Pair(it.latitude, it.longitude)
        }
        val args: Bundle = bundleOf("should_show_button_back" to isPermissionsGranted)
        findNavController().navigate(R.id.mapFragment_toCityListFragment, args)
    }

    /**
     * Only a supported city with a non-empty id opens the edit screen, with the whole response
     * passed along and its point remembered; otherwise the city-unavailable dialog is shown.
     */
    private fun navigateToAddressEditFragment() {
        val response = responseLocation ?: return
        if (response.isCitySupported && !response.cityId.isNullOrEmpty()) {
            val geocodedAddress = response.geocodedAddress

            currentAddress =
                Pair(
                    geocodedAddress.position.latitude,
                    geocodedAddress.position.longitude
                )

            val bundle = bundleOf("arg_response" to response)
            findNavController().navigate(
                R.id.mapFragment_toAddressEditFragment,
                bundle
            )
        } else {
            showCityUnavailableDialog()
        }
    }

    /**
     * The left button dismisses the popup and saves the address in a coroutine; the right button
     * only dismisses it.
     */
    private fun showUnavailableDeliveryByAddressPopup(
        address: UserAddress,
        cityId: String,
        cityMonoCompanyId: String?
    ) {
        VerticalAlignedDialogFragment(
            context = requireContext(),
            title = res.getString(R.string.delivery_unavailable),
            description = res.getString(R.string.delivery_unavailable_description),
            leftButtonTitle = res.getString(R.string.view_all_companies),
            rightButtonTitle = res.getString(R.string.alert_address_unavailable_neg_btn),
            onLeftBtnClick = { dialog, _ ->
                dialog.dismiss()
                launch {
                    saveUnavailableDeliveryAddress(address, cityId, cityMonoCompanyId)
                }
            },
            onRightBtnClick = { dialog, _ ->
                dialog.dismiss()
            }
        ).show()
    }

    /**
     * A single-button dialog that leads to the city list.
     */
    private fun showCityUnavailableDialog() = launch {
        val isMonoCity = viewModel.isMonoCity()
        val monoCityId = viewModel.getMonoCityId()
        BaseDialogFragment(
            context = requireContext(),
            title = res.getString(R.string.delivery_unavailable),
            description = res.getString(R.string.delivery_unavailable_without_city),
            leftButtonTitle = res.getString(R.string.alert_to_cities_btn),
            rightButtonTitle = null,
            onLeftBtnClick = { dialog, _ ->
                onNegativeButtonClick(isMonoCity, monoCityId)
                dialog.dismiss()
            },
            onRightBtnClick = null
        ).show()
    }

    /**
     * Type 1 marks the permission case for the title and click handlers.
     */
    private fun showDeniedPermissionAlert() = launch {
        val isMonoCity = viewModel.isMonoCity()
        val monoCityId = viewModel.getMonoCityId()
        val positiveTitle: String = getPositiveButtonTitle(1)
        val negativeTitle: String = getNegativeButtonTitle(isMonoCity)
        BaseDialogFragment(
            context = requireContext(),
            title = res.getString(R.string.alert_location_permission_denied_title),
            description = res.getString(R.string.alert_location_permission_denied_rationale_msg),
            leftButtonTitle = positiveTitle,
            rightButtonTitle = negativeTitle,
            onLeftBtnClick = { dialog, _ ->
                onPositiveButtonClick(1)
                dialog.dismiss()
            },
            onRightBtnClick = { dialog, _ ->
                onNegativeButtonClick(isMonoCity, monoCityId)
                dialog.dismiss()
            }
        ).show()
    }

    /**
     * Type 2 marks the GPS case: its positive button reruns the settings check.
     */
    private fun showDeniedGpsAlert() = launch {
        val isMonoCity = viewModel.isMonoCity()
        val monoCityId = viewModel.getMonoCityId()
        val positiveTitle: String = getPositiveButtonTitle(2)
        val negativeTitle: String = getNegativeButtonTitle(isMonoCity)
        BaseDialogFragment(
            context = requireContext(),
            title = res.getString(R.string.alert_location_disabled_title),
            description = res.getString(R.string.alert_location_disabled_rationale_msg),
            leftButtonTitle = positiveTitle,
            rightButtonTitle = negativeTitle,
            onLeftBtnClick = { dialog, _ ->
                onPositiveButtonClick(2)
                dialog.dismiss()
            },
            onRightBtnClick = { dialog, _ ->
                onNegativeButtonClick(isMonoCity, monoCityId)
                dialog.dismiss()
            }
        ).show()
    }

    /**
     * Always goes to the city list with the back button hidden.
     */
    private fun onNegativeButtonClick(isMonoCity: Boolean, monoCityId: String) {
        navigateToCityList(false)
    }

    /**
     * Type 1 asks again when the system allows a rationale. Otherwise it opens the details
     * settings screen for the package in the URI and sets the flag, so onResume re-asks on return.
     */
    private fun onPositiveButtonClick(type: Int) {
        when (type) {
            1 -> {
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    checkLocationPermission()
                } else {
                    shouldTrackUserLocation = true
                    val intent =
                        Intent(
                            ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:live.dots.philadelphia")
                        )
                    startActivity(intent)
                }
            }
            2 -> checkEnableGpsAndStartLocationUpdates()
        }
    }

    /**
     * The settings label is used only for type 1 when no rationale should be shown; type 2 always
     * gets the allow label.
     */
    private fun getPositiveButtonTitle(type: Int): String {
        return if ((!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION))
            && type == 1
        ) res.getString(R.string.alert_to_settings_btn) else res.getString(R.string.alert_allow_btn)
    }

    /**
     * A mono city offers the map label, any other the cities label.
     */
    private fun getNegativeButtonTitle(isMonoCity: Boolean): String {
        return if (isMonoCity) res.getString(R.string.alert_to_map_btn)
        else res.getString(R.string.alert_to_cities_btn)
    }

    /**
     * Launches loading of the centre for the given city id on the main dispatcher.
     */
    private fun showCityCenter(id: String) = launch {
        loadCityCenter(id = id)
    }

    /**
     * Forwards the lifecycle to the MapView, and requests the permission at most once per time the
     * flag is set.
     */
    override fun onResume() {
        super.onResume()
        binding.mapView.onResume()
        if (shouldTrackUserLocation) {
            checkLocationPermission()
            shouldTrackUserLocation = false
        }
    }

    /**
     * Resetting showMarker lets the first fix after resuming recentre the camera.
     */
    override fun onPause() {
        super.onPause()
        binding.mapView.onPause()
        showMarker = false
    }

    override fun onDestroyView() {
        // Each view made anew (on the way back from another screen) has a map of its own.
        binding.mapView.onDestroy()
        super.onDestroyView()
    }

    /**
     * Stops location updates and cancels every coroutine launched through this scope.
     */
    override fun onDestroy() {
        super.onDestroy()
        fusedLocationClient.removeLocationUpdates(locationCallback)
        job.cancel()
    }

    /**
     * Forwards the low-memory signal to the MapView.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        binding.mapView.onLowMemory()
    }

    /**
     * Created in setupRecyclerview; setResponseLocation and the cluster listeners fill it.
     */
    private lateinit var companiesAddressesAdapter: RendererRecyclerViewAdapter

    /**
     * Keys for arguments and fragment results shared with other screens; the camera animation
     * lasts 400 ms.
     */
    companion object {
        const val ARG_CITY_CENTER = "arg_city_center_coordinates"
        const val CITY_CENTER = "city_center"
        const val ARG_IS_FROM_COMPANIES_LIST = "arg_is_from_companies_list"
        private const val CAMERA_ANIMATION_DURATION = 400
    }
}

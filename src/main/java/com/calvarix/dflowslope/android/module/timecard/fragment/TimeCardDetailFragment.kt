/*
 * Shows one time card, either a form for starting a new timer or the live view of a running or
 * paused one, and saves each start, break, resume or stop through TimeCardDetailViewModel. The
 * view model is taken from the parent's scope, so it outlives this fragment and carries data to
 * the authentication and labor comments screens. LiveData observers set up in onCreateView fill
 * the rows, switch the buttons and act on save results. Each button press first goes through a
 * location settings check and a location lookup, then calls createTimeCard or updateTimeCard. A
 * java.util.Timer ticks once a second and posts the running time calculation back through the
 * handler.
 */
package com.calvarix.dflowslope.android.module.timecard.fragment

import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.location.LocationProvider
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.databinding.ChevronIconForBindableFormItemBinding
import com.calvarix.dflowslope.android.databinding.TimeCardCreateTimeCardLayoutBinding
import com.calvarix.dflowslope.android.module.base.fragment.BaseNavHostFragment
import com.calvarix.dflowslope.android.module.base.recyclerview.adapter.SingleTextViewRowAdapter
import com.calvarix.dflowslope.android.module.base.viewitem.SingleTextViewItem
import com.calvarix.dflowslope.android.module.timecard.TimeCardSaveAction
import com.calvarix.dflowslope.android.module.timecard.viewmodel.AddLaborCommentsViewModel
import com.calvarix.dflowslope.android.module.timecard.viewmodel.TimeCardAuthenticationViewModel
import com.calvarix.dflowslope.android.module.timecard.viewmodel.TimeCardDetailViewModel
import com.calvarix.dflowslope.android.util.AndroidVersionUtil
import com.calvarix.dflowslope.android.util.ContractUtil
import com.calvarix.dflowslope.android.util.DLog
import com.calvarix.dflowslope.android.util.HIGH_ACCURACY
import com.calvarix.dflowslope.android.util.DEFAULT_ACCURACY
import com.calvarix.dflowslope.android.util.LOW_ACCURACY
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.contracts.labor.timecard.model.TimeCardData
import com.calvarix.dflowslope.mobile2.bo.explict.MbSelectableBoItem
import com.calvarix.dflowslope.mobile2.module.timecard.TimeCardAction
import com.calvarix.dflowslope.mobile2.module.timecard.view.adapter.MbTimeCardVerifyViewAdapter
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs
import org.threeten.bp.format.DateTimeFormatter

class TimeCardDetailFragment : BaseNavHostFragment() {

    private var _binding: TimeCardCreateTimeCardLayoutBinding? = null
    /**
     * Throws if read while _binding is null, so it is only usable from onCreateView until
     * onDestroy clears it.
     */
    private val binding get() = _binding!!
    lateinit var vm: TimeCardDetailViewModel
    /**
     * Timer cancels its thread for good, so every restart builds a new Timer instead of reusing
     * this one.
     */
    var timer: Timer? = null
    private var timerTask: TimerTask? = null
    private var locationManager: LocationManager? = null
    private var locationListener: LocationListener? = null
    private var cameFromSearch = false
    /**
     * Sent to updateTimeCard when the card already exists. The break, resume and stop buttons set
     * it; the start button leaves it as it is, because in create mode createTimeCard is called and
     * action is not used.
     */
    var action = TimeCardAction.PAUSE
    /**
     * Timer tasks run on the Timer's own thread, so each tick is posted here to run on the thread
     * that built the fragment, where vm is read and updated.
     */
    val handler: Handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to parent and not to this fragment, so the same instance is shared with the
        // sibling fragments that read or clear it below.
        vm = ViewModelProviders.of(parent).get(TimeCardDetailViewModel::class.java)
        // A missing arguments bundle or a missing key both leave cameFromSearch false.
        if(arguments != null && requireArguments().getBoolean("cameFromSearch")) {
            cameFromSearch = true
        }

        checkLocationPermission()
    }
    /**
     * Picks the title and the initial fetch from vm.createMode. A new card loads its form; an
     * existing one loads its current state, which then reaches the observers registered in
     * onCreateView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        parent.title = if(vm.createMode) getString(R.string.time_card_start_new_timer) else getString(
            R.string.time_card_active_timer
        )
        parent.fragTag = TAGNAMES.TimeCardFragment.name
        parent.menuItemId = R.id.punchClockFragment
        setupBasicObservables(vm, parent)
        parent.toggleBottomNav(false)
        setupBottomNav()
        vm.loading.value = false
        if (vm.createMode) {
            vm.fetchTimeCardCreateForm()
        } else {
            vm.fetchTimeCard()
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = TimeCardCreateTimeCardLayoutBinding.inflate(inflater, container, false)
        val v = binding.root
        changeFragmentTheme(R.color.timecard_module, R.color.timecard_module_dark)
        // LiveData gives its latest value to each new observer, so the value is set back to null
        // after handling. Without that, recreating the view would run the same navigation a second
        // time.
        vm.saveSuccessful.observe(viewLifecycleOwner) {
            if(view != null && it != null){
                when(it){
                    TimeCardSaveAction.GO_TO_PREVIOUS_SCREEN -> {
                        // Coming from search, it goes straight to the punch clock screen rather
                        // than back to the search screen.
                        if (cameFromSearch) {
                            parent.navController.navigate(R.id.punchClockFragment)
                        } else {
                            parent.navController.popBackStack()
                        }
                    }
                    TimeCardSaveAction.GO_TO_AUTH_SCREEN -> {
                        // Every field is copied into the authentication view model before
                        // vm.clearViewModel runs, since clearing first would hand over empty
                        // values.
                        val timeCardAuthViewModel = ViewModelProviders.of(parent)
                            .get(TimeCardAuthenticationViewModel::class.java)
                        timeCardAuthViewModel.apply {
                            clearViewModel()
                            workers.value = vm.workers.value
                            job.value = vm.job.value
                            allCostCodes.value = vm.allCostCodes.value
                            timerTzOffset = vm.timerTzOffset
                            geoPoint = vm.geoPoint
                            uuid = vm.uuid
                            timerStart = vm.timerStart
                        }
                        vm.clearViewModel()
                        parent.navController.navigate(R.id.timeCardAuthenticationFragment)
                    }
                    TimeCardSaveAction.GO_TO_UPDATE_COMMENTS -> {
                        val viewModel = ViewModelProviders.of(parent).get(
                            AddLaborCommentsViewModel::class.java
                        )
                        // The pending model is copied out and replaced with a fresh adapter, so a
                        // later save starts with no leftover comment data.
                        viewModel.serverModel = vm.needsCommentsModel.copy()
                        vm.needsCommentsModel = MbTimeCardVerifyViewAdapter()
                        // The second model is optional and is passed on only when present.
                        if(vm.needsCommentsModelSecond != null) {
                            viewModel.serverModelSecond = vm.needsCommentsModelSecond!!.copy()
                            vm.needsCommentsModelSecond = null
                        }
                        parent.navController.navigate(
                            R.id.addLaborCommentsFragment
                        )
                        parent.showToast(getString(
                            R.string.time_card_labor_entry_updated
                        ))
                    }
                }

                vm.saveSuccessful.value = null
            }
        }
        val workerRecyclerView = ContractUtil.makeStandardRecyclerView(binding.timeCardCreateWorkerNames, parent)
        val workerRecyclerViewAdapter = SingleTextViewRowAdapter()
        workerRecyclerView.adapter = workerRecyclerViewAdapter
        vm.workers.observe(viewLifecycleOwner){
            if(view != null && it != null){
                if(it.isNotEmpty()){
                    // Each employee becomes one text row showing only employeeName.
                    workerRecyclerViewAdapter.addItems(it.map { employee -> SingleTextViewItem(employee.employeeName)})
                } else {
                    workerRecyclerViewAdapter.addItems(emptyList())
                }
            }
        }
        vm.job.observe(viewLifecycleOwner){
            if(view != null && it != null){
                // The job row is read-only here, so its chevron is hidden after the name is filled
                // in.
                val jobBinding = binding.timeCardCreateJobNameRow
                jobBinding.titleLayout.formItemTitleLabel.text = getString(R.string.time_card_create_job_text)
                jobBinding.matClickableRowTextView.text = it.name
                val chevron = ChevronIconForBindableFormItemBinding.bind(
                    jobBinding.root
                )
                chevron.formItemRowChevron.visibility = View.GONE
            }
        }
        vm.timeCardStatus.observe(viewLifecycleOwner){
            if(view != null && it != null){
                toggleButtons(binding, it)
                // Only IS_PAUSED shows the on-break header; every other status shows on the clock.
                binding.timeCardRunningTimerRowHeader.centeredMatClickableRowTextView.text = when(it){
                    TimeCardData.TimerStatus.IS_PAUSED -> getString(R.string.time_card_status_on_break)
                    else -> getString(R.string.time_card_status_on_the_clock)
                }

            }
        }
        // Create mode lets the user pick a cost code from a spinner and hides the timer area. An
        // existing card shows a fixed cost code row and the running and start times instead.
        if(vm.createMode){
            val costCodeSelectorBinding = binding.timeCardCreateCostCodeSelector
            costCodeSelectorBinding.root.visibility = View.VISIBLE
            costCodeSelectorBinding.titleLayout.formItemTitleLabel.text = getString(R.string.time_card_cost_code)
            val spinner = costCodeSelectorBinding.materialFormItemSpinnerRowSpinner
            val spinnerAdapter = ArrayAdapter<MbSelectableBoItem>(
                parent,
                R.layout.spinner_textview_layout
            )
            spinnerAdapter.addAll(emptyList())
            spinner.adapter = spinnerAdapter
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                // Marks as selected every cost code whose id matches the chosen item and clears
                // the flag on all the rest, so the list the view model saves has a single choice
                // unless ids repeat.
                override fun onItemSelected(
                    av: AdapterView<*>?,
                    selected: View?,
                    position: Int,
                    id: Long
                ) {
                    // Returns early on a null or empty list, leaving the flags untouched.
                    if(vm.allCostCodes.value == null || vm.allCostCodes.value!!.isEmpty()){
                        return
                    }
                    val codes = vm.allCostCodes.value!!
                    val chosenItem = spinnerAdapter.getItem(position)!!
                    for (i in 0 until codes.size) {
                        if (chosenItem.id == codes[i].id) {
                            codes[i].isSelected = true
                        }else{
                            codes[i].isSelected = false
                        }
                    }
                }

                override fun onNothingSelected(av: AdapterView<*>?) {
                    // Nothing to do
                }
            }
            // Rebuilds the spinner from the latest list and selects the last item already flagged,
            // or index 0 if none is. For flags [false, true, true] selectedIdx ends at 2.
            // setSelection then fires onItemSelected, which rewrites the flags to match that one
            // item.
            vm.allCostCodes.observe(viewLifecycleOwner){
                if(it != null && view != null){
                    spinnerAdapter.clear()
                    spinnerAdapter.addAll(it)
                    var selectedIdx = 0
                    for (i in it.indices) {
                        if (it[i].isSelected) {
                            selectedIdx = i
                        }
                    }

                    spinner.setSelection(selectedIdx)
                }
            }
            binding.timeCardCreateCostCodeNameRow.formItemRowContentLayout.visibility = View.GONE
            binding.timeCardTimerTimeLayout.visibility = View.GONE

        } else {
            val costCodeNameBinding = binding.timeCardCreateCostCodeNameRow
            costCodeNameBinding.formItemRowContentLayout.visibility = View.VISIBLE
            costCodeNameBinding.titleLayout.formItemTitleLabel.text = getString(R.string.time_card_cost_code)
            val chevron = ChevronIconForBindableFormItemBinding.bind(
                costCodeNameBinding.root
            )
            chevron.formItemRowChevron.visibility = View.GONE
            vm.allCostCodes.observe(viewLifecycleOwner){
                if(it != null && view != null){
                    if(it.isNotEmpty()){
                        // Only the first cost code is shown, even when the list holds more than
                        // one.
                        costCodeNameBinding.matClickableRowTextView.text = it.first().name
                    }
                }
            }
            binding.timeCardTimerTimeLayout.visibility = View.VISIBLE
            val startTimeBinding = binding.timeCardStartTimeRow
            startTimeBinding.titleLayout.formItemTitleLabel.text = getString(R.string.label_start_time)
            val chevron1 = ChevronIconForBindableFormItemBinding.bind(
                startTimeBinding.root
            )
            chevron1.formItemRowChevron.visibility = View.GONE
            vm.startTime.observe(viewLifecycleOwner){
                if(it != null && view != null) {
                    // "hh:mm a" gives 12-hour time with an AM/PM marker, for example 02:05 PM.
                    startTimeBinding.matClickableRowTextView.text = it.format(DateTimeFormatter.ofPattern(
                        "hh:mm a"
                    ))
                }
            }
            // A new start time cancels any ticking timer and schedules a fresh one, so two timers
            // never update the running time together.
            vm.currentTimerStartTime.observe(viewLifecycleOwner){
                if(it != null && view != null) {
                    timer?.cancel()
                    timer = Timer()
                    startTimer()
                }
            }
            vm.runningTimeText.observe(viewLifecycleOwner){
                if(it != null && view != null){
                    binding.timeCardRunningTimerRow.text = it
                }
            }
            vm.accumulatedTimeText.observe(viewLifecycleOwner){
                if(it != null && view != null){
                    binding.timeCardAccumulatedTimeLayout.visibility = View.VISIBLE
                    binding.timeCardAccumulatedTimerRow.text = it
                    binding.timeCardAccumulatedTimerRowHeader.centeredMatClickableRowTextView.apply {
                        text = getString(R.string.time_card_status_on_the_clock)
                        setTextColor(ContextCompat.getColor(this@TimeCardDetailFragment.parent, R.color.material_header_text))
                    }
                }
            }
            binding.timeCardCreateCostCodeSelector.spinnerFormItemRowContentLayout.visibility = View.GONE
        }
        return v
    }

    /**
     * The timer is stopped while the screen is not showing; onResume starts it again.
     */
    override fun onPause() {
        super.onPause()
        timer?.cancel()
        timer= null
    }

    override fun onResume() {
        // The timer restarts only once a start time is known, so a card that is not yet started
        // does not tick.
        if (vm.currentTimerStartTime.value != null) {
            timer?.cancel()
            timer = Timer()
            startTimer()
        }
        super.onResume()
    }

    private fun startTimer() {
        initializeTimer()
        // The first tick comes after 100 ms, then one every 1000 ms. initializeTimer must run
        // first, because a TimerTask that has been scheduled once cannot be scheduled again.
        timer!!.schedule(timerTask, 100L, 1000L)
    }

    private fun initializeTimer() {
        timerTask = object : TimerTask() {
            override fun run() {
                handler.post {
                    // Checked again on each tick, since the start time may have been cleared after
                    // the timer was scheduled.
                    if (vm.currentTimerStartTime.value != null) {
                        vm.calculateRunningTime()
                    }
                }
            }
        }
    }

    /**
     * Shows only the buttons that fit the status: paused shows restart and stop, running shows
     * break and stop, and any other status shows only start. Listeners are reassigned on each
     * status change, and every button leads into setUpLocationClient.
     */
    private fun toggleButtons(binding: TimeCardCreateTimeCardLayoutBinding, status: TimeCardData.TimerStatus){
        val startTimerBtn = binding.timeCardStartButton
        val restartTimerBtn = binding.timeCardRestartButton
        val breakTimerBtn = binding.timeCardBreakButton
        val stopTimerBtn = binding.timeCardStopButton

        when(status){
            TimeCardData.TimerStatus.IS_PAUSED -> {
                startTimerBtn.visibility = View.GONE
                restartTimerBtn.visibility = View.VISIBLE
                breakTimerBtn.visibility = View.GONE
                stopTimerBtn.visibility = View.VISIBLE
            }
            TimeCardData.TimerStatus.RUNNING -> {
                startTimerBtn.visibility = View.GONE
                restartTimerBtn.visibility = View.GONE
                breakTimerBtn.visibility = View.VISIBLE
                stopTimerBtn.visibility = View.VISIBLE
            }
            else -> {
                startTimerBtn.visibility = View.VISIBLE
                restartTimerBtn.visibility = View.GONE
                breakTimerBtn.visibility = View.GONE
                stopTimerBtn.visibility = View.GONE
            }
        }
        startTimerBtn.setOnClickListener { setUpLocationClient() }
        breakTimerBtn.setOnClickListener {
            action = TimeCardAction.PAUSE
            setUpLocationClient()
        }
        restartTimerBtn.setOnClickListener {
            action = TimeCardAction.RESUME
            setUpLocationClient()
        }
        stopTimerBtn.setOnClickListener {
            action = TimeCardAction.STOP
            setUpLocationClient()
        }
    }

    private fun checkLocationPermission() {
        // Asks for coarse or fine location access as soon as the fragment is created, before any
        // button can be pressed.
        AndroidVersionUtil.checkCoarseOrFineLocationPermission(parent.tagName, parent, true, false)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 123 with a non-empty result is handled. If the first permission is
        // denied, the screen is closed and a toast says location is required.
        if(123 == requestCode && grantResults.isNotEmpty()){
            if (grantResults.first() == PackageManager.PERMISSION_DENIED) {
                parent.navController.popBackStack()
                parent.showToast("Location services must be enabled in order to use Virtual Time Card")
            }
        }
    }

    /**
     * Turns loading on, then checks the device location settings against high, default and low
     * accuracy requests. If the settings check fails, the save still goes ahead with no geo point.
     * If it passes, a recent last known location is used, or else live updates are requested.
     * Every successful branch ends in createTimeCard or updateTimeCard.
     */
    private fun setUpLocationClient() {
        vm.loading.value = true
        val highAccuracyRequest = LocationRequest()
        highAccuracyRequest.priority = HIGH_ACCURACY
        val defaultAccuracyRequest = LocationRequest()
        defaultAccuracyRequest.priority = DEFAULT_ACCURACY
        val lowAccuracyRequest = LocationRequest()
        lowAccuracyRequest.priority = LOW_ACCURACY
        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(highAccuracyRequest)
            .addLocationRequest(defaultAccuracyRequest)
            .addLocationRequest(lowAccuracyRequest)
        val client = LocationServices.getSettingsClient(parent)
        val task = client.checkLocationSettings(builder.build())
        task.addOnCompleteListener { task ->
            try {
                // throws ApiException when the location settings are not satisfied
                task.getResult(ApiException::class.java)

                // Inside this block the LocationManager is fetched and the listener built before
                // either is used. Both are kept in fields so locationChanged and onDestroyView can
                // remove the updates later.
                if (parent != null) {
                    locationManager =
                        parent.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                    locationListener = object : LocationListener {
                        override fun onLocationChanged(location: Location) {
                            locationChanged(location)
                        }

                        // When a provider reports out of service or temporarily unavailable,
                        // updates stop and the save runs without waiting for a fix.
                        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
                            if (status == LocationProvider.OUT_OF_SERVICE || status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
                                DLog.i(parent.fragTag, "Status changed or network not available")
                                locationManager?.removeUpdates(this)
                                vm.loading.value = false
                                if(vm.createMode){
                                    vm.createTimeCard()
                                } else {
                                    vm.updateTimeCard(action)
                                }
                            }
                        }

                        override fun onProviderEnabled(provider: String) {}
                        override fun onProviderDisabled(provider: String) {}
                    }
                    DLog.i(parent.fragTag, "Attempting to use last known location")
                    try {

                        // The network fix is tried first and the GPS fix only if the network one
                        // is missing or older than 15 minutes. A stale network fix is replaced by
                        // the GPS lookup.
                        val now = Date().time
                        var usedLatestLocation = false
                        var latestLocation = locationManager!!.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                        if(latestLocation != null && isLocationRecent(now, latestLocation.time)){
                            usedLatestLocation = true
                        }
                        if(!usedLatestLocation){
                            latestLocation = locationManager!!.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                            if(latestLocation != null && isLocationRecent(now, latestLocation.time)){
                                usedLatestLocation = true
                            }
                        }
                        // A recent cached fix saves at once, with no live update request.
                        if(usedLatestLocation && latestLocation != null){
                            vm.loading.value = false
                            DLog.i(parent.fragTag, "Using last known location")
                            val prefs = parent.getSharedPreferences("loginData", Context.MODE_PRIVATE)
                            val uuid = prefs.getString("DF_UUID", "")
                            vm.populateGeoPoint(latestLocation, uuid!!)
                            if(vm.createMode){
                                vm.createTimeCard()
                            } else {
                                vm.updateTimeCard(action)
                            }
                        } else {
                            DLog.i(parent.fragTag, "Attempting to get location through NETWORK_PROVIDER or GPS_PROVIDER")
                            // Both providers are registered with 0 ms and 0 m limits. The first
                            // fix from either one reaches locationChanged, which removes this
                            // listener from both.
                            locationManager!!.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0f, locationListener!!)
                            locationManager!!.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0f, locationListener!!)
                        }
                    } catch (permErr: SecurityException) {
                        parent.showToast("Location services must be enabled in order to use Virtual Time Card")
                        vm.loading.value = false
                    }
                }
            } catch (exception: ApiException) {
                DLog.i(parent.fragTag, "System location permissions not available")
                vm.loading.value = false
                if(vm.createMode){
                    vm.createTimeCard()
                } else {
                    vm.updateTimeCard(action)
                }
            }
        }
    }

    /**
     * Compares the absolute gap, so a fix stamped up to 15 minutes in the future also counts. The
     * limit is 900,000 ms; with now at 1,000,000 and a fix at 200,000 the gap is 800,000, which
     * counts as recent.
     */
    private fun isLocationRecent(currentTime: Long, locationTime: Long): Boolean {
        // within a 15 minute interval
        val differenceInMillis: Long = 15 * 60 * 1000
        val diffBetweenTimes = currentTime - locationTime

        return abs(diffBetweenTimes) < differenceInMillis
    }

    /**
     * Runs on the first fix from requestLocationUpdates. Updates are removed before saving, so
     * later fixes do not start more saves. A null location still saves, just with no geo point.
     */
    fun locationChanged(location: Location?) {
        DLog.i(parent.fragTag, "Received new location")
        vm.loading.value = false
        if (locationManager != null && locationListener != null) {
            locationManager!!.removeUpdates(locationListener!!)
        }
        val prefs = parent.getSharedPreferences("loginData", Context.MODE_PRIVATE)
        val uuid = prefs.getString("DF_UUID", "")
        if(location != null){
            vm.populateGeoPoint(location, uuid!!)
        }
        if(vm.createMode){
            vm.createTimeCard()
        } else {
            vm.updateTimeCard(action)
        }
    }

    /**
     * Stops the timer and drops the task so no tick is posted after the view is gone. If no
     * listener was ever made, the elvis return skips removeUpdates.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        timer?.cancel()
        timer = null
        timerTask = null
        locationManager?.removeUpdates(locationListener ?: return)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The binding reference is released only here, after the fragment itself is destroyed.
        _binding = null
    }



}

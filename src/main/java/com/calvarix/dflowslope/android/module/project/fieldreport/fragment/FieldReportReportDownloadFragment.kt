/*
 * Shows a field report's PDF for one root object and lets the user open it, email it, download it,
 * or have the server save it and then download it. Download and save taps check storage
 * permission, store an action template on the view model and call retryDownload, which asks the
 * view model for a server file name. When vm.serverFileName changes, downloadDocument runs after
 * INITIAL_DELAY: it writes a DocumentInfo row and starts DocDownloadIntentService. The service
 * broadcasts numeric status codes to docIntentReceiver, which updates the progress panel,
 * re-requests on code 10 while vm.currentTryNumber is below numberOfTries, and reloads the local
 * file on code 4. The receiver is registered in onActivityCreated and unregistered in onDestroy,
 * and the shared state lives on the view model.
 */
package com.calvarix.dflowslope.android.module.project.fieldreport.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProviders

import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.databinding.DetailChklistReportBinding
import com.calvarix.dflowslope.android.db.DfAndroidDatabase
import com.calvarix.dflowslope.android.db.dao.DocumentInfo
import com.calvarix.dflowslope.android.intentservice.DocDownloadIntentService
import com.calvarix.dflowslope.android.module.base.fragment.BaseNavHostFragment
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.project.fieldreport.viewmodel.FieldReportReportDownloadViewModel
import com.calvarix.dflowslope.android.util.CommonUtil
import com.calvarix.dflowslope.android.util.DLog
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.mobile2.bo.explict.MbDocumentInfoItem
import com.calvarix.dflowslope.mobile2.exception.MbLoginException
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

import java.io.File
import java.util.ArrayList
import java.util.Calendar

class FieldReportReportDownloadFragment : BaseNavHostFragment() {
    /**
     * Upper bound for the code-10 retry loop, compared with vm.currentTryNumber; downloadDocument
     * raises that counter once per service start, so once it reaches 8 the next code 10 shows a
     * failure toast instead of re-requesting.
     */
    val numberOfTries = 8
    lateinit var vm: FieldReportReportDownloadViewModel

    /**
     * Both delays are in milliseconds: 10000 means a 10 second wait before the first service start
     * after a file name arrives, and again between retries.
     */
    val INITIAL_DELAY = 10000L
    val RETRY_DELAY = 10000L

    lateinit var progressContainer:LinearLayout
    lateinit var progressTextView:TextView
    lateinit var fileContainer:RelativeLayout
    lateinit var dateTextView:TextView
    lateinit var fileSizeTextView:TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is taken from the parent activity rather than this fragment, so its try
        // counter, template and PDF path are kept on the activity's scope until onDestroy calls
        // vm.clear().
        vm = ViewModelProviders.of(parent).get(FieldReportReportDownloadViewModel::class.java)
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        parent.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        parent.fragTag = TAGNAMES.FieldReportReportDownloadFragment.name
        parent.menuItemId = R.id.navigation_project_search_activity
        setupBasicObservables(vm, parent)
        // Must run before anything reads vm.rootInfo, because the title and the database lookups
        // in loadFromHardDisk use its name and rootId; a missing argument is passed on as null.
        vm.updateRootInfo(arguments?.getParcelable<DfDivisionalRootInfo>("fragRootInfo"))
        // The local copy is looked up only when one of the two download actions is allowed;
        // otherwise currentPDFPath keeps whatever value the view model already had.
        if (vm.canDownload.value == true || vm.canSaveToDf.value == true) {
            // load the local file if existing already
            vm.currentPDFPath = loadFromHardDisk(false)
        }
        parent.title = vm.rootInfo.name
        parent.toggleBottomNav(false)  // hide bottomnav bar
        // Registered on the activity, and paired with the unregisterReceiver call in onDestroy,
        // which throws IllegalArgumentException for a receiver that was never registered.
        registerDownloadReceiver()
    }



    private var _binding: DetailChklistReportBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DetailChklistReportBinding.inflate(inflater, container, false)
        val view = binding.root
        // Only an argument equal to the WORKORDER root name picks the work order colors; any other
        // value, including a missing one, falls back to the project colors.
        if(arguments?.getString("ROOT_COLOR_INFO") == DfRootObject.Root.WORKORDER.toString()) {
            changeFragmentTheme(R.color.workorder_module, R.color.workorder_module_dark)
        }else{
            changeFragmentTheme(R.color.project_module, R.color.project_module_dark)
        }
        binding.reportText.text = getString(R.string.label_field_report)
        progressContainer = binding.progressContainer
        progressTextView = binding.progressTextView
        fileContainer = binding.fileContainer
        dateTextView = binding.smallTextView
        fileSizeTextView = binding.verySmallTextView

        fileContainer.setOnClickListener({
            // If no local PDF path is recorded or the file has since been removed, the user gets a
            // toast instead of a viewer.
            val file = File(vm.currentPDFPath)
            if  (!file.exists()) {
                parent.showToast(getString(R.string.toast_pdf_generate))
            } else {
                val target = Intent(Intent.ACTION_VIEW)
                // FileProvider only builds the content URI when this authority matches a declared
                // provider; the read-grant flag lets the external viewer open the file through
                // that URI.
                val apkURI = FileProvider.getUriForFile(requireContext(), "com.calvarix.dflowslope.android.provider", file)
                target.setDataAndType(apkURI, "application/pdf")
                target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                target.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                try {
                    startActivity(target)
                } catch (e: ActivityNotFoundException) {
                    // Thrown when no installed app handles application/pdf.
                    parent.showToast("Please install Adobe Reader from Google Play and try again.")
                }
            }
        })
        // Download button //////////////////////////////
        val downloadReportBtn = binding.downloadReportBtn
        // Null values are ignored and the view must still exist; INVISIBLE keeps the button's
        // layout space, unlike GONE.
        vm.canDownload.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            if (it != null && getView() != null) {
                if (it == true) {
                    downloadReportBtn.visibility = View.VISIBLE
                } else if (it == false) {
                    downloadReportBtn.visibility = View.INVISIBLE
                }
            }
        })
        downloadReportBtn.setOnClickListener {
            // Stored on the view model so the first request and every retry send the same action;
            // the template goes to the service as HTTPQUERY_TEMPLATE with its three %s slots still
            // unfilled.
            vm.queryTemplate = "action=downloadPdfTemplate&root=%s&rootId=%s&filename=%s"
            // With the permission already granted the download starts at once; otherwise only the
            // permission request with code 123 is made.
            if (ContextCompat.checkSelfPermission(CalvarixApp.getInstance().applicationContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                retryDownload()
            } else {
                DLog.i(parent.fragTag, "WRITE_EXTERNAL_STORAGE permission not granted, requesting")
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 123);
            }
        }
        // email button //////////////////////////////
        val emailReportBtn = binding.emailReportBtn
        vm.canEmail.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            if (it != null && getView() != null) {
                if (it == true) {
                    emailReportBtn.visibility = View.VISIBLE
                } else if (it == false) {
                    emailReportBtn.visibility = View.INVISIBLE
                }
            }
        })
        emailReportBtn.setOnClickListener {
            // Emailing needs a recorded PDF path; when CommonUtil.intentForEmail returns null, the
            // tap does nothing.
            if(vm.currentPDFPath.isNotBlank()){
                val intent = CommonUtil.intentForEmail(context, vm.currentPDFPath)
                if(intent != null) {
                    parent.startActivity(Intent.createChooser(intent, "Send mail"))
                }
            }
            else{
                parent.showToast(getString(R.string.toast_report_email))
            }
        }
        // Save report button ////////////////////////
        val downloadReportSaveBtn = binding.downloadReportSaveBtn
        vm.canSaveToDf.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            if(it != null && getView() != null) {
                if (it == true) {
                    downloadReportSaveBtn.visibility = View.VISIBLE
                } else if (it == false) {
                    downloadReportSaveBtn.visibility = View.INVISIBLE
                }
            }
        })
        downloadReportSaveBtn.setOnClickListener{
            // Same flow as the download button, with a different server action that stores the
            // report before returning it.
            vm.queryTemplate = "action=saveToDbAndDownloadFieldReportPdfReport&root=%s&rootId=%s&filename=%s"
            if (ContextCompat.checkSelfPermission(CalvarixApp.getInstance().applicationContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                retryDownload()
            } else {
                DLog.i(parent.fragTag, "WRITE_EXTERNAL_STORAGE permission not granted, requesting")
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 123);
            }
        }

        // Observe the loading state ////////////////////////////////////////////
        vm.reportLoading.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            // While the report is being generated the progress panel shows and, through
            // showProgress, the action bar is hidden.
            if (it != null && getView() != null) showProgress(it, getString(R.string.generating_document))
        })
        // Each new server file name schedules downloadDocument on the main looper after
        // INITIAL_DELAY, with the name captured at the time it arrived.
        vm.serverFileName.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            if(it != null && getView() != null) {
                // try after a delay
                Handler(requireContext().mainLooper).postDelayed(Runnable {
                    downloadDocument(it, vm.queryTemplate)
                }, INITIAL_DELAY)
            }
        })
        return view
    }

    override fun onDestroy() {
        parent.unregisterReceiver(docIntentReceiver)
        DLog.i(parent.fragTag, "docDownloadReceiver unregistered...")
        vm.clear()
        super.onDestroy()
    }
    private fun registerDownloadReceiver() {
        DLog.i(parent.fragTag, "docDownloadReceiver registered...")
        // This action string has to match the broadcasts from DocDownloadIntentService, or
        // onReceive never fires.
        val filter = IntentFilter("from_intentservice.DocDownloadIntentService")
        filter.addCategory(Intent.CATEGORY_DEFAULT)
        parent.registerReceiver(docIntentReceiver, filter)
    }
    /**
     * Status codes handled: 0 ignored, 1 and 2 started, 3 byte progress, 4 finished, 5 cancelled,
     * 6 no network, 8 server error, 9 forced logout, 10 retry; any other code passes through the
     * when with no effect.
     */
    private val docIntentReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // getInt yields 0 when the key is absent, so such broadcasts are dropped like the
            // default code; extras!! throws if the intent has no extras at all.
            val action:Int = intent.extras!!.getInt("ACTION_FROM_DOWNLOADSERVICE")
            if(action == 0) return // do not proceed for default

            // check the doc id
            val docId:Int = intent.extras!!.getInt("DOC_ID")
            // When a local record exists, broadcasts for any other document id are ignored; with
            // no record, every broadcast is accepted.
            val existingDoc = getExistingDocumentInfo()
            if(existingDoc != null) {
                if (existingDoc._id != docId) return
            }

            if (4 == action) {
                // Handler() binds to the current thread's looper, which for a receiver registered
                // without a handler is the main thread, so the UI work in loadFromHardDisk runs
                // there.
                Handler().postDelayed({
                    vm.currentPDFPath = loadFromHardDisk(false)
                }, 100)
                DLog.i(parent.fragTag,"PDF download completed successfully!!!")
            }
            else {
                DLog.i(
                    parent.fragTag,
                    "Form doc download intentservice, received message action: $action"
                )
                when (action) {
                    1 -> showProgress(
                        true,
                        getString(R.string.notification_download_started)
                    )

                    2 -> showProgress(
                        true,
                        getString(R.string.notification_download_started)
                    )

                    3 -> {
                        val downloaded =
                            intent.extras!!.getLong("DOWNLOADED_FROM_DOWNLOADSERVICE")
                        val total =
                            intent.extras!!.getLong("TOTALSIZE_FROM_DOWNLOADSERVICE")
                        // Sizes are bytes divided down to whole KB: 524288 of 2097152 bytes shows
                        // "downloaded 512kb of 2048kb", and 1023 bytes shows 0kb.
                        showProgress(
                            true,
                            "downloaded ${downloaded / 1024L}kb of ${total / 1024L}kb"
                        )
                    }

                    5 -> {
                        DLog.i(javaClass.name, "download cancelled...")
                    }

                    6 -> {
                        DLog.i(javaClass.name, "Network not found, cannot download at this moment...")
                        showProgress(false)
                        parent.showToast("Network not found, cannot download at this moment...")
                    }

                    8 -> {
                        val serverError =
                            intent.extras!!.getString("KEY_DOC_MESSAGE") ?: ""
                        showProgress(false)
                        DLog.i(javaClass.name, serverError)
                        parent.showToast(serverError)
                    }

                    9 -> {
                        CalvarixApp.LOGOUT(
                            parent,
                            "Sorry, Application was restarted by android, Please login again."
                        )
                    }
                    10 -> {
                        // Example: with currentTryNumber 3, 3 < 8, so another request is posted
                        // after RETRY_DELAY; at 8 the progress panel closes and retrying stops.
                        vm.shouldTryAgain = vm.currentTryNumber < numberOfTries
                        if(vm.shouldTryAgain == false){
                            showProgress(false)
                            parent.showToast("Failed to fetch the report, please use the button on top-right corner to try again.")
                            return
                        }
                        vm.shouldTryAgain = false
                        Handler(context.mainLooper).postDelayed({
                            // The last server file name is reused; if it is null, downloadDocument
                            // leaves the stored doc_server_name unchanged.
                            downloadDocument(vm.serverFileName.value, vm.queryTemplate)
                        }, RETRY_DELAY)
                    }
                }
            }
        }
    }
    /**
     * Returns the first stored PDF download record for this field report's rootId, or null when
     * there is none; a login failure during the query logs the user out and also yields null.
     */
    private fun getExistingDocumentInfo():DocumentInfo? {
        val database: DfAndroidDatabase = DfAndroidDatabase.getInstance()
        try {
            val docForChecklist =
                database.getDownloadTypeDocuments(
                    DfRootObject.Root.FIELDREPORT.toString(),
                    vm.rootInfo.rootId.toString(),
                    "pdf"
                )
            if (docForChecklist.isEmpty()) return null
            return docForChecklist.first()
        } catch (exc: MbLoginException) {
            CalvarixApp.LOGOUT(
                context,
                "Sorry, Application was restarted by android, Please login again."
            )
            return null
        }
    }
    @SuppressLint("SetTextI18n")
    private fun loadFromHardDisk(showMsg:Boolean):String{
        val existingDocument = getExistingDocumentInfo()
        if(existingDocument == null){
            showProgress(false)
            return ""
        }
        if (existingDocument.scheduled) {
            return ""
        } else {
            // check if file exists else ask for download
            val file = File(existingDocument.asset_url)
            val fileExists = file.exists()
            if (fileExists) {
                fileContainer.visibility = View.VISIBLE
                // created_dts is read as epoch milliseconds and shown as abbreviated month, day,
                // year and 12-hour time.
                dateTextView.text = DateFormat.format("MMM dd, yyyy h:mm aa", existingDocument.created_dts)
                // Integer division truncates, so a 1500-byte file shows as 1 KB.
                val fileSizeInKB = file.length() / 1024
                fileSizeTextView.text = String.format("%d KB", fileSizeInKB.toInt())
            }else{
                if(showMsg) {
                    parent.showToast("Downloaded file not found, use download button to start downloading again.")
                }
            }
            // This assignment settles the card's visibility whichever branch ran above.
            fileContainer.visibility = if(fileExists) View.VISIBLE else View.GONE
            showProgress(false)
            return existingDocument.asset_url
        }
    }

    /**
     * Reuses the stored record or builds a new scheduled one, then saves it and hands its _id to
     * the download service. For an existing record, a new server name replaces the old one and
     * clears asset_url; the old file is deleted only when the names differ ignoring case, so
     * "A.pdf" to "a.pdf" keeps the file but still clears the path.
     */
    private fun downloadDocument(serverFileName:String?, queryTemplate:String?){
        DLog.i(parent.fragTag, "called downloadDocument.. current try no: ${vm.currentTryNumber}")
        // check to see if doc for this field report already exists
        var documentInfo = getExistingDocumentInfo()
        val database: DfAndroidDatabase = DfAndroidDatabase.getInstance()
        val docInfos: MutableList<DocumentInfo> = ArrayList()
        if (documentInfo == null) {
            try {
                documentInfo = DocumentInfo.getDocForDownloadInstance(
                    DfRootObject.Root.FIELDREPORT.toString(),
                    vm.rootInfo.rootId.toString(),
                    "",
                    "pdf",
                    "",
                    MbDocumentInfoItem.ANNOTATION_STATUS.NONE.value,
                    ""
                )
                documentInfo.downloaded = false
                documentInfo.uploaded = true
                documentInfo.scheduled = true
                documentInfo.doc_server_name = serverFileName
            } catch (exc: MbLoginException) {
                CalvarixApp.LOGOUT(
                    context,
                    "Sorry, Application was restarted by android, Please login again."
                )
            }
        } else {
            documentInfo.created_dts = Calendar.getInstance().timeInMillis
            // delete any existing if the server file is forced to be new
            if (serverFileName != null) {
                val previousServerFileName = documentInfo.doc_server_name
                val previousFilePath = documentInfo.asset_url
                documentInfo.doc_server_name = serverFileName
                documentInfo.asset_url = ""
                if (!previousServerFileName.equals(serverFileName, ignoreCase = true)) {
                    CommonUtil.deleteFile(previousFilePath)
                }
            }
        }

        // A record that is missing or has no _id cannot be targeted by the service's where clause,
        // so the activity finishes with a restart toast.
        if(documentInfo == null || documentInfo._id == null){
            parent.showToast(getString(R.string.toast_event_restart))
            parent.finish()
            return
        }
        docInfos.add(documentInfo)
        // The service starts only when exactly one record comes back, and only then does
        // currentTryNumber grow, so failed saves never count toward numberOfTries.
        val insertedDocInfos = database.insert_or_update_DocumentInfos(docInfos)
        if (insertedDocInfos.size == 1) {
            val docInfo = insertedDocInfos.first()
            val intent = Intent(parent, DocDownloadIntentService::class.java)
            intent.putExtra(
                "QUERY_WHERECLAUSE",
                "_id=" + docInfo._id
            )
            intent.putExtra("HTTPQUERY_TEMPLATE", queryTemplate)
            intent.putExtra(
                "ACTION_FROM_ACTIVITY",
                1
            )
            parent.startService(intent)
            vm.currentTryNumber += 1
        }
    }

    /**
     * Shows or hides the progress panel and hides the action bar for as long as loading is true.
     */
    private fun showProgress(loading:Boolean, message:String = "loading...") {
        progressTextView.text = message
        if (loading) {
            progressContainer.visibility = View.VISIBLE
        } else {
            progressContainer.visibility = View.GONE
        }
        showActionBar(!loading)
    }
    private fun showActionBar(showActionBar:Boolean){
        // Changing the action bar is skipped while the activity is finishing.
        if(this.parent.isFinishing){
            return
        }
        if(showActionBar){
            // show the action bar
            this.parent.supportActionBar?.show()
        }
        else{
            // hide the action bar
            this.parent.supportActionBar?.hide()
        }
    }
    private fun retryDownload() {
        // A new server request is made only while the progress panel is GONE, so taps during an
        // ongoing generation or download are ignored; showProgress only ever sets VISIBLE or GONE
        // on it.
        if (progressContainer.visibility == View.GONE) {
            vm.fetchDocNameFromServer()
        }
    }
}

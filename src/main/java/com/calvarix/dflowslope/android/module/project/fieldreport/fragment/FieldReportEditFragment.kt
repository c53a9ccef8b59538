/*
 * Drives the screen for filling in a field report: a ViewModel scoped to the host activity loads
 * the questions, and this fragment binds them to a list adapter and reacts to row callbacks. Text
 * questions and comments are edited in a separate screen whose result returns under request code
 * 2001. Select and multi questions go through a shared select ViewModel and a navigation route.
 * Signatures come back under 2002, are written to a JPEG, recorded in the local document table and
 * queued for upload. Saving either submits at once or first asks through a dialog when required
 * answers are missing.
 */
package com.calvarix.dflowslope.android.module.project.fieldreport.fragment

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.CalvarixApp.Intent.KEYS
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.DownloadListActivity
import com.calvarix.dflowslope.android.activity.SignatureActivity
import com.calvarix.dflowslope.android.activity.UploadListActivity
import com.calvarix.dflowslope.android.databinding.FieldReportEditLayoutBinding
import com.calvarix.dflowslope.android.db.DfAndroidDatabase
import com.calvarix.dflowslope.android.db.dao.DocumentInfo
import com.calvarix.dflowslope.android.intentservice.DocUploadIntentService
import com.calvarix.dflowslope.android.module.base.fragment.BaseNavHostFragment
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.project.fieldreport.model.FieldReportEditSelectQuestionItem
import com.calvarix.dflowslope.android.module.project.fieldreport.recyclerview.adapter.FieldReportEditAdapter
import com.calvarix.dflowslope.android.module.project.fieldreport.recyclerview.viewholder.FieldReportEditQuestionHolder
import com.calvarix.dflowslope.android.module.project.fieldreport.recyclerview.viewholder.FieldReportEditTextHolder
import com.calvarix.dflowslope.android.module.project.fieldreport.recyclerview.viewholder.FieldReportEditYNHolder
import com.calvarix.dflowslope.android.module.project.fieldreport.viewmodel.FieldReportEditViewModel
import com.calvarix.dflowslope.android.module.project.fieldreport.viewmodel.FieldReportSelectViewModel
import com.calvarix.dflowslope.android.util.CommonUtil
import com.calvarix.dflowslope.android.util.ContractUtil
import com.calvarix.dflowslope.android.util.DLog
import com.calvarix.dflowslope.android.util.DfEnums.FieldReportQuestionType
import com.calvarix.dflowslope.android.util.DfEnums.MobileUserRole
import com.calvarix.dflowslope.android.util.OnTextChangedWatcher
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.mobile2.Utility
import com.calvarix.dflowslope.mobile2.WebService
import com.calvarix.dflowslope.mobile2.exception.MbLoginException
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar

/**
 * Serves as the callback target for all three row holder types, so the adapter receives this
 * fragment three times.
 */
class FieldReportEditFragment : BaseNavHostFragment(),
    FieldReportEditYNHolder.CommentRowClick,
    FieldReportEditTextHolder.AnswerRowClick,
    FieldReportEditQuestionHolder.FieldReportEditQuestionClick
{
    private var _binding: FieldReportEditLayoutBinding? = null
    // Throws if read while the view binding is unset, so it is only safe between onCreateView and
    // the view's teardown.
    private val binding get() = _binding!!

    // Set in onCreate; every observer and row callback below reads it.
    lateinit var vm: FieldReportEditViewModel
    // Created in onCreateView, so row callbacks and activity results that touch it need the view
    // to have been created.
    lateinit var adapter: FieldReportEditAdapter

    // Holds whichever dialog was shown last, either the leave prompt or the required-fields
    // prompt, so onDestroy can dismiss it.
    private var leaveDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the parent activity rather than to this fragment, so the loaded questions and
        // answers outlive the trip to the select screen and back. They are cleared explicitly in
        // onDestroy.
        vm = ViewModelProviders.of(getParent()).get(FieldReportEditViewModel::class.java)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Adds two always-visible actions: 1013 opens the leave prompt and 1004 saves. The ids are
        // matched in onOptionsItemSelected.
        menu.add(
            Menu.NONE,
            1013,
            Menu.NONE,
            getString(R.string.menuitem_cancel)
        ).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

        // for saving
        menu.add(
            Menu.NONE,
            1004,
            1,
            getString(R.string.menuitem_done)
        ).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Only 1013 is singled out. Every other item id, 1004 included, goes to
            // saveFieldReport.
            1013 -> cancelFieldReport()
            else -> saveFieldReport()
        }
        // Runs after either action, so an open keyboard or focused field is cleared before any
        // dialog or navigation.
        CommonUtil.clearFocusFragment(getParent(), view)
        return true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The title is blanked here and later replaced by the root name when the rootInfo observer
        // fires.
        getParent().title = ""
        getParent().fragTag = TAGNAMES.FieldReportEditFragment.name
        getParent().menuItemId = R.id.navigation_project_search_activity
        val ab = getParent().supportActionBar
        ab?.setDisplayHomeAsUpEnabled(false)
        setupBasicObservables(vm, getParent())
        // The bottom navigation is hidden for the whole time this edit screen is shown.
        getParent().toggleBottomNav(false)

        // onCreateView runs before this, so the rootInfo observer is already registered when this
        // value is posted. A missing argument passes null, which the observer ignores.
        vm.updateRootInfo(arguments?.getParcelable("fragRootInfo"))
    }

    // setup any more needed observables here onCreateView
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FieldReportEditLayoutBinding.inflate(inflater, container, false)
        val root: View = binding.root
        // Picks an early theme from the plain string argument so colours are right before rootInfo
        // arrives. The observer below re-applies the theme from rootInfo itself.
        if (arguments?.getString("ROOT_COLOR_INFO") == DfRootObject.Root.WORKORDER.toString())
            changeFragmentTheme(R.color.workorder_module, R.color.workorder_module_dark)
        else
            changeFragmentTheme(R.color.project_module, R.color.project_module_dark)

        vm.rootInfo.observe(viewLifecycleOwner, Observer { rinfo ->
            if (rinfo != null && view != null) {
                getParent().title = rinfo.name
                if (rinfo.root == DfRootObject.Root.WORKORDER.toString())
                    changeFragmentTheme(R.color.workorder_module, R.color.workorder_module_dark)
                else
                    changeFragmentTheme(R.color.project_module, R.color.project_module_dark)

                // Because the ViewModel is activity-scoped, questions already loaded survive
                // returning from the select or site tag screens. Fetching again would reset the
                // answers being edited.
                if (vm.questionItems.value == null) // run only once
                    vm.fetchFRQuestions()
            }
        })

        vm.whoCreated.observe(viewLifecycleOwner, Observer { who ->
            if (who != null && view != null) {
                // Only the creator text is shown here; this observer writes nothing back to the
                // ViewModel.
                binding.fieldReportEditWhoCreated.setText(who)
            }
        })

        // name input
        val nameInput = binding.fieldReportName.matEditTextRowEditText
        // The EditText passed in is also the one setupEditText finds by id for the hint. Every
        // keystroke is written into vm.name.
        setupEditText(binding.fieldReportName.root,
                        nameInput,
                        getString(R.string.label_name),
                        getString(R.string.hint_edit_text_characters_required,
                                "100",
                                getString(R.string.label_optional_no_paren)),
                        vm.name)
        vm.rootName.observe(viewLifecycleOwner, Observer { prj ->
            if (prj != null && view != null) {
                // Prefers a name already typed, then the root's name, then an empty string. For
                // example, a null vm.name with rootInfo name "Slope A" shows "Slope A". Setting
                // the text fires the watcher, so vm.name ends up with the shown value.
                nameInput.setText(vm.name.value ?: (vm.rootInfo.value?.name ?: ""))
                binding.fieldReportEditPrjName.setText(prj)
            }
        })

        val questionRecyclerView = ContractUtil.makeStandardRecyclerView(binding.fieldReportEditQuestionRecyclerView, getParent())
        adapter = FieldReportEditAdapter(
            requireContext(),
            this,
            this,
            this
        )
        questionRecyclerView.adapter = adapter

        vm.questionItems.observe(viewLifecycleOwner, Observer { questions ->
            if (questions != null && view != null)
                // The adapter is handed the same item objects the ViewModel holds, so in-place
                // edits to an item's answer or comments are seen by both.
                adapter.addItems(questions)
        })

        vm.saveSuccessful.observe(viewLifecycleOwner, Observer { saved ->
            if (saved != null && view != null)
                // Any non-null save result, whatever its value, leaves this screen.
                getParent().navController.popBackStack() // return to previous
        })

        return root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the shared ViewModel here means the next visit starts without the old
        // questions, so the fetch guard above runs again.
        vm.clearViewModel()
        leaveDialog?.dismiss()
        leaveDialog = null
    }

//region OnClick Options passed into Adapter

    override fun answerRowClick(position: Int, answer: String) {
        // Throws IndexOutOfBounds if position is beyond the list; a null list just skips the whole
        // handler.
        val item = vm.questionItems.value?.get(position)
        item?.let {
            // TEXT opens the text editor for the current answer, tagged with the row position so
            // onActivityResult can find the row again.
            if (it.type == FieldReportQuestionType.TEXT) {
                makeEditTextIntent(
                        textToEdit = it.answer,
                        callbackNum = position,
                        title = it.question
                )
            } else if (it.type == FieldReportQuestionType.YES_NO_NA) {
                // Yes/No/NA stores the tapped value directly on the item, with no round trip, then
                // redraws the list.
                it.answer = answer
                adapter.notifyDataSetChanged()
            } else if (it.type == FieldReportQuestionType.SELECT || it.type == FieldReportQuestionType.MULTI) {
                // Fetched from the same activity scope, so the select fragment reads exactly the
                // values set in the next lines.
                val frSelectVM = ViewModelProviders.of(getParent()).get(FieldReportSelectViewModel::class.java)
                frSelectVM.questionType.value = it.type
                frSelectVM.question.value = it.question
                val options = mutableListOf<FieldReportEditSelectQuestionItem>()
                // Marks each known option as selected when it is already among the answers.
                it.selectOptions.map { opt ->
                    val selected = it.selectAnswers.contains(opt)
                    options.add(FieldReportEditSelectQuestionItem(opt, selected))
                }
                // Keeps answers that are no longer among the options, marked as selected. For
                // example, options [A, B] with answers [B, X] give A unselected, B selected and X
                // selected.
                val unknownOptions = it.selectAnswers.filter { opt -> !it.selectOptions.contains(opt) }.map { opt -> FieldReportEditSelectQuestionItem(opt, true) }
                options.addAll(unknownOptions)
                frSelectVM.selectOptions.value = options
                // The row position is carried as the id of a FIELDREPORTITEM root. Without
                // rootInfo, it falls back to id 0 with an empty name and division 0.
                val rootInfo = if (vm.rootInfo.value != null) DfDivisionalRootInfo(DfRootObject.Root.FIELDREPORTITEM.toString(), position, vm.rootInfo.value!!.name, vm.rootInfo.value!!.division) else DfDivisionalRootInfo(DfRootObject.Root.FIELDREPORTITEM.toString(), 0, "", 0)

                val args = bundleOf("fragRootInfo" to rootInfo)
                getParent().navController.navigate(R.id.fieldReportSelectFragment, args)
            }
        }
    }

    // Opens the same editor as TEXT answers but on the comments. onActivityResult tells the two
    // apart only by the question's type.
    override fun commentSearchClick(position: Int, comments: String) {
        val item = vm.questionItems.value?.get(position)
        item?.let {
            makeEditTextIntent(
                textToEdit = it.comments,
                callbackNum = position,
                title = it.question
            )
        }
    }

    override fun commentUpdate(position: Int, comments: String) {
        val item = vm.questionItems.value?.get(position)
        item?.let {
            // No notifyDataSetChanged here, since the text already shows in the row being typed
            // in.
            it.comments = comments // catch text changes to ViewModel; not adapter
        }
    }

    // photos
    override fun questionUploadClick(questionId: Int) {
        // Without the upload role, only a toast naming the missing role appears.
        if (vm.hasUploadDoc) {
            val uploadDoc = Intent(getParent(), UploadListActivity::class.java).apply {
                putExtra(
                    KEYS.BASEROOT.label,
                    DfRootObject.Root.FIELDREPORTITEM.toString()
                )
                // The question id is passed as the detail id.
                putExtra(KEYS.DetailViewID.label, questionId)
                // The upload screen is given the field report folder list service name.
                putExtra(KEYS.ServiceName.label, WebService.FIELDREPORT.FOLDER_LIST.toString())
            }
            getParent().startActivity(uploadDoc)
        }
        else getParent().showToast(getString(R.string.role_missing, MobileUserRole.FIELD_REPORT_PHOTO_UPLOAD))
    }

    override fun questionDownloadClick(questionId: Int) {
        // The download list receives the delete and upload rights as extras, so that screen can
        // show or hide those actions. It is limited to image documents.
        if (vm.hasDownloadDoc) {
            val viewWebDocList = Intent(
                    getParent(),
                    DownloadListActivity::class.java
                ).apply {
                    putExtra(KEYS.ROOT.label, DfRootObject.Root.FIELDREPORTITEM.toString())
                    putExtra(KEYS.DetailViewID.label, questionId)
                    putExtra(KEYS.CAN_DELETE.label, vm.hasDeleteDoc)
                    putExtra(KEYS.CAN_UPLOAD.label, vm.hasUploadDoc)
                    putExtra(KEYS.DOCUMENT_DOWNLOAD_TYPE.label, Utility.DOCUMENT_TYPE.IMAGE.bitValue.toInt())
                    putExtra(
                        KEYS.ServiceName.label,
                        WebService.DOCUMENT.DOCUMENT_ITEM_DOCINFO_FETCH.toString()
                    )
                }
            getParent().startActivity(viewWebDocList)
        }
        else getParent().showToast(getString(R.string.role_missing, MobileUserRole.FIELD_REPORT_PHOTO_DOWNLOAD))
    }

    override fun siteTagClick(questionId: Int) {
        val rootName = vm.rootName.value
        // If the root name has not loaded yet, rinfo is null and the bundle carries a null
        // fragRootInfo.
        val rinfo = rootName?.let { DfDivisionalRootInfo(DfRootObject.Root.FIELDREPORTITEM.toString(), questionId, it) }
        val args = bundleOf("fragRootInfo" to rinfo)
        getParent().navController.navigate(R.id.siteTagMapFragment, args)
    }

    // callbackNumber is the row index and questionId the server id; only the index comes back in
    // the 2002 result.
    override fun authIconClick(callbackNumber: Int, questionId: Int) {
        val signatureIntent = Intent(getParent(), SignatureActivity::class.java)
        signatureIntent.apply { // for display
            putExtra(KEYS.CALLBACK_NUMBER.label, callbackNumber) // which question index to update
            putExtra(KEYS.ROOTID.label, questionId)
            putExtra(KEYS.CALLBACK_TYPE.label, TAGNAMES.FieldReportEditFragment.name) // to go to proper activity return
        }
        // Request code 2002 is matched in onActivityResult to receive the signature bitmap.
        startActivityForResult(signatureIntent, 2002)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The row index defaults to 0 when the extra is missing. A TEXT question takes the text as
        // its answer, and every other type takes it as comments.
        if (requestCode == 2001 && resultCode == Activity.RESULT_OK && data != null) {
            val qindex = data.getIntExtra(KEYS.CALLBACK_NUMBER.label, 0)
            val updatedText = data.getStringExtra(KEYS.LIBRARY_SELECTED_TEXT.label)
            val q = vm.questionItems.value?.get(qindex)
            if (q != null && updatedText != null) {
                if (q.type == FieldReportQuestionType.TEXT) // TEXT Question
                    q.answer = updatedText
                else
                    q.comments = updatedText // SELECT/YN/MULTI Comment
                adapter.notifyDataSetChanged()
            }
        }
        else if (requestCode == 2001 && resultCode != Activity.RESULT_CANCELED) {
            getParent().showToast(getString(R.string.toast_text_edit_error))
        }
        else if (requestCode == 2002) {
            // Canceled or other non-OK 2002 results are ignored without a message.
            if (resultCode == Activity.RESULT_OK) {
                val bitmapBytes = data?.getByteArrayExtra(KEYS.BITMAP_BYTES.label)
                // -1 marks both a missing extra and missing data, and the check below treats that
                // as failure.
                val questionIndex = data?.getIntExtra(KEYS.CALLBACK_NUMBER.label, -1) ?: -1

                if (data != null && bitmapBytes != null && questionIndex != -1 && vm.rootInfo.value != null && vm.questionItems.value != null) {
                    // The result's row index is mapped back to the question's id, which keys the
                    // stored document.
                    val questionId =  vm.questionItems.value!![questionIndex].id
                    // Loading is switched off again at the end of uploadAuthSignature.
                    vm.setLoading(true)
                    val bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.size)
                    uploadAuthSignature(bitmap, questionId, questionIndex)
                }
                else {
                    getParent().showToast(getString(R.string.toast_signature_error))
                }
            }
        }
    }
//endregion

//region Dialogs Content per options loaded by FieldReportAdapter
    override fun fragmentBackPressed() {
        // The back key shows the same leave prompt as the cancel action instead of leaving at
        // once.
        cancelFieldReport()
    }

    private fun cancelFieldReport() {
        // The positive button is labelled Save and the negative button Leave. Each listener
        // receives its own button constant, so Save submits through saveFieldReport and Leave pops
        // the back stack.
        val dialog = AlertDialog.Builder(getParent(), R.style.AppTheme_AlertDialog)
            .setTitle(getString(R.string.prj_fr_dialog_cancel_title))
            .setMessage(getString(R.string.prj_fr_dialog_cancel_message))
            .apply {
                // With cancelable true, the back key still closes the dialog; only touching
                // outside is blocked below.
                setCancelable(true)
            }
            .setPositiveButton(getString(R.string.label_save)) { _, dialogId ->
                when (dialogId) {
                    DialogInterface.BUTTON_NEGATIVE -> getParent().navController.popBackStack()
                    DialogInterface.BUTTON_POSITIVE -> saveFieldReport()
                }
            }
            .setNegativeButton(getString(R.string.prj_fr_dialog_cancel_leave)) { _, dialogId ->
                when (dialogId) {
                    DialogInterface.BUTTON_NEGATIVE -> getParent().navController.popBackStack()
                    DialogInterface.BUTTON_POSITIVE -> saveFieldReport()
                }
            }
            .create()
        // Kept in the field so onDestroy can dismiss it.
        leaveDialog = dialog
        leaveDialog?.setCanceledOnTouchOutside(false)  // need to click a button to close it
        leaveDialog?.show()
    }

    private fun saveFieldReport() {
        // The pair's first value says whether all required answers are present. The second value
        // is text appended to the warning message.
        val requiredFilled = vm.requiredFieldsFilled()
        if (requiredFilled.first) {
            // When complete, the form is submitted with makeNewDoc false. The screen closes when
            // saveSuccessful fires.
            vm.submitForm(makeNewDoc = false)
        }
        else {
            // When answers are missing, the user may still submit, which is done with makeNewDoc
            // true, or close the prompt and keep editing.
            val dialog = AlertDialog.Builder(getParent(), R.style.AppTheme_AlertDialog)
                .setTitle(getString(R.string.prj_fr_dialog_save_required_title))
                .setMessage(getString(R.string.prj_fr_dialog_save_required_message) + "\n\n" + requiredFilled.second)
                .apply {
                    setCancelable(true)
                }
                .setPositiveButton(getString(R.string.label_save)) { dialog, dialogId ->
                        when (dialogId) {
                            DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss() // just close the dialog
                            DialogInterface.BUTTON_POSITIVE ->  {
                                vm.submitForm(makeNewDoc = true)
                            }
                        }
                    }
                    .setNegativeButton(getString(R.string.menuitem_cancel)) { dialog, dialogId ->
                        when (dialogId) {
                            DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss() // just close the dialog
                            DialogInterface.BUTTON_POSITIVE -> vm.submitForm(makeNewDoc = true)
                        }
                    }
                    .create()
                leaveDialog = dialog
                leaveDialog?.setCanceledOnTouchOutside(false)  // need to click a button to close it
                leaveDialog?.show()
            }
        }

    // Writes the signature to a JPEG, updates or creates the matching document row, and queues
    // that single row for upload. It always refreshes the row's auth status and clears loading,
    // unless the database insert returns nothing.
    private fun uploadAuthSignature(bitmap: Bitmap, questionId: Int, itemIndex: Int) {
        var toastmsg = ""
        try {
            val imageFile: File
            // From Android 10 (API 29) on, the file goes in the app's own Pictures folder. Its
            // name is only the current millisecond count, with no extension. Older versions use
            // the app's image file helper with "jpg".
            if (Build.VERSION.SDK_INT >= 29) {
                val imageFileName = Calendar.getInstance().timeInMillis.toString()
                val storageDir: File? = CalvarixApp.getInstance().applicationContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                imageFile = File(storageDir, imageFileName)
            } else {
                imageFile = CalvarixApp.createImageFile("jpg")
            }
            val assetUrl = imageFile.absolutePath

            // look up an existing authorization document for this question
            var docInfo: DocumentInfo? = DfAndroidDatabase.getInstance().getDocumentInfoWithServerPath(DfRootObject.Root.FIELDREPORTITEM.toString(), questionId.toString(), "/DOCS:/Field Report Authorization/", "jpg")
            // treat like a clone and insert into document_info
            if (docInfo == null) {
                // With no earlier authorization document for this question, a fresh upload record
                // is built pointing at the new file.
                docInfo = DocumentInfo.getDocForUploadInstance(DfRootObject.Root.FIELDREPORTITEM.toString(), questionId.toString(), "/DOCS:/Field Report Authorization/", "jpg", assetUrl)
            } else { // existing overwrite and update
                // A queued upload of the old file is cancelled first, then the record is reset to
                // unsent with no tries, no server id, a new unique server name and the new local
                // path.
                cancelPreviousUpload(docInfo)
                docInfo.setUploaded(false)
                docInfo.setUploadTries(0)
                docInfo.setServer_id(-1)
                docInfo.setDoc_server_name(DocumentInfo.newUniqueName(docInfo.getAsset_type()))
                docInfo.setError_message("")
                docInfo.setAsset_url(assetUrl)
            }

            // image file creation done last
            var fos: FileOutputStream? = null
            try {
                // If the file cannot be opened, fos stays null, the finally block does nothing,
                // and the outer FileNotFoundException handler sets the toast.
                fos = FileOutputStream(imageFile)
                // Quality 100 is the JPEG maximum. The bitmap is recycled straight after, so it
                // cannot be drawn again.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                bitmap.recycle()
            }
            finally {
                // Flush and close run even when compress throws, so the stream is released before
                // the exception reaches the outer handlers.
                fos?.flush()
                fos?.close()
            }

            // Broadcasts a media scan so the new file appears in the gallery.
            val mediaScanIntent = CalvarixApp.addDocToGallery(assetUrl)
            getParent().sendBroadcast(mediaScanIntent)
            DLog.i(
                getParent().tagName,
                "Auth Report file path: $assetUrl"
            )

            // The saved record comes back with its row id, which limits the upload service to this
            // one row.
            // Empty when the disk is full: nothing was stored, which the database has shown.
            val dbWithId = DfAndroidDatabase.getInstance().insert_or_update_DocumentInfos(listOf(docInfo)).firstOrNull() ?: return
            // The success text is set before queuing. The catches below overwrite it if queuing
            // fails.
            toastmsg = getString(R.string.prj_fr_signature_uploaded)
            try {
                val uploadIntent = Intent(getParent(), DocUploadIntentService::class.java)
                // Action 1 asks the service to upload. cancelPreviousUpload uses action 3 on the
                // same key.
                uploadIntent.putExtra("ACTION_FROM_ACTIVITY", 1)
                uploadIntent.putExtra("KEY_BYPASS_RESIZE_FROM_ACTIVITY", true)
                // Limits the service to the one saved row. For example, row id 42 gives "_id=42".
                uploadIntent.putExtra(
                    "SINGLE_WHERECLAUSE",
                    "_id=" + dbWithId.get_id()
                )
                DocUploadIntentService.enqueueWork(getParent(), uploadIntent)
            } catch (fe: FileNotFoundException) {
                toastmsg = "Failed to find Authorization Report path in CALVARIX folder."
                DLog.e(
                    getParent().tagName, "Failed to find Authorization Report path in CALVARIX folder.", fe
                )
            } catch (ioe: IOException) {
                toastmsg = "Failed to save Authorization Report as Image in CALVARIX folder."
                DLog.e(
                    getParent().tagName, "Failed to save Authorization Report as Image in CALVARIX folder.", ioe
                )
            } catch (lo: MbLoginException) {
                // A login failure logs the user out and leaves the toast text unchanged.
                CalvarixApp.LOGOUT(context, "Sorry, Application was restarted by android, Please login again.")
            }
        } catch (e: FileNotFoundException) {
            toastmsg = "Failed to find Authorization Report path in CALVARIX folder."
            DLog.e(
                getParent().tagName, "Failed to find Authorization Report path in CALVARIX folder.", e
            )
        } catch (e: IOException) {
            toastmsg = "Failed to save Authorization Report as Image in CALVARIX folder."
            DLog.e(
                getParent().tagName, "Failed to save Authorization Report as Image in CALVARIX folder.", e
            )
        } catch (lo: MbLoginException) {
            // Same handling as the inner catch, for failures while building the file or record.
            CalvarixApp.LOGOUT(context, "Sorry, Application was restarted by android, Please login again.")
        }

        // Nothing is shown when no branch set a message, for example after a logout.
        if (toastmsg.isNotBlank())
            getParent().showToast(toastmsg)

        // Runs after both success and caught failures, so the row's auth status is refreshed
        // either way.
        vm.updateAuthStatus(itemIndex)
        adapter.notifyDataSetChanged()
        // Pairs with setLoading(true) in onActivityResult.
        vm.loading.value = false
    }

    private fun cancelPreviousUpload(previousDoc: DocumentInfo?) {
        if (previousDoc != null) {
            // The cancel request is sent as a broadcast addressed by action string, not as work
            // queued on the service. The record's upload identifier tells the receiver which
            // upload to stop.
            val cancelUploadIntent = Intent("to_intentservice.DocUploadIntentService")
            cancelUploadIntent.putExtra(
                "ACTION_FROM_ACTIVITY",
                3
            )
            cancelUploadIntent.putExtra(
                "IDENTIFIER_FROM_ACTIVITY",
                DocumentInfo.getUploadIdentifier(previousDoc)
            )
            getParent().sendBroadcast(cancelUploadIntent)
        }
    }

//endregion

    /**
     * connects named EditText with appropriate values for text entry
     */
    private fun setupEditText(
        view: View,
        text: EditText,
        title: String,
        hint: String,
        data: MutableLiveData<String>) {

        // The title label and hint field are looked up inside the row view and skipped if absent.
        val itemTitle = view.findViewById<TextView>(R.id.form_item_title_label)
        itemTitle?.let {
            it.text = title
        }

        val editHint = view.findViewById<EditText>(R.id.mat_edit_text_row_edit_text)
        editHint?.let {
            it.hint = hint
        }

        val editText = text
        // Every text change, including one set from code, is copied into the given LiveData.
        editText.addTextChangedListener(OnTextChangedWatcher {
            data.value = it
        })
        // Clearing sets the text to "", and the watcher then writes "" into the LiveData as well.
        view.findViewById<ImageView>(R.id.edit_text_form_item_row_clear_button).setOnClickListener {
            editText.setText("")
        }
    }
}

/*
 * Backs a test screen for documents: it retrieves, edits comments on and deletes one remote
 * document, searches remote documents and queues downloads, and manages locally cached uploads.
 * Compose MutableState fields hold the form input (ids, root, root id, path, image size) that the
 * request builders read. Per-call delegate classes then write results and alert dialogs back into
 * that state. Remote calls go through DocumentRepositoryNew, and cache records go through a
 * LocalDocumentHandler and DAO LiveData observed against a caller-supplied lifecycle owner.
 * editComments relies on retrievedDocument, and delete reads its id, so a successful retrieve must
 * come first; the setUp methods must run before the record, queue and work-info states change at
 * all.
 */
package com.calvarix.dflowslope.android.module.document.test

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.inputmethod.InputMethodManager

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.DrawerState
import androidx.compose.material.DrawerValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Density
import androidx.lifecycle.LifecycleOwner
import androidx.preference.PreferenceManager
import androidx.work.WorkInfo

import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.compose.component.simplealertdialog.SimpleAlertDialogViewModel
import com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.SimpleModalDrawerView
import com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.view.longtextedit.DrawerLongTextEditViewModel
import com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.view.searchablelist.DrawerSearchableListViewModel
import com.calvarix.dflowslope.android.compose.component.simplescaffold.SimpleScaffoldViewModel
import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslope.android.module.base.model.DfRootObjectKt
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseViewModel
import com.calvarix.dflowslope.android.module.document.DocumentCacheUtilities
import com.calvarix.dflowslope.android.module.document.LocalDocumentHandler
import com.calvarix.dflowslope.android.module.document.models.DocumentImageSize
import com.calvarix.dflowslope.android.module.document.models.DocumentInfo
import com.calvarix.dflowslope.android.module.list.datamodel.DfListItemData
import com.calvarix.dflowslope.android.module.list.datamodel.SearchableListItem
import com.calvarix.dflowslope.android.networking.graphql.model.document.DocumentGeneralGraphQLResponseAdapter
import com.calvarix.dflowslope.android.networking.graphql.model.document.DocumentListGraphQLResponseAdapter
import com.calvarix.dflowslope.android.networking.graphql.requestobjects.document.DocumentUrlParams
import com.calvarix.dflowslope.android.repository.DocumentRepositoryNew
import com.calvarix.dflowslope.android.room.database.DfDatabase
import com.calvarix.dflowslope.android.room.entity.document.DocumentDownload
import com.calvarix.dflowslope.android.room.entity.document.DocumentUpload
import com.calvarix.dflowslope.android.util.KotlinUtil
import com.calvarix.dflowslope.android.util.KotlinUtil.Companion.isValidInt
import com.calvarix.dflowslope.android.worker.DocumentDownloadWorker
import com.calvarix.dflowslope.android.worker.DocumentUploadWorker
import com.calvarix.dflowslopeapi.dto.ErrorDto
import com.calvarix.dflowslopeapi.dto.mobile.EditResponseDto
import com.calvarix.dflowslopeapi.dto.mobile.document.DocumentCommentEditDto
import com.calvarix.dflowslopeapi.dto.mobile.document.DocumentDeleteDto
import com.calvarix.dflowslopeapi.dto.mobile.document.DocumentDeleteResponseDto
import com.google.gson.Gson

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.HttpException

/**
 * Acts as the state holder for the scaffold, searchable-list drawer, alert dialog and long-text
 * drawer components through the interfaces it implements, so each override below is state those
 * components read or write.
 */
class DocumentTestViewModel(app: Application): BaseViewModel(app),
    SimpleScaffoldViewModel,
    DrawerSearchableListViewModel,
    SimpleAlertDialogViewModel,
    DrawerLongTextEditViewModel{
    
    /**
     * Root id as typed. search sends it as an integer only when non-empty, while startUpload
     * converts it with toInt, which throws on empty or non-numeric text.
     */
    val rootId = mutableStateOf("")
    /**
     * Comma-separated document ids; spaces are stripped before splitting, so " 12, 34" becomes
     * [12, 34]. retrieve uses only the first id, while search sends the whole list.
     */
    val documentIds = mutableStateOf("")
    val rootInput = mutableStateOf("")
    /**
     * Set only by a successful retrieve; editComments dereferences it with !!, and delete sends
     * its lpDocumentId.
     */
    val retrievedDocument = mutableStateOf<DocumentInfo?>(null)
    val retrievedImage = mutableStateOf<Bitmap?>(null)
    /**
     * One unchecked list entry per DocumentImageSize constant, with the constant's position as the
     * item id and its name as the label; retrieve sends the selected entry's name as the size
     * parameter.
     */
    val imageSizes: List<SearchableListItem> = DocumentImageSize.values().mapIndexed { index, eachDocumentImageSize -> 
        DfListItemData(index, eachDocumentImageSize.name, false)
    }
    val shouldRetrieveCreateAudit = mutableStateOf(false)
    /**
     * Must be chosen before retrieve; while it is null, the !! in retrieve throws, and that is
     * caught and shown as a request error.
     */
    val selectedImageSize = mutableStateOf<DfListItemData?>(null)

    /**
     * Seeded with the retrieved document's comments and sent as the new comments by editComments.
     */
    val changedComments = mutableStateOf("")

    /**
     * The confirmValueChange lambda rejects HalfExpanded, so the sheet only settles hidden or
     * fully expanded.
     */
    @OptIn(ExperimentalMaterialApi::class)
    val sheetState = mutableStateOf(ModalBottomSheetState(
        ModalBottomSheetValue.Hidden,
        Density(app),
        confirmValueChange = { it != ModalBottomSheetValue.HalfExpanded }
    ))

    /**
     * The drawer state of the top-level screen; its open flag travels in [arguments] when the top
     * bar returns to the main menu.
     */
    val topLevelDrawerState = mutableStateOf(DrawerState(DrawerValue.Closed))

    /**
     * Navigation arguments handed to the main menu by the top bar's return action.
     */
    var arguments: Bundle? = Bundle()

    /**
     * Shows the upload sheet when it is hidden; hides it otherwise, first taking the keyboard
     * away from the sheet's text fields.
     */
    @OptIn(ExperimentalMaterialApi::class)
    suspend fun openCloseSheet(activity: Activity) {
        if (sheetState.value.isVisible) {
            hideKeyboard(activity)
            sheetState.value.hide()
        } else {
            sheetState.value.show()
        }
    }

    /**
     * Called once startUpload has handed the selection to the upload worker: the keyboard and the
     * upload sheet are put away.
     */
    @OptIn(ExperimentalMaterialApi::class)
    suspend fun upload(context: Context) {
        hideKeyboard(context)
        sheetState.value.hide()
    }

    /**
     * Does nothing when the context is not an Activity or no view has focus, because the focused
     * view's window token is what the input method manager needs to hide the keyboard.
     */
    private fun hideKeyboard(context: Context) {
        val focused = (context as? Activity)?.currentFocus ?: return
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(focused.windowToken, 0)
    }

    override val modalDrawerState = mutableStateOf(DrawerState(DrawerValue.Closed))
    override val modalDrawerView = mutableStateOf(SimpleModalDrawerView.NONE)
    override val modalDrawerTitleText = mutableStateOf("")
    override val modalDrawerModuleColorResourceId: Int? = R.color.project_module
    override val modalDrawerSearchableListItems = mutableStateOf(emptyList<SearchableListItem>())
    override val modalDrawerSearchableSelectedListItems = mutableStateOf(emptyList<SearchableListItem>())
    override val modalDrawerSearchableListFilterText = mutableStateOf("")
    override var modalDrawerSearchableListMaxSelections = 0
    override var modalDrawerSearchableListOnSelectionChanged: (List<SearchableListItem>) -> Unit = {}
    override var modalDrawerSearchableListScrollState = mutableStateOf(LazyListState(0, 0))
    override val alertTitleText = mutableStateOf("")
    override val alertBodyText = mutableStateOf("")
    override val showDialog = mutableStateOf(false)
    override val drawerLongTextEditBodyText = mutableStateOf(TextFieldValue())
    override var drawerLongTextOnTextChanged: (String) -> Unit = {}
    override val drawerLongTextLibraryNavActionId = R.id.librarySearchFragment
    override var drawerLongTextFieldResult = ""
    override val moduleColor = R.color.project_module
    
    fun editComments(){
        // Declared inside the method so its callbacks can call showAlertDialog on this view model;
        // on success the dialog names the id returned in the response.
        class CommentEditDelegate: RetrofitBaseDelegate<EditResponseDto>() {
            override fun success(result: EditResponseDto) {
                showAlertDialog(title = "Comment Edit Success", body = "Successfully edited Document #${result.id}'s comments.")
            }
            override fun failure(error: Throwable) {
                // A non-HTTP error, or an empty error body, yields no messages, so the dialog body
                // is empty. An unreadable body also yields no messages.
                val messages = (if(error is HttpException) (error.response()?.errorBody()?.string() ?: "").let { responseString ->
                    runCatching { Gson().fromJson(responseString, ErrorDto::class.java) }.getOrNull()
                } else null)?.messages.orEmpty()
                showAlertDialog(title = "Comment Edit Failure", body = messages.joinToString("\n"))
            }
        }
        val editCommentsDto = DocumentCommentEditDto(
            comments = changedComments.value
        )
        // Throws NullPointerException when no document has been retrieved. The id sent is the
        // retrieved document's lpDocumentId, not the text in the ids field.
        DocumentRepositoryNew.getInstance(app).editComments(
            id = retrievedDocument.value!!.lpDocumentId,
            dto = editCommentsDto,
            responseDelegate = CommentEditDelegate()
        )
    }

    /**
     * VM does not handle the machinations of which type of document is being retrieved.
     * Instead, it passes the retrieved DocumentInfo object as a general case to [afterSuccess].
     */
    fun retrieve(afterSuccess: (DocumentInfo) -> Unit){
        class RetrieveDocumentDelegate: RetrofitBaseDelegate<DocumentGeneralGraphQLResponseAdapter>(){
            override fun success(result: DocumentGeneralGraphQLResponseAdapter) {
                // The service code comes from default shared preferences under
                // "CURRENT_SERVICE_CODE", falling back to an empty string when the key is absent.
                val currServiceCode = PreferenceManager.getDefaultSharedPreferences(CalvarixApp.getInstance()).getString("CURRENT_SERVICE_CODE", "") ?: ""
                val docInfo = DocumentInfo(
                    result,
                    currServiceCode
                )
                // Both states are updated before afterSuccess runs, so the callback already sees
                // the new retrievedDocument and comment text.
                retrievedDocument.value = docInfo
                changedComments.value = docInfo.comments
                afterSuccess(docInfo)
            }
            override fun failure(error: Throwable) {
                // A failure without a message produces an alert with an empty body.
                showAlertDialog(title = "Search Error", body = error.message ?: "")
            }
        }
        // Any parse error, or a missing size selection, inside the try becomes an alert and a pair
        // of nulls, so no request is sent. Example: "12,,3" splits to ["12", "", "3"], and toInt
        // on the empty piece throws.
        val (passedRequest, passedParams) = try{
            val ids = documentIds.value.replace(" ", "")
            val idList = ids.split(",").map { it.toInt() }
            // split always returns at least one piece, so first() never sees an empty list; every
            // id after the first is ignored here.
            val firstId = idList.first()
            val queryDto = DocumentGeneralGraphQLResponseAdapter.QueryDto(
                id = firstId
            )
            val docUrlParams = DocumentUrlParams(
                size = selectedImageSize.value!!.name,
                audit = shouldRetrieveCreateAudit.value
            )
            Pair(queryDto, docUrlParams)
        }catch(e: Exception){
            showAlertDialog(title = "Request Error", body = "There is an error in the request. Check that there are only integers and commas present in the \"ids\" field.\n\nException: $e\n${e.message}")
            Pair(null, null)
        }
        // Both values are null together or non-null together, since only the catch branch produces
        // nulls.
        val shouldExecute = passedRequest != null && passedParams != null
        if(shouldExecute){
            DocumentRepositoryNew.getInstance(app).retrieveGeneralDocument(
                query = passedRequest!!,
                urlParams = passedParams!!,
                responseDelegate = RetrieveDocumentDelegate()
            )
        }
    }

    fun delete(){
        class DeleteDelegate: RetrofitBaseDelegate<DocumentDeleteResponseDto>() {
            override fun success(result: DocumentDeleteResponseDto) {
                // The message repeats the ids field text as typed.
                showAlertDialog(title = "Delete Success", body = "Successfully deleted the following documents: ${documentIds.value}")
            }
            override fun failure(error: Throwable) {
                // Decodes errors as editComments does: only an HttpException whose body parses as
                // ErrorDto yields messages, otherwise the dialog body is empty.
                val messages = (if(error is HttpException) (error.response()?.errorBody()?.string() ?: "").let { responseString ->
                    runCatching { Gson().fromJson(responseString, ErrorDto::class.java) }.getOrNull()
                } else null)?.messages.orEmpty()
                showAlertDialog(title = "Delete Failure", body = messages.joinToString("\n"))
            }
        }
        try {
            // The list holds the retrieved document's id, or is empty when nothing has been
            // retrieved; the ids typed in documentIds are not parsed here.
            val deleteDto = DocumentDeleteDto(ids = listOf(retrievedDocument.value?.lpDocumentId).filterNotNull())
            DocumentRepositoryNew.getInstance(app).delete(
                dto = deleteDto,
                responseDelegate = DeleteDelegate()
            )
        } catch (e: Exception){
            showAlertDialog(title = "Request Error", body = "There is an error in the request. Check that there are only integers and commas present in the \"ids\" field, and that a root is selected.\n\nException: $e")
        }
    }

    /**
     * Delegates only to DrawerSearchableListViewModel's implementation of clearFields.
     */
    override fun clearFields() {
        super<DrawerSearchableListViewModel>.clearFields()
    }

    //CACHE HANDLING
    val selectedDocumentsForUpload = mutableStateOf(emptyList<String>())
    /**
     * Holds a chosen file's string key and its decoded bitmap; saveUploadToDb requires it to be
     * non-null.
     */
    val selectedDocument = mutableStateOf<Pair<String, Bitmap>?>(null)
    val retrievedCacheDocument = mutableStateOf<DocumentUpload?>(null)
    val retrievedCacheFileData = mutableStateOf<ImageBitmap?>(null)
    val cacheId = mutableStateOf("")
    /**
     * When the handler returns no row id, nothing is shown; otherwise the displayed record is the
     * upload copied with the new row id, together with the selected bitmap.
     */
    suspend fun saveUploadToDb(upload: DocumentUpload) {
        val insertedRowId: Long? = with(Dispatchers.IO){
            localDocumentHandler.saveUploadImage(upload = upload, bitmap = selectedDocument.value!!.second)
        }
        insertedRowId?.let{
            retrievedCacheDocument.value = upload.copy(id = it)
            retrievedCacheFileData.value = selectedDocument.value?.second?.asImageBitmap()
        }
    }
    suspend fun loadBySQLiteId(){
        // Validated before toLong, so typed text such as "abc" shows an alert instead of throwing.
        if(cacheId.value.isValidInt().not()){
            showAlertDialog("Invalid ID", "Invalid SQLite ID: ${ cacheId.value }")
            return
        }
        val id = cacheId.value.toLong()
        val documentWithFileData = with(Dispatchers.IO){ localDocumentHandler.loadUploadImageBySQLiteId(id) }
        // A missing record yields null for both fields, clearing whatever was displayed before.
        retrievedCacheDocument.value = documentWithFileData?.first
        retrievedCacheFileData.value = documentWithFileData?.second?.asImageBitmap()
    }
    suspend fun deleteCurrentDisplayingCacheImage(){
        // No-op when nothing is displayed; after the deletion both display fields are cleared.
        retrievedCacheDocument.value?.let{
            with(Dispatchers.IO){ localDocumentHandler.deleteUpload(it) }
            retrievedCacheDocument.value = null
            retrievedCacheFileData.value = null
        }
    }
    val cacheOrphanCount = mutableStateOf(0)
    suspend fun getCacheOrphanCount(){
        // The count is only refreshed here; the clear methods below do not update it, so it must
        // be fetched again after clearing.
        cacheOrphanCount.value = with(Dispatchers.IO){ localDocumentHandler.getOrphanCacheFileCount() }
    }
    suspend fun clearOnlyOrphanCachedFiles(){
        with(Dispatchers.IO){ localDocumentHandler.clearAllOrphanCacheFiles() }
    }
    suspend fun clearAllCache(){
        with(Dispatchers.IO){ localDocumentHandler.clearAllUploads() }
    }
    /**
     * When getDatabase returns null, the upload observers are never registered and the upload
     * record states keep their empty defaults.
     */
    private val uploadDao = DfDatabase.getDatabase(context = app)?.documentUploadDao()
    val allDocumentUploadRecords = mutableStateOf(emptyList<DocumentUpload>())
    val cacheDocumentUploadRecordCount = mutableStateOf(0)
    val allDocumentUploadRecordsWithFileData = mutableStateOf(emptyList<Pair<DocumentUpload, MutableState<Bitmap?>>>())
    val nextInQueue = mutableStateOf<DocumentUpload?>(null)
    /**
     * Both observers filter by the service code read once here, so a later code change needs
     * another call. Each emission replaces the record list, the cached-file count and the
     * per-record bitmap states.
     */
    fun setUpCacheObservables(context: Context, lifecycleOwner: LifecycleOwner, coroutineScope: CoroutineScope){
        val currentServiceCode = KotlinUtil.getCurrentServiceCode()
        uploadDao?.getAllRecordsLive(currentServiceCode)?.observe(lifecycleOwner){ allUploadRecords ->
            allDocumentUploadRecords.value = allUploadRecords
            // The count is derived from the local file names of the emitted records, resolved with
            // the caller's context.
            cacheDocumentUploadRecordCount.value = DocumentCacheUtilities.getCacheCountByFileNames(
                context = context,
                fileNames = allUploadRecords.map { it.localFileName })
            //Setting up each element as its own mutable state, so that each record can load the file at different times
            allDocumentUploadRecordsWithFileData.value = allUploadRecords.map { localDocumentHandler.pairMutableStateImageWithUpload(
                coroutineScope = coroutineScope,
                context = app,
                upload = it,
                width = 200,
                height = 200
            ) }
        }
        // Mirrors whichever record the DAO reports as next in the queue, or null when it reports
        // none.
        uploadDao?.getNextInQueueLive(currentServiceCode)?.observe(lifecycleOwner){ nextUpload ->
            nextInQueue.value = nextUpload
        }
    }
    suspend fun cancelBySQLiteRecord(upload: DocumentUpload){
        with(Dispatchers.IO){ localDocumentHandler.cancelUpload(upload) }
    }
    suspend fun deleteBySQLiteRecord(upload: DocumentUpload){
        with(Dispatchers.IO){ localDocumentHandler.deleteUpload(upload) }
    }
    /**
     * rootId.value.toInt() throws NumberFormatException when the root id field is empty or
     * non-numeric. The selection is cleared only after the worker call returns.
     */
    fun startUpload(){
        DocumentUploadWorker.startWorker(
            context = app,
            root = rootInput.value.trim(),
            rootId = rootId.value.toInt(),
            uriStrings = selectedDocumentsForUpload.value,
        )
        selectedDocumentsForUpload.value = emptyList()
    }
    val uploadWorkInfo = mutableStateOf<WorkInfo?>(null)
    fun setUpUploadObservable(lifecycleOwner: LifecycleOwner) {
        // Hands uploadWorkInfo to the worker's status observer, which updates it for
        // lifecycleOwner.
        DocumentUploadWorker.observeCurrentStatus(app, lifecycleOwner, uploadWorkInfo)
    }
    suspend fun retryUploadForSingleRecord(upload: DocumentUpload){
        // The record is requeued first, then the worker is started with no further arguments, both
        // inside an IO context.
        withContext(Dispatchers.IO){
            localDocumentHandler.reQueueUpload(upload)
            DocumentUploadWorker.startWorker(app)
        }
    }

    /**Download Handling*/
    val pathInput = mutableStateOf("/DOCS:/")
    /**
     * True from the moment search sends its request until either delegate branch clears it.
     */
    val loadingResults = mutableStateOf(false)
    /**
     * Pairs each search result with its own checkbox state, so rows can be toggled independently.
     */
    data class DocumentInfoDemo(
        val info: DocumentInfo,
        val checked: MutableState<Boolean>
    )
    val results = mutableStateOf(emptyList<DocumentInfoDemo>())
    val resultSize = mutableStateOf(0)

    /**
     * A plain list, not Compose state; docSelected is the observable flag that goes with it, and
     * startDownload resets both.
     */
    val filesSelectedForDownload = mutableListOf<DocumentDownload>()
    val docSelected = mutableStateOf(false)
    fun search(coroutineScope: CoroutineScope){
        // Rejects only when the root text is non-empty, maps to Root.NONE, and the root id is a
        // valid integer; any other combination passes this check.
        if(rootInput.value.trim().isNotEmpty() && DfRootObjectKt.toRootKt(rootInput.value.trim()) == DfRootObjectKt.Root.NONE && rootId.value.isValidInt()){
            showAlertDialog("Root invalid", "Root is invalid")
            return
        }
        // An empty root id passes and is later sent as null.
        if(rootId.value.isNotEmpty() && rootId.value.isValidInt().not()){
            showAlertDialog("Root ID invalid", "Root ID is invalid")
            return
        }
        val ids: List<Int>? = if(documentIds.value.isNotEmpty()){
            // The return inside the catch leaves search after the alert, so no request is sent and
            // loadingResults is never set.
            val idList = try{ documentIds.value.replace(" ", "").split(",").map { it.toInt() } }catch(e: Exception){
                showAlertDialog("ID list invalid", "Document ID list is invalid. Make sure the list is comma-separated and there are no non-numeric characters (other than a comma)")
                return
            }.takeIf { it.isNotEmpty() }
            idList
        }else null
        // A blank root or path becomes a null filter; the size is always SMALL, and only files not
        // marked temporary are requested.
        val searchDto = DocumentListGraphQLResponseAdapter.DocumentFilterDto(
            ids = ids,
            root = rootInput.value.trim().takeIf { it.isNotEmpty() },
            rootId = rootId.value.takeIf { it.isNotEmpty() }?.toInt(),
            size = DocumentImageSize.SMALL.name,
            isFile = true,
            path = pathInput.value.trim().takeIf { it.isNotEmpty() },
            isTemp = false
        )
        // Requests the first page only: rows from 0, at most 200; resultSize keeps the total
        // reported by the server.
        val searchParams = DocumentListGraphQLResponseAdapter.DocumentSearchParams(searchDto, stRow = 0, limit = 200)
        val delegate = object: RetrofitBaseDelegate<DocumentListGraphQLResponseAdapter>(){
            override fun success(result: DocumentListGraphQLResponseAdapter) {
                val currentServiceCode = KotlinUtil.getCurrentServiceCode()
                coroutineScope.launch {
                    withContext(Dispatchers.IO){
                        // Every result starts unchecked, replacing the previous results and their
                        // checkbox states.
                        results.value = result.dtos.map {
                            DocumentInfoDemo(DocumentInfo(it, currentServiceCode), mutableStateOf(false))
                        }
                        resultSize.value = result.resultSize
                        loadingResults.value = false
                    }
                }
            }
            override fun failure(error: Throwable) {
                loadingResults.value = false
                showAlertDialog("Search Error", error.message ?: "")
            }
        }
        // Set just before the call, so the flag is true for as long as the request is outstanding.
        loadingResults.value = true
        DocumentRepositoryNew.getInstance(app).searchGeneralDocuments(filter = searchParams, responseDelegate = delegate)
    }

    /**
     * An empty override list falls back to filesSelectedForDownload; after the worker call the
     * selection, docSelected and every result checkbox are reset.
     */
    fun startDownload(coroutineScope: CoroutineScope, overrideDownloads: List<DocumentDownload> = emptyList()){
        coroutineScope.launch {
            val listUsed = overrideDownloads.ifEmpty{ filesSelectedForDownload }
            DocumentDownloadWorker.startWorker(app, listUsed)
            filesSelectedForDownload.clear()
            docSelected.value = false
            results.value.forEach { it.checked.value = false }
        }
    }
    /**
     * When getDatabase returns null, the download record observers are never registered.
     */
    private val downloadDao = DfDatabase.getDatabase(app)?.documentDownloadDao()
    /**
     * Registers the worker's status into downloadWorkInfo, plus DAO observers for all records and
     * the next queued record, both filtered by the current service code.
     */
    fun setUpDownloadObservables(lifecycleOwner: LifecycleOwner){
        val currentServiceCode = KotlinUtil.getCurrentServiceCode()
        DocumentDownloadWorker.observeCurrentStatus(app, lifecycleOwner, downloadWorkInfo)
        downloadDao?.getAllRecordsLive(KotlinUtil.getCurrentServiceCode())?.observe(lifecycleOwner){ allRecords ->
            allDocumentDownloadRecords.value = allRecords
        }
        downloadDao?.getNextInQueueLive(currentServiceCode)?.observe(lifecycleOwner){ nextInQueue ->
            nextInQueueDownload.value = nextInQueue
        }
    }
    suspend fun cancelDownload(download: DocumentDownload) {
        with(Dispatchers.IO){ localDocumentHandler.cancelDownload(download) }
    }
    suspend fun deleteDownload(download: DocumentDownload) {
        with(Dispatchers.IO){ localDocumentHandler.deleteDownload(download) }
    }
    /**
     * The download is requeued before the worker is started with an empty list.
     */
    suspend fun requeueAndStartDownloader(download: DocumentDownload){
        withContext(Dispatchers.IO){
            localDocumentHandler.reQueueDownload(download)
            DocumentDownloadWorker.startWorker(app, emptyList())
        }
    }
    /**
     * Declared after the methods that use it; it is initialised during construction, before any of
     * those methods can run.
     */
    private val localDocumentHandler = LocalDocumentHandler(app)
    val allDocumentDownloadRecords = mutableStateOf(emptyList<DocumentDownload>())
    val downloadWorkInfo = mutableStateOf<WorkInfo?>(null)
    val nextInQueueDownload = mutableStateOf<DocumentDownload?>(null)
    
}

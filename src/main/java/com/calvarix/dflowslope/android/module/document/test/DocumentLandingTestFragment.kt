/*
 * An abstract fragment base for document test screens that draws its whole UI with Compose inside
 * a ComposeView. The UI is a scaffold, an alert dialog and a modal upload sheet. Subclasses supply
 * the highlighted bottom-bar tab and may fill the drawer. Both view models come from the host
 * activity, so the form, sheet and selection state they hold outlive this fragment and are shared
 * with other fragments there. Picked image URIs flow into the view model, the sheet checks the
 * root fields before uploading, and onResume appends any text chosen in library search.
 */
package com.calvarix.dflowslope.android.module.document.test

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.BackHandler
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity
import com.calvarix.dflowslope.android.compose.component.general.SimpleTextField
import com.calvarix.dflowslope.android.compose.component.simplealertdialog.SimpleAlertDialog
import com.calvarix.dflowslope.android.compose.component.simplescaffold.SimpleScaffold
import com.calvarix.dflowslope.android.compose.component.simplescaffold.bottombar.BottomBarItem
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeFormatting
import com.calvarix.dflowslope.android.module.base.fragment.BaseNavHostFragment
import com.calvarix.dflowslope.android.module.base.model.DfRootObjectKt
import com.calvarix.dflowslope.android.module.library.search.viewmodel.LibrarySearchViewModel
import com.calvarix.dflowslope.android.util.KotlinUtil.Companion.isValidInt
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

abstract class DocumentLandingTestFragment() : BaseNavHostFragment()
{
    /**
     * Cancelled in onDestroy; the composables below use their own remembered scopes instead.
     */
    val coroutineScope = MainScope()

    lateinit var viewModel : DocumentTestViewModel
    lateinit var libraryViewModel : LibrarySearchViewModel

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * fragment reaches STARTED; launching it later from the Browse button is then allowed.
     */
    private val imageBrowser =
        registerForActivityResult(ActivityResultContracts.GetMultipleContents()) { result: List<Uri> ->
            if (result.isNotEmpty()) {
                // Content URIs are kept as strings, e.g. three picked images give a list of three
                // URI strings.
                val docUris = result.map { uri -> uri.toString() }
                viewModel.selectedDocumentsForUpload.value = docUris
            }
        }

    @Composable
    abstract fun UserInterfaceSection()

    @Composable
    fun BottomSheet()
    {
        val coroutineScope = rememberCoroutineScope()

        // Enabled only while the sheet is visible, so a back press closes the sheet through
        // openCloseSheet instead of leaving the screen; when the sheet is hidden, back behaves
        // normally.
        BackHandler(
            enabled = viewModel.sheetState.value.isVisible
        ) {
            coroutineScope.launch {
                viewModel.openCloseSheet(requireActivity())
            }
        }

        val sheetState = viewModel.sheetState.value
        val bodyModifier = Modifier.fillMaxSize()
        val bodyShape = RoundedCornerShape(topStart = 15.dp, topEnd = 15.dp)
        val bodyContent: @Composable ColumnScope.() -> Unit = {
            BottomSheetContent()
        }

        // Content is empty, so this layout only provides the sheet and its scrim over the scaffold
        // drawn before it.
        ModalBottomSheetLayout(
            modifier = bodyModifier,
            sheetState = sheetState,
            sheetShape = bodyShape,
            sheetContent = bodyContent,
            content = {}
        )
    }

    @Composable
    fun BottomSheetContent()
    {
        val coroutineScope = rememberCoroutineScope()

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        )
        {
            Row(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            )
            {
                // Clears the previous selection before opening the picker, so a new pick replaces
                // the old documents rather than adding to them.
                TextButton(
                    onClick = {
                        viewModel.selectedDocumentsForUpload.value = listOf()
                        imageBrowser.launch("image/*")
                    }
                )
                {
                    Text(
                        text = "Browse",
                        color =
                            if (viewModel.modalDrawerModuleColorResourceId != null)
                                colorResource(id = viewModel.modalDrawerModuleColorResourceId!!)
                            else Color.Blue,
                        fontSize = ComposeThemeFormatting.fontSizeStandard
                    )
                }

                // A disabled button with no label that only takes up room in the row between
                // Browse and Start Upload.
                TextButton(
                    onClick = {},
                    enabled = false
                ){ }

                TextButton(
                    onClick = {
                        val root = viewModel.rootInput.value.trim()
                        if (DfRootObjectKt.toRootKt(root) != DfRootObjectKt.Root.NONE && viewModel.rootId.value.isValidInt())  {
                            // startUpload runs synchronously before the suspending upload is
                            // launched, so any state it sets is in place before the upload begins.
                            viewModel.startUpload()
                            coroutineScope.launch {
                                viewModel.upload(requireContext())
                            }
                        } else viewModel.showAlertDialog("Request Error", "Check that the root is valid and that the root ID is a valid integer")
                    },
                    enabled = viewModel.selectedDocumentsForUpload.value.isNotEmpty()
                )
                {
                    Text(
                        text = "Start Upload",
                        color = if (viewModel.selectedDocumentsForUpload.value.isNotEmpty()) colorResource(id = viewModel.modalDrawerModuleColorResourceId!!)
                                else Color.Gray,
                        fontSize = ComposeThemeFormatting.fontSizeStandard
                    )
                }
            }

            // For example, three picked images show "Selected 3 documents."
            if (viewModel.selectedDocumentsForUpload.value.isEmpty())
                Text(text = "No documents selected.")
            else Text(text = "Selected ${viewModel.selectedDocumentsForUpload.value.size} documents.")

            SimpleTextField(
                value = viewModel.rootInput.value,
                labelStringResourceId = R.string.doc_v2_root,
                moduleColorResourceId = R.color.project_module,
                onValueChanged = { newText -> viewModel.rootInput.value = newText }
            )

            SimpleTextField(
                value = viewModel.rootId.value,
                labelStringResourceId = R.string.doc_v2_root_id,
                moduleColorResourceId = R.color.project_module,
                onValueChanged = { style -> viewModel.rootId.value = style }
            )

            // Fixed padding below the fields so the sheet keeps some height under the inputs.
            Spacer(Modifier.height(250.dp))
        }
    }

    /**
     * Builds five items: the first four are highlighted when index equals 0, 1, 2 or 3, and the
     * fifth is never highlighted. For example, index 2 highlights search. It is composable because
     * it remembers a coroutine scope for the upload item.
     */
    @Composable
    fun bottomBar(index: Int) : List<BottomBarItem>
    {
        val coroutineScope = rememberCoroutineScope()
        return listOf(
            BottomBarItem(
                iconResourceId = R.drawable.ic_remove_red_eye_black_24dp,
                textResourceId = R.string.doc_v2_info,
                selected = index == 0,
                onClick = BottomBarInfoLambda(index, this)
            ),

            BottomBarItem(
                iconResourceId = R.drawable.ic_save,
                textResourceId = R.string.doc_v2_cache,
                selected = index == 1,
                onClick = BottomBarCacheLambda(index, this)
            ),

            BottomBarItem(
                iconResourceId = R.drawable.ic_search,
                textResourceId = R.string.label_search,
                selected = index == 2,
                onClick = BottomBarSearchLambda(index, this)
            ),

            BottomBarItem(
                iconResourceId = R.drawable.ic_action_retry_download,
                textResourceId = R.string.label_status,
                selected = index == 3,
                onClick = BottomBarUploadStatusLambda(index, this)
            ),

            BottomBarItem(
                iconResourceId = R.drawable.ic_file_upload,
                textResourceId = R.string.doc_v2_upload,
                selected = false,
                onClick = {
                    coroutineScope.launch {
                        // Opens or closes the same sheet that BottomSheet draws, which is also
                        // where its back handler sends the back press.
                        viewModel.openCloseSheet(requireActivity())
                    }
                }
            ),
        )
    }

    /**
     * Passed to the scaffold as the drawer content, so the drawer stays empty unless a subclass
     * overrides this.
     */
    @Composable
    open fun CustomDrawerContent() {}

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // Both view models are scoped to the host activity and assigned here, before onCreateView
        // reads them, because they are lateinit.
        viewModel = ViewModelProvider(parent).get(DocumentTestViewModel::class.java)
        libraryViewModel = ViewModelProvider(parent).get(LibrarySearchViewModel::class.java)
        // Runs on every creation, so the shared form fields start empty each time this fragment is
        // created.
        viewModel.clearFields()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View
    {
        val navHost: NavHostActivity = parent
        val composeView = ComposeView(requireContext())
        composeView.apply()
        {
            setContent {
                // Called inside setContent because bottomBar is composable and needs a composition
                // to remember its scope.
                val bottomBarItems = bottomBar(bottomBarIndex)
                SimpleScaffold(
                    viewModel = viewModel,
                    topBarReturnLambda = {
                        viewModel.arguments!!.putBoolean("topLevelDrawerOpen", viewModel.topLevelDrawerState.value.isOpen)
                        navHost.navController.navigate(
                            R.id.mainMenuFragment,
                            viewModel.arguments,
                        )
                    },
                    drawerContent = {
                                    CustomDrawerContent()
                                },
                    topBar = { TopAppBarContent(this@DocumentLandingTestFragment, navHost)() },
                    floatingActionButton = { FabContent(this@DocumentLandingTestFragment, navHost)() },
                    bottomBarItems = bottomBarItems,
                    content = {
                        ModalDrawerContent(this@DocumentLandingTestFragment, navHost)()
                    }
                )

                // The dialog and sheet are composed after the scaffold, so they draw on top of it.
                SimpleAlertDialog(viewModel)
                BottomSheet()
            }
        }

        return composeView
    }

    override fun onResume()
    {
        super.onResume()

        // Applies the module's colours each time the screen returns to the foreground.
        changeFragmentTheme(R.color.project_module, R.color.project_module_dark)

        // The activity's bottom nav and action bar are hidden because the Compose scaffold
        // supplies its own bars.
        parent.toggleBottomNav(show = false)
        parent.supportActionBar?.hide()

        // Reading the selection clears it, so it is read once and its description is appended
        // once. It always goes into the drawer's long text, and into changedComments only when
        // the argument is "doc comments".
        val selection = libraryViewModel.selection
        if (selection != null) {
            val data = selection.data.description

            // Only "doc comments" has a branch; any other argument updates only the drawer text
            // below.
            when (selection.argument) {
                "doc comments" -> {  viewModel.changedComments.value += data }
            }

            // A new TextFieldValue built from the text alone uses its default selection, so the
            // cursor goes back to the start after appending.
            viewModel.drawerLongTextEditBodyText.value = TextFieldValue(
                viewModel.drawerLongTextEditBodyText.value.text + data
            )
        }
    }

    override fun onDestroy()
    {
        super.onDestroy()
        // Stops anything still running in the fragment-level scope when the fragment is destroyed.
        coroutineScope.cancel()
    }

    /**
     * Supplied by each subclass; values 0 to 3 pick the highlighted tab in bottomBar, and any
     * other value highlights none.
     */
    abstract val bottomBarIndex : Int
}

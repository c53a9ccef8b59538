/*
 * Backs the project create and edit screen by holding its loaded data, form state and Compose
 * state for the drawer and date picker it implements. fetchData asks ProjectRepository for the
 * project at rootInfo's rootId and, on success, fills permissions, dataModel and formLists before
 * handing off to retrofitSuccess. submitEdit wraps dataModel in a ProjectEditDto, sends it to the
 * same rootId, and on failure turns an HTTP error body into formErrors. rootInfo must be set
 * before either call, or id 0 is sent, and fetchData must succeed first or submitEdit sends a null
 * dataModel. clearFields resets the drawer, date picker and form state for reuse.
 */
package com.calvarix.dflowslope.android.module.project.createedit.viewmodel

import android.app.Application
import android.app.DatePickerDialog

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.DrawerState
import androidx.compose.material.DrawerValue
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.compose.component.modaldatepicker.ModalDatePickerViewModel
import com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.SimpleModalDrawerView
import com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.view.longtextedit.DrawerLongTextEditViewModel
import com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.view.searchablelist.DrawerSearchableListViewModel
import com.calvarix.dflowslope.android.compose.component.simplescaffold.SimpleScaffoldViewModel
import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseViewModel
import com.calvarix.dflowslope.android.module.list.datamodel.SearchableListItem
import com.calvarix.dflowslope.android.module.project.createedit.datamodel.ProjectCreateEditFormErrors
import com.calvarix.dflowslope.android.module.project.createedit.datamodel.ProjectCreateEditFormLists
import com.calvarix.dflowslope.android.module.project.createedit.datamodel.ProjectCreateEditFragmentData
import com.calvarix.dflowslope.android.module.project.createedit.datamodel.ProjectCreateEditFragmentPermissions
import com.calvarix.dflowslope.android.networking.graphql.model.project.ProjectCreateEditFragmentGraphQLResponseAdapter
import com.calvarix.dflowslope.android.repository.ProjectRepository
import com.calvarix.dflowslopeapi.dto.mobile.EditResponseDto
import com.calvarix.dflowslopeapi.dto.mobile.project.MobileProjectEditErrorDto
import com.calvarix.dflowslopeapi.dto.mobile.project.ProjectEditDto
import com.google.gson.Gson
import com.google.gson.JsonParseException

import retrofit2.HttpException

class ProjectCreateEditViewModel(
    app: Application
) : BaseViewModel(app),
    SimpleScaffoldViewModel,
    DrawerSearchableListViewModel,
    DrawerLongTextEditViewModel,
    ModalDatePickerViewModel {

    /**
     * Supplies the rootId for both the fetch and the edit request; when null, both send 0.
     */
    var rootInfo: DfDivisionalRootInfo? = null

    /**
     * Plain properties rather than Compose state, so replacing them alone does not trigger
     * recomposition; fetchData sets them and submitEdit reads dataModel.
     */
    var dataModel: ProjectCreateEditFragmentData? = null
    var permissions: ProjectCreateEditFragmentPermissions? = null

    /**
     * Compose state, so the form recomposes when fetchData replaces the lists or a failed submit
     * replaces the errors.
     */
    val formLists: MutableState<ProjectCreateEditFormLists?> =
        mutableStateOf(null)
    val formErrors: MutableState<ProjectCreateEditFormErrors?> =
        mutableStateOf(null)

    override val modalDrawerState =
        mutableStateOf(DrawerState(DrawerValue.Closed))
    override val modalDrawerView =
        mutableStateOf(SimpleModalDrawerView.NONE)
    override val modalDrawerTitleText =
        mutableStateOf("")

    override val modalDrawerSearchableListItems =
        mutableStateOf<List<SearchableListItem>>(listOf())
    override val modalDrawerSearchableSelectedListItems =
        mutableStateOf<List<SearchableListItem>>(listOf())
    override val modalDrawerSearchableListFilterText =
        mutableStateOf("")
    /**
     * Defaults of zero selections and a no-op callback stay in place until something reassigns
     * them.
     */
    override var modalDrawerSearchableListMaxSelections = 0
    override var modalDrawerSearchableListOnSelectionChanged:
            (selectedItems: List<SearchableListItem>) -> Unit =
        {}
    override var modalDrawerSearchableListScrollState =
        mutableStateOf(LazyListState())

    override val drawerLongTextEditBodyText =
        mutableStateOf(TextFieldValue())
    override var drawerLongTextOnTextChanged: (str: String) -> Unit =
        {}
    override val drawerLongTextLibraryNavActionId =
        R.id.action_projectCreateEditFragment_to_librarySearchFragment
    override var drawerLongTextFieldResult =
        ""

    // The dialog is not kept by this view model
    override fun setDatePickerDialog(dialog: DatePickerDialog?) {}

    override val moduleColor = R.color.project_module


    fun fetchData() {
        // Loading is raised here and is expected to be lowered by retrofitSuccess or
        // retrofitFailure in the delegate.
        loading.value = true

        val delegate = object :
            RetrofitBaseDelegate<ProjectCreateEditFragmentGraphQLResponseAdapter>() {
            override fun success(result: ProjectCreateEditFragmentGraphQLResponseAdapter) {
                // When the response carries no project, division id 0 is passed to the permission
                // builder.
                val divisionId = result.projectResponse?.divisionId ?: 0

                permissions =
                    ProjectCreateEditFragmentPermissions.fromGraphQLResponse(
                        result.permissionsResponse,
                        divisionId
                    )

                dataModel =
                    ProjectCreateEditFragmentData.fromGraphQLResponse(
                        result.projectResponse
                    )

                // A missing project or status gives selected id 0 for that list.
                formLists.value =
                    ProjectCreateEditFormLists.fromGraphQLResponse(
                        salesStatusesDto = result.salesStatuses,
                        selectedSalesStatusId = result.projectResponse?.salesStatus?.id ?: 0,
                        productionStatusesDto = result.productionStatuses,
                        selectedProductionStatusId = result.projectResponse?.productionStatus?.id ?: 0
                    )

                // The label makes this call go to the view model, and it runs only after all three
                // fields are set.
                this@ProjectCreateEditViewModel.retrofitSuccess()
            }

            override fun failure(error: Throwable) {
                retrofitFailure(error)
            }
        }

        ProjectRepository
            .getInstance(app)
            .fetchProjectCreateEdit(rootInfo?.rootId ?: 0, delegate)
    }


    fun submitEdit(afterSuccess: () -> Unit) {
        loading.value = true

        val delegate = object: RetrofitBaseDelegate<EditResponseDto>() {
            override fun success(result: EditResponseDto) {
                this@ProjectCreateEditViewModel.retrofitSuccess()
                // The callback runs only on success, after the view model has handled the result.
                afterSuccess.invoke()
            }

            override fun failure(error: Throwable) {
                // Only an HttpException body is parsed into an error DTO. A missing body becomes
                // an empty string, which Gson maps to null, and malformed JSON is caught as null;
                // other errors also give null.
                val formErrorDto =
                    if (error is HttpException) {
                        val gson = Gson()
                        val errorString =
                            error.response()?.errorBody()?.string() ?: ""
                        try {
                            gson.fromJson(errorString, MobileProjectEditErrorDto::class.java)
                        } catch (e: JsonParseException) {
                            null
                        }
                    } else {
                        null
                    }
                
                // Errors are replaced on every failure, even when no DTO was parsed.
                formErrors.value =
                    ProjectCreateEditFormErrors(dto = formErrorDto)

                retrofitFailure(error)
            }
        }

        // Built from dataModel as it stands at submit time, after any edits the form made to it.
        val editProjectDto = ProjectEditDto(dataModel)

        ProjectRepository
            .getInstance(app)
            .edit(rootInfo?.rootId ?: 0, editProjectDto, delegate)
    }


    override fun clearFields() {
        // Each interface supplies its own clearFields, so Kotlin requires each one to be called by
        // name.
        super<DrawerSearchableListViewModel>.clearFields()
        super<DrawerLongTextEditViewModel>.clearFields()
        super<ModalDatePickerViewModel>.clearFields()

        rootInfo = null
        // Loading goes to null, not false, leaving it in its unset state.
        loading.value = null
        dataModel = null
        formLists.value = null
        formErrors.value = null
    }

}

/*
 * Builds the area create and edit form as a lazy list with three sections in a fixed order: one
 * header item, one item per custom field, and one footer item. AreaEditFormItems is a function
 * over LazyListScope whose invoke registers those sections. The header and each custom field row
 * hand off to content objects, and the footer calls row composables on the fragment one by one.
 * Every part shares the same fragment, view model and error State, and each row reads the current
 * errors from that State while it composes.
 */
package com.calvarix.dflowslope.android.module.building.area

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.res.stringResource
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.building.area.model.AreaFormErrors
import com.calvarix.dflowslope.android.module.building.area.viewmodel.AreaCreateEditViewModel
import com.calvarix.dflowslope.android.module.customfields.CustomFieldItem

/**
 * Implements (LazyListScope) -> Unit, so an instance can be passed wherever a lazy list content
 * lambda is expected. The four constructor values are stored as given and handed on to every
 * section.
 */
class AreaEditFormItems(
    private val customFieldList : SnapshotStateList<CustomFieldItem>,
    private val fragment : BaseAreaFormFragment,
    private val model : AreaCreateEditViewModel,
    private val formErrors : State<AreaFormErrors?>
) : (LazyListScope) -> Unit {

    /**
     * Items are added in on-screen order: header first, then the custom fields, then the footer
     * last.
     */
    override fun invoke(p1: LazyListScope) {
        p1.item {
            AreaEditFormHeader(fragment, model, formErrors)
        }
        // Rows are identified only by position because no key is given, so adding or removing a
        // field changes which field each index shows. With three fields the list has five items,
        // and indexes 0 to 2 reach CustomFieldItemRow. With an empty list the footer follows the
        // header directly.
        p1.items(customFieldList.size) { index ->
            CustomFieldItemRow(customFieldList, fragment, model, formErrors, index)
        }
        p1.item {
            AreaEditFormFooter(fragment, model, formErrors)
        }
    }
}

/**
 * Fixed fields at the top of the edit form: area info, name, type and subtype.
 */
@Composable
fun LazyItemScope.AreaEditFormHeader(
    fragment: BaseAreaFormFragment,
    vm: AreaCreateEditViewModel,
    formErrors: State<AreaFormErrors?>
) {
    // A new content object is built on every composition of this item. The qualified this passes
    // the LazyItemScope explicitly, so invoke runs as an extension on that item scope.
    with(AreaEditFormFieldsContent(fragment, vm, formErrors)) { this@AreaEditFormHeader.invoke() }
}

/**
 * One custom field row of the edit form, chosen by its position in customFieldList.
 */
@Composable
fun LazyItemScope.CustomFieldItemRow(
    customFieldList: SnapshotStateList<CustomFieldItem>,
    fragment: BaseAreaFormFragment,
    vm: AreaCreateEditViewModel,
    formErrors: State<AreaFormErrors?>,
    index: Int
) {
    // The index comes straight from the lazy list, and the content object uses it to pick the
    // matching entry in customFieldList.
    with(AreaEditFormCustomFieldContent(customFieldList, fragment, vm, formErrors)) { this@CustomFieldItemRow.invoke(index) }
}

/**
 * Content of the last lazy-list item: the fixed rows of the area form after the custom fields,
 * drawn from the view model and the current validation errors. A null error state leaves every
 * row without errors.
 */
@Composable
fun AreaEditFormFooter(
    fragment: BaseAreaFormFragment,
    vm: AreaCreateEditViewModel,
    formErrors: State<AreaFormErrors?>,
) {
    // Each SelectRow gets the view model, the LiveData holding the current choice, the LiveData
    // holding the options, a label and that field's error list. The safe call on formErrors.value
    // gives null when no errors are set.
    fragment.SelectRow(
        vm,
        vm.roofMembraneTypeLiveData,
        vm.roofMembraneTypeListLiveData,
        fragment.getString(R.string.label_membrane_type),
        formErrors.value?.membraneType
    )
    fragment.SelectRow(
        vm,
        vm.roofMembraneMilLiveData,
        vm.roofMembraneMilListLiveData,
        fragment.getString(R.string.label_membrane_mil),
        formErrors.value?.membraneMil
    )
    fragment.SelectRow(
        vm,
        vm.roofMembraneColorLiveData,
        vm.roofMembraneColorListLiveData,
        fragment.getString(R.string.label_membrane_color),
        formErrors.value?.membraneColor
    )
    fragment.SelectRow(
        vm,
        vm.deckTypeLiveData,
        vm.deckTypeListLiveData,
        fragment.getString(R.string.label_deck_type),
        formErrors.value?.deckType
    )
    fragment.SelectRow(
        vm,
        vm.deckSubtypeLiveData,
        vm.deckSubtypeListLiveData,
        fragment.getString(R.string.label_deck_subtype),
        formErrors.value?.deckSubType
    )
    fragment.SelectRow(
        vm,
        vm.roofSystemTypeLiveData,
        vm.roofSystemTypeListLiveData,
        fragment.getString(R.string.label_current_roof_system),
        formErrors.value?.currentRoofSystem
    )
    // Notes rows get the current text, its LiveData and the same state object, but they get no
    // error list, so this form shows no validation errors under them.
    fragment.LibrarySearchTextRow(
        vm.currentRoofSystemNotes.value,
        vm,
        vm.currentRoofSystemNotesLiveData,
        fragment.getString(R.string.label_current_roof_system_notes),
        vm.currentRoofSystemNotes
    )
    fragment.SelectRow(
        vm,
        vm.roofAccessTypeLiveData,
        vm.roofAccessTypeListLiveData,
        fragment.getString(R.string.label_roof_access),
        formErrors.value?.roofAccessType
    )
    fragment.LibrarySearchTextRow(
        vm.roofAccessNotes.value,
        vm,
        vm.roofAccessNotesLiveData,
        fragment.getString(R.string.label_roof_access_notes),
        vm.roofAccessNotes
    )
    // Insulation type 1 and type 2 use the same option lists for type, method and attachment type.
    // Each row keeps its own selected-value LiveData and its own error field.
    fragment.SelectRow(
        vm,
        vm.roofInsulationType1LiveData,
        vm.insulationTypeListLiveData,
        fragment.getString(R.string.label_roof_insulation_type1),
        formErrors.value?.roofInsulationType1
    )
    fragment.SelectRow(
        vm,
        vm.roofInsulationType1AttachmentMethodLiveData,
        vm.insulationAttachmentMethodListLiveData,
        fragment.getString(R.string.label_roof_insulation_type1_method),
        formErrors.value?.roofInsulationType1AttachmentMethod
    )
    fragment.SelectRow(
        vm,
        vm.roofInsulationType1AttachmentTypeLiveData,
        vm.insulationAttachmentTypeListLiveData,
        fragment.getString(R.string.label_roof_insulation_type1_type),
        formErrors.value?.roofInsulationType1AttachmentType
    )
    fragment.LibrarySearchTextRow(
        vm.roofInsulationType1Notes.value,
        vm,
        vm.roofInsulationType1NotesLiveData,
        fragment.getString(R.string.label_roof_insulation_type1_notes),
        vm.roofInsulationType1Notes
    )

    fragment.SelectRow(
        vm,
        vm.roofInsulationType2LiveData,
        vm.insulationTypeListLiveData,
        fragment.getString(R.string.label_roof_insulation_type2),
        formErrors.value?.roofInsulationType2
    )
    fragment.SelectRow(
        vm,
        vm.roofInsulationType2AttachmentMethodLiveData,
        vm.insulationAttachmentMethodListLiveData,
        fragment.getString(R.string.label_roof_insulation_type2_method),
        formErrors.value?.roofInsulationType2AttachmentMethod
    )
    fragment.SelectRow(
        vm,
        vm.roofInsulationType2AttachmentTypeLiveData,
        vm.insulationAttachmentTypeListLiveData,
        fragment.getString(R.string.label_roof_insulation_type2_type),
        formErrors.value?.roofInsulationType2AttachmentType
    )
    fragment.LibrarySearchTextRow(
        vm.roofInsulationType2Notes.value,
        vm,
        vm.roofInsulationType2NotesLiveData,
        fragment.getString(R.string.label_roof_insulation_type2_notes),
        vm.roofInsulationType2Notes
    )
    fragment.LibrarySearchTextRow(
        vm.roofAreaNotes.value,
        vm,
        vm.roofAreaNotesLiveData,
        fragment.getString(R.string.label_roof_area_notes),
        vm.roofAreaNotes
    )
    // The contractor row receives only the view model and the contractor errors, and no label or
    // LiveData is passed from here.
    fragment.ContractorRow(vm, formErrors.value?.contractor)
    fragment.SelectRow(
        vm,
        vm.roofSurfacingTypeLiveData,
        vm.roofSurfacingTypeListLiveData,
        fragment.getString(R.string.label_current_roof_surfacing),
        formErrors.value?.currentRoofSurfacing
    )

    // stringResource is used here because it can be called from a composable, while the other
    // labels come from fragment.getString.
    fragment.HeaderRow(
        stringResource(id = R.string.label_dimensions)
    )
    // The height value, label and unit errors are joined into one list, in that order, for the
    // single combined height row. For example, one value error and one unit error give two strings
    // with the value error first. A null error state gives an empty list, never null.
    val heightErrors = mutableListOf<String>()
    heightErrors.addAll(formErrors.value?.heightValue ?: emptyList())
    heightErrors.addAll(formErrors.value?.heightLabel ?: emptyList())
    heightErrors.addAll(formErrors.value?.heightUnit ?: emptyList())
    fragment.HeightAreaRow(
        vm,
        vm.heightValue.value,
        vm.heightValueLiveData,
        fragment.getString(R.string.label_area_height_value),
        vm.heightValue,
        vm.heightUnitLiveData,
        vm.heightUnitListLiveData,
        heightErrors
    )
    // The area errors are merged the same way, in the order value, label, unit, for the combined
    // area row.
    val areaErrors = mutableListOf<String>()
    areaErrors.addAll(formErrors.value?.areaValue ?: emptyList())
    areaErrors.addAll(formErrors.value?.areaLabel ?: emptyList())
    areaErrors.addAll(formErrors.value?.areaUnit ?: emptyList())
    fragment.HeightAreaRow(
        vm,
        vm.areaValue.value,
        vm.areaValueLiveData,
        fragment.getString(R.string.label_area_area_value),
        vm.areaValue,
        vm.areaUnitLiveData,
        vm.areaUnitListLiveData,
        areaErrors
    )
    // The slope type and slope subtype rows report the slopeValue and slopeLabel errors
    // respectively.
    fragment.SelectRow(
        vm,
        vm.slopeTypeLiveData,
        vm.slopeTypeListLiveData,
        fragment.getString(R.string.label_slope_type),
        formErrors.value?.slopeValue
    )
    fragment.SelectRow(
        vm,
        vm.slopeSubtypeLiveData,
        vm.slopeSubtypeListLiveData,
        fragment.getString(R.string.label_slope_subtype),
        formErrors.value?.slopeLabel
    )
    fragment.SelectRow(
        vm,
        vm.drainageTypeLiveData,
        vm.drainageTypeListLiveData,
        fragment.getString(R.string.label_drainage),
        formErrors.value?.drainage
    )
    // The score row is the last row of the form and receives only the view model and the score
    // errors.
    fragment.ScoreRow(vm, formErrors.value?.score)
}

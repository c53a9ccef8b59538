package com.calvarix.dflowslope.android.module.building.area

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.building.area.model.AreaFormErrors
import com.calvarix.dflowslope.android.module.building.area.viewmodel.AreaCreateEditViewModel

/**
 * Content of one lazy-list item that draws the whole area form, row by row, from the view model
 * and the current validation errors. A null error state leaves every row without errors.
 */
internal class AreaEditFormItems(
    private val fragment: BaseAreaFormFragment,
    private val vm: AreaCreateEditViewModel,
    private val formErrors: State<AreaFormErrors?>,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        // Nothing changed since the last composition: skip this group
        if ((changed and 0x51) xor 0x10 == 0 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }

        // Compose matches each row to its remembered state by call position, so reordering rows or
        // calling one conditionally would hand the later rows another row's state. Keep this
        // sequence fixed.
        fragment.SelectRow(
            vm,
            vm.roofMembraneTypeLiveData,
            vm.roofMembraneTypeListLiveData,
            fragment.getString(R.string.label_membrane_type),
            formErrors.value?.membraneType, composer,
            295496
        )
        fragment.SelectRow(
            vm,
            vm.roofMembraneMilLiveData,
            vm.roofMembraneMilListLiveData,
            fragment.getString(R.string.label_membrane_mil),
            formErrors.value?.membraneMil, composer,
            295496
        )
        fragment.SelectRow(
            vm,
            vm.roofMembraneColorLiveData,
            vm.roofMembraneColorListLiveData,
            fragment.getString(R.string.label_membrane_color),
            formErrors.value?.membraneColor, composer,
            295496
        )
        fragment.SelectRow(
            vm,
            vm.deckTypeLiveData,
            vm.deckTypeListLiveData,
            fragment.getString(R.string.label_deck_type),
            formErrors.value?.deckType, composer,
            295496
        )
        fragment.SelectRow(
            vm,
            vm.deckSubtypeLiveData,
            vm.deckSubtypeListLiveData,
            fragment.getString(R.string.label_deck_subtype),
            formErrors.value?.deckSubType, composer,
            295496
        )
        fragment.SelectRow(
            vm,
            vm.roofSystemTypeLiveData,
            vm.roofSystemTypeListLiveData,
            fragment.getString(R.string.label_current_roof_system),
            formErrors.value?.currentRoofSystem, composer,
            295496
        )
        fragment.LibrarySearchTextRow(
            vm.currentRoofSystemNotes.value,
            vm,
            vm.currentRoofSystemNotesLiveData,
            fragment.getString(R.string.label_current_roof_system_notes),
            vm.currentRoofSystemNotes, composer,
            295488
        )
        fragment.SelectRow(
            vm,
            vm.roofAccessTypeLiveData,
            vm.roofAccessTypeListLiveData,
            fragment.getString(R.string.label_roof_access),
            formErrors.value?.roofAccessType, composer,
            295496
        )
        fragment.LibrarySearchTextRow(
            vm.roofAccessNotes.value,
            vm,
            vm.roofAccessNotesLiveData,
            fragment.getString(R.string.label_roof_access_notes),
            vm.roofAccessNotes, composer,
            295488
        )
        fragment.SelectRow(
            vm,
            vm.roofInsulationType1LiveData,
            vm.insulationTypeListLiveData,
            fragment.getString(R.string.label_roof_insulation_type1),
            formErrors.value?.roofInsulationType1, composer,
            295496
        )
        fragment.SelectRow(
            vm,
            vm.roofInsulationType1AttachmentMethodLiveData,
            vm.insulationAttachmentMethodListLiveData,
            fragment.getString(R.string.label_roof_insulation_type1_method),
            formErrors.value?.roofInsulationType1AttachmentMethod,
            composer,
            295496
        )
        fragment.SelectRow(
            vm,
            vm.roofInsulationType1AttachmentTypeLiveData,
            vm.insulationAttachmentTypeListLiveData,
            fragment.getString(R.string.label_roof_insulation_type1_type),
            formErrors.value?.roofInsulationType1AttachmentType,
            composer,
            295496
        )
        fragment.LibrarySearchTextRow(
            vm.roofInsulationType1Notes.value,
            vm,
            vm.roofInsulationType1NotesLiveData,
            fragment.getString(R.string.label_roof_insulation_type1_notes),
            vm.roofInsulationType1Notes, composer,
            295488
        )

        // The second insulation layer reuses the first layer's option lists for type, attachment
        // method and attachment type. Both layers offer the same choices, and changing one list
        // changes both.
        fragment.SelectRow(
            vm,
            vm.roofInsulationType2LiveData,
            vm.insulationTypeListLiveData,
            fragment.getString(R.string.label_roof_insulation_type2),
            formErrors.value?.roofInsulationType2, composer,
            295496
        )
        fragment.SelectRow(
            vm,
            vm.roofInsulationType2AttachmentMethodLiveData,
            vm.insulationAttachmentMethodListLiveData,
            fragment.getString(R.string.label_roof_insulation_type2_method),
            formErrors.value?.roofInsulationType2AttachmentMethod,
            composer,
            295496
        )
        fragment.SelectRow(
            vm,
            vm.roofInsulationType2AttachmentTypeLiveData,
            vm.insulationAttachmentTypeListLiveData,
            fragment.getString(R.string.label_roof_insulation_type2_type),
            formErrors.value?.roofInsulationType2AttachmentType,
            composer,
            295496
        )
        fragment.LibrarySearchTextRow(
            vm.roofInsulationType2Notes.value,
            vm,
            vm.roofInsulationType2NotesLiveData,
            fragment.getString(R.string.label_roof_insulation_type2_notes),
            vm.roofInsulationType2Notes, composer,
            295488
        )
        fragment.LibrarySearchTextRow(
            vm.roofAreaNotes.value,
            vm,
            vm.roofAreaNotesLiveData,
            fragment.getString(R.string.label_roof_area_notes),
            vm.roofAreaNotes, composer,
            295488
        )
        // The contractor row gets only the view model and its own errors. Its data and options are
        // read from the view model, not passed in.
        fragment.ContractorRow(vm, formErrors.value?.contractor, composer, 584)
        fragment.SelectRow(
            vm,
            vm.roofSurfacingTypeLiveData,
            vm.roofSurfacingTypeListLiveData,
            fragment.getString(R.string.label_current_roof_surfacing),
            formErrors.value?.currentRoofSurfacing, composer,
            295496
        )

        fragment.HeaderRow(
            stringResource(id = R.string.label_dimensions), composer,
            64
        )
        // One row shows value, unit choice and label, so their errors are merged in that order.
        // For example, one value error and one unit error give a two-item list with the value
        // error first. If formErrors is null, or no field has errors, the list is empty.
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
            heightErrors,
            composer,
            153387528
        )
        // Built the same way as the height errors: value, then label, then unit.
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
            areaErrors,
            composer,
            153387528
        )
        fragment.SelectRow(
            vm,
            vm.slopeTypeLiveData,
            vm.slopeTypeListLiveData,
            fragment.getString(R.string.label_slope_type),
            formErrors.value?.slopeValue, composer,
            295496
        )
        fragment.SelectRow(
            vm,
            vm.slopeSubtypeLiveData,
            vm.slopeSubtypeListLiveData,
            fragment.getString(R.string.label_slope_subtype),
            formErrors.value?.slopeLabel, composer,
            295496
        )
        fragment.SelectRow(
            vm,
            vm.drainageTypeLiveData,
            vm.drainageTypeListLiveData,
            fragment.getString(R.string.label_drainage),
            formErrors.value?.drainage, composer,
            295496
        )
        // Like the contractor row, the score row takes its data from the view model and only its
        // errors from here.
        fragment.ScoreRow(vm, formErrors.value?.score, composer, 584)
    }
}

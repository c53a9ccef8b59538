package com.calvarix.dflowslope.android.module.building.area

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.building.area.model.AreaFormErrors
import com.calvarix.dflowslope.android.module.building.area.viewmodel.AreaCreateEditViewModel

/**
 * Draws the area form's rows, top to bottom, as one item of a lazy list.
 */
internal class AreaCreateFormRowsLambda(
  private val outer: BaseAreaFormFragment,
  private val vm: AreaCreateEditViewModel,
  private val formErrors: State<AreaFormErrors?>,
) {
  @Composable
  operator fun invoke() {
    run {
      // Rows appear in the order of these calls. Compose identifies each call by its position, so
      // reordering, inserting or removing a row changes which remembered state goes with which
      // row.
      this@AreaCreateFormRowsLambda.outer.SelectRow(
        vm,
        vm.roofMembraneTypeLiveData,
        vm.roofMembraneTypeListLiveData,
        outer.getString(R.string.label_membrane_type),
        formErrors.value?.membraneType,
      )
      this@AreaCreateFormRowsLambda.outer.SelectRow(
        vm,
        vm.roofMembraneMilLiveData,
        vm.roofMembraneMilListLiveData,
        outer.getString(R.string.label_membrane_mil),
        formErrors.value?.membraneMil,
      )
      this@AreaCreateFormRowsLambda.outer.SelectRow(
        vm,
        vm.roofMembraneColorLiveData,
        vm.roofMembraneColorListLiveData,
        outer.getString(R.string.label_membrane_color),
        formErrors.value?.membraneColor,
      )
      this@AreaCreateFormRowsLambda.outer.SelectRow(
        vm,
        vm.deckTypeLiveData,
        vm.deckTypeListLiveData,
        outer.getString(R.string.label_deck_type),
        formErrors.value?.deckType,
      )
      this@AreaCreateFormRowsLambda.outer.SelectRow(
        vm,
        vm.deckSubtypeLiveData,
        vm.deckSubtypeListLiveData,
        outer.getString(R.string.label_deck_subtype),
        formErrors.value?.deckSubType,
      )
      this@AreaCreateFormRowsLambda.outer.SelectRow(
        vm,
        vm.roofSystemTypeLiveData,
        vm.roofSystemTypeListLiveData,
        outer.getString(R.string.label_current_roof_system),
        formErrors.value?.currentRoofSystem,
      )
      this@AreaCreateFormRowsLambda.outer.LibrarySearchTextRow(
        "",
        vm,
        vm.currentRoofSystemNotesLiveData,
        outer.getString(R.string.label_current_roof_system_notes),
        vm.currentRoofSystemNotes,
      )
      this@AreaCreateFormRowsLambda.outer.SelectRow(
        vm,
        vm.roofAccessTypeLiveData,
        vm.roofAccessTypeListLiveData,
        outer.getString(R.string.label_roof_access),
        formErrors.value?.roofAccessType,
      )
      this@AreaCreateFormRowsLambda.outer.LibrarySearchTextRow(
        "",
        vm,
        vm.roofAccessNotesLiveData,
        outer.getString(R.string.label_roof_access_notes),
        vm.roofAccessNotes,
      )
      // Both insulation layers draw their options from the same type, attachment-method and
      // attachment-type lists. Changing one of those lists changes the choices for layer 1 and
      // layer 2 together.
      this@AreaCreateFormRowsLambda.outer.SelectRow(
        vm,
        vm.roofInsulationType1LiveData,
        vm.insulationTypeListLiveData,
        outer.getString(R.string.label_roof_insulation_type1),
        formErrors.value?.roofInsulationType1,
      )
      this@AreaCreateFormRowsLambda.outer.SelectRow(
        vm,
        vm.roofInsulationType1AttachmentMethodLiveData,
        vm.insulationAttachmentMethodListLiveData,
        outer.getString(R.string.label_roof_insulation_type1_method),
        formErrors.value?.roofInsulationType1AttachmentMethod,
      )
      this@AreaCreateFormRowsLambda.outer.SelectRow(
        vm,
        vm.roofInsulationType1AttachmentTypeLiveData,
        vm.insulationAttachmentTypeListLiveData,
        outer.getString(R.string.label_roof_insulation_type1_type),
        formErrors.value?.roofInsulationType1AttachmentType,
      )
      this@AreaCreateFormRowsLambda.outer.LibrarySearchTextRow(
        "",
        vm,
        vm.roofInsulationType1NotesLiveData,
        outer.getString(R.string.label_roof_insulation_type1_notes),
        vm.roofInsulationType1Notes,
      )
      this@AreaCreateFormRowsLambda.outer.SelectRow(
        vm,
        vm.roofInsulationType2LiveData,
        vm.insulationTypeListLiveData,
        outer.getString(R.string.label_roof_insulation_type2),
        formErrors.value?.roofInsulationType2,
      )
      this@AreaCreateFormRowsLambda.outer.SelectRow(
        vm,
        vm.roofInsulationType2AttachmentMethodLiveData,
        vm.insulationAttachmentMethodListLiveData,
        outer.getString(R.string.label_roof_insulation_type2_method),
        formErrors.value?.roofInsulationType2AttachmentMethod,
      )
      this@AreaCreateFormRowsLambda.outer.SelectRow(
        vm,
        vm.roofInsulationType2AttachmentTypeLiveData,
        vm.insulationAttachmentTypeListLiveData,
        outer.getString(R.string.label_roof_insulation_type2_type),
        formErrors.value?.roofInsulationType2AttachmentType,
      )
      this@AreaCreateFormRowsLambda.outer.LibrarySearchTextRow(
        "",
        vm,
        vm.roofInsulationType2NotesLiveData,
        outer.getString(R.string.label_roof_insulation_type2_notes),
        vm.roofInsulationType2Notes,
      )
      this@AreaCreateFormRowsLambda.outer.LibrarySearchTextRow(
        "",
        vm,
        vm.roofAreaNotesLiveData,
        outer.getString(R.string.label_roof_area_notes),
        vm.roofAreaNotes,
      )
      // The contractor and score rows take only the view model and their own error list; their
      // values and option lists come from the view model inside those rows.
      this@AreaCreateFormRowsLambda.outer.ContractorRow(
        vm,
        formErrors.value?.contractor,
      )
      this@AreaCreateFormRowsLambda.outer.SelectRow(
        vm,
        vm.roofSurfacingTypeLiveData,
        vm.roofSurfacingTypeListLiveData,
        outer.getString(R.string.label_current_roof_surfacing),
        formErrors.value?.currentRoofSurfacing,
      )
      // The header marks the start of the dimension rows, so the height and area rows must stay
      // below it.
      this@AreaCreateFormRowsLambda.outer.HeaderRow(
        outer.getString(R.string.label_dimensions),
      )
      // The height row shows the errors for its value, label and unit together, in that order,
      // with duplicates kept. Missing parts add nothing; for example, heightValue [a], heightLabel
      // null and heightUnit [b, c] give [a, b, c].
      val errorList1 =
        buildList {
          addAll(formErrors.value?.heightValue ?: emptyList())
          addAll(formErrors.value?.heightLabel ?: emptyList())
          addAll(formErrors.value?.heightUnit ?: emptyList())
        }
      // Unlike the select rows, this row always gets a list, never null, and it is empty when
      // there are no errors.
      this@AreaCreateFormRowsLambda.outer.HeightAreaRow(
        vm,
        "",
        vm.heightValueLiveData,
        outer.getString(R.string.label_area_height_value),
        vm.heightValue,
        vm.heightUnitLiveData,
        vm.heightUnitListLiveData,
        errorList1,
      )
      // The area row's errors are merged the same way, in the order value, label, then unit.
      val errorList2 =
        buildList {
          addAll(formErrors.value?.areaValue ?: emptyList())
          addAll(formErrors.value?.areaLabel ?: emptyList())
          addAll(formErrors.value?.areaUnit ?: emptyList())
        }
      this@AreaCreateFormRowsLambda.outer.HeightAreaRow(
        vm,
        "",
        vm.areaValueLiveData,
        outer.getString(R.string.label_area_area_value),
        vm.areaValue,
        vm.areaUnitLiveData,
        vm.areaUnitListLiveData,
        errorList2,
      )
      this@AreaCreateFormRowsLambda.outer.SelectRow(
        vm,
        vm.slopeTypeLiveData,
        vm.slopeTypeListLiveData,
        outer.getString(R.string.label_slope_type),
        formErrors.value?.slopeValue,
      )
      this@AreaCreateFormRowsLambda.outer.SelectRow(
        vm,
        vm.slopeSubtypeLiveData,
        vm.slopeSubtypeListLiveData,
        outer.getString(R.string.label_slope_subtype),
        formErrors.value?.slopeLabel,
      )
      this@AreaCreateFormRowsLambda.outer.SelectRow(
        vm,
        vm.drainageTypeLiveData,
        vm.drainageTypeListLiveData,
        outer.getString(R.string.label_drainage),
        formErrors.value?.drainage,
      )
      this@AreaCreateFormRowsLambda.outer.ScoreRow(
        vm,
        formErrors.value?.score,
      )
    }
  }
}

/**
 * Closing item of the create form: the fixed rows after the custom fields.
 */
@Composable
internal fun AreaCreateFormLastItem(
  fragment: BaseAreaFormFragment,
  vm: AreaCreateEditViewModel,
  formErrors: State<AreaFormErrors?>,
) {
  AreaCreateFormRowsLambda(fragment, vm, formErrors)()
}

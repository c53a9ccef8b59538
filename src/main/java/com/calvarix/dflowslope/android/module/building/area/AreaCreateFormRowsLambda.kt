package com.calvarix.dflowslope.android.module.building.area

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.building.area.model.AreaFormErrors
import com.calvarix.dflowslope.android.module.building.area.viewmodel.AreaCreateEditViewModel
import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function3

/**
 * Draws the area form's rows, top to bottom, as one item of a lazy list; `changed` is the
 * composer's change mask for this call.
 */
internal class AreaCreateFormRowsLambda(
  private val outer: BaseAreaFormFragment,
  private val vm: AreaCreateEditViewModel,
  private val formErrors: State<AreaFormErrors?>,
) : Lambda<Unit>(3),
    Function3<LazyItemScope, Composer, Int, Unit> {
  /**
   * Rows are redrawn unless the bits of `changed` under mask 81 equal exactly 16; a caller that
   * sends 16 may be skipped, while 17 (17 and 81 = 17, xor 16 = 1) always redraws.
   */
  override fun invoke(
    itemScope: LazyItemScope,
    composer: Composer,
    changed: Int,
  ) {
    // Skip the group when nothing changed and the composer allows skipping.
    if ((changed and 81) xor 16 != 0 || !composer.skipping) {
      // Rows appear in the order of these calls. Compose identifies each call by its position, so
      // reordering, inserting or removing a row changes which remembered state goes with which
      // row.
      this@AreaCreateFormRowsLambda.outer.SelectRow(
        vm = vm,
        valueLiveData = vm.roofMembraneTypeLiveData,
        listLiveData = vm.roofMembraneTypeListLiveData,
        labelText = outer.getString(R.string.label_membrane_type),
        errorMessages = formErrors.value?.membraneType,
        pl = composer,
        i = 0x48248,
      )
      this@AreaCreateFormRowsLambda.outer.SelectRow(
        vm = vm,
        valueLiveData = vm.roofMembraneMilLiveData,
        listLiveData = vm.roofMembraneMilListLiveData,
        labelText = outer.getString(R.string.label_membrane_mil),
        errorMessages = formErrors.value?.membraneMil,
        pl = composer,
        i = 0x48248,
      )
      this@AreaCreateFormRowsLambda.outer.SelectRow(
        vm = vm,
        valueLiveData = vm.roofMembraneColorLiveData,
        listLiveData = vm.roofMembraneColorListLiveData,
        labelText = outer.getString(R.string.label_membrane_color),
        errorMessages = formErrors.value?.membraneColor,
        pl = composer,
        i = 0x48248,
      )
      this@AreaCreateFormRowsLambda.outer.SelectRow(
        vm = vm,
        valueLiveData = vm.deckTypeLiveData,
        listLiveData = vm.deckTypeListLiveData,
        labelText = outer.getString(R.string.label_deck_type),
        errorMessages = formErrors.value?.deckType,
        pl = composer,
        i = 0x48248,
      )
      this@AreaCreateFormRowsLambda.outer.SelectRow(
        vm = vm,
        valueLiveData = vm.deckSubtypeLiveData,
        listLiveData = vm.deckSubtypeListLiveData,
        labelText = outer.getString(R.string.label_deck_subtype),
        errorMessages = formErrors.value?.deckSubType,
        pl = composer,
        i = 0x48248,
      )
      this@AreaCreateFormRowsLambda.outer.SelectRow(
        vm = vm,
        valueLiveData = vm.roofSystemTypeLiveData,
        listLiveData = vm.roofSystemTypeListLiveData,
        labelText = outer.getString(R.string.label_current_roof_system),
        errorMessages = formErrors.value?.currentRoofSystem,
        pl = composer,
        i = 0x48248,
      )
      this@AreaCreateFormRowsLambda.outer.LibrarySearchTextRow(
        text = "",
        vm = vm,
        textState = vm.currentRoofSystemNotesLiveData,
        hintText = outer.getString(R.string.label_current_roof_system_notes),
        actionLabel = vm.currentRoofSystemNotes,
        pl = composer,
        i = 0x48246,
      )
      this@AreaCreateFormRowsLambda.outer.SelectRow(
        vm = vm,
        valueLiveData = vm.roofAccessTypeLiveData,
        listLiveData = vm.roofAccessTypeListLiveData,
        labelText = outer.getString(R.string.label_roof_access),
        errorMessages = formErrors.value?.roofAccessType,
        pl = composer,
        i = 0x48248,
      )
      this@AreaCreateFormRowsLambda.outer.LibrarySearchTextRow(
        text = "",
        vm = vm,
        textState = vm.roofAccessNotesLiveData,
        hintText = outer.getString(R.string.label_roof_access_notes),
        actionLabel = vm.roofAccessNotes,
        pl = composer,
        i = 0x48246,
      )
      // Both insulation layers draw their options from the same type, attachment-method and
      // attachment-type lists. Changing one of those lists changes the choices for layer 1 and
      // layer 2 together.
      this@AreaCreateFormRowsLambda.outer.SelectRow(
        vm = vm,
        valueLiveData = vm.roofInsulationType1LiveData,
        listLiveData = vm.insulationTypeListLiveData,
        labelText = outer.getString(R.string.label_roof_insulation_type1),
        errorMessages = formErrors.value?.roofInsulationType1,
        pl = composer,
        i = 0x48248,
      )
      this@AreaCreateFormRowsLambda.outer.SelectRow(
        vm = vm,
        valueLiveData = vm.roofInsulationType1AttachmentMethodLiveData,
        listLiveData = vm.insulationAttachmentMethodListLiveData,
        labelText = outer.getString(R.string.label_roof_insulation_type1_method),
        errorMessages = formErrors.value?.roofInsulationType1AttachmentMethod,
        pl = composer,
        i = 0x48248,
      )
      this@AreaCreateFormRowsLambda.outer.SelectRow(
        vm = vm,
        valueLiveData = vm.roofInsulationType1AttachmentTypeLiveData,
        listLiveData = vm.insulationAttachmentTypeListLiveData,
        labelText = outer.getString(R.string.label_roof_insulation_type1_type),
        errorMessages = formErrors.value?.roofInsulationType1AttachmentType,
        pl = composer,
        i = 0x48248,
      )
      this@AreaCreateFormRowsLambda.outer.LibrarySearchTextRow(
        text = "",
        vm = vm,
        textState = vm.roofInsulationType1NotesLiveData,
        hintText = outer.getString(R.string.label_roof_insulation_type1_notes),
        actionLabel = vm.roofInsulationType1Notes,
        pl = composer,
        i = 0x48246,
      )
      this@AreaCreateFormRowsLambda.outer.SelectRow(
        vm = vm,
        valueLiveData = vm.roofInsulationType2LiveData,
        listLiveData = vm.insulationTypeListLiveData,
        labelText = outer.getString(R.string.label_roof_insulation_type2),
        errorMessages = formErrors.value?.roofInsulationType2,
        pl = composer,
        i = 0x48248,
      )
      this@AreaCreateFormRowsLambda.outer.SelectRow(
        vm = vm,
        valueLiveData = vm.roofInsulationType2AttachmentMethodLiveData,
        listLiveData = vm.insulationAttachmentMethodListLiveData,
        labelText = outer.getString(R.string.label_roof_insulation_type2_method),
        errorMessages = formErrors.value?.roofInsulationType2AttachmentMethod,
        pl = composer,
        i = 0x48248,
      )
      this@AreaCreateFormRowsLambda.outer.SelectRow(
        vm = vm,
        valueLiveData = vm.roofInsulationType2AttachmentTypeLiveData,
        listLiveData = vm.insulationAttachmentTypeListLiveData,
        labelText = outer.getString(R.string.label_roof_insulation_type2_type),
        errorMessages = formErrors.value?.roofInsulationType2AttachmentType,
        pl = composer,
        i = 0x48248,
      )
      this@AreaCreateFormRowsLambda.outer.LibrarySearchTextRow(
        text = "",
        vm = vm,
        textState = vm.roofInsulationType2NotesLiveData,
        hintText = outer.getString(R.string.label_roof_insulation_type2_notes),
        actionLabel = vm.roofInsulationType2Notes,
        pl = composer,
        i = 0x48246,
      )
      this@AreaCreateFormRowsLambda.outer.LibrarySearchTextRow(
        text = "",
        vm = vm,
        textState = vm.roofAreaNotesLiveData,
        hintText = outer.getString(R.string.label_roof_area_notes),
        actionLabel = vm.roofAreaNotes,
        pl = composer,
        i = 0x48246,
      )
      // The contractor and score rows take only the view model and their own error list; their
      // values and option lists come from the view model inside those rows.
      this@AreaCreateFormRowsLambda.outer.ContractorRow(
        viewModel = vm,
        errorMessages = formErrors.value?.contractor,
        pl = composer,
        i = 0x248,
      )
      this@AreaCreateFormRowsLambda.outer.SelectRow(
        vm = vm,
        valueLiveData = vm.roofSurfacingTypeLiveData,
        listLiveData = vm.roofSurfacingTypeListLiveData,
        labelText = outer.getString(R.string.label_current_roof_surfacing),
        errorMessages = formErrors.value?.currentRoofSurfacing,
        pl = composer,
        i = 0x48248,
      )
      // The header marks the start of the dimension rows, so the height and area rows must stay
      // below it.
      this@AreaCreateFormRowsLambda.outer.HeaderRow(
        text = outer.getString(R.string.label_dimensions),
        pl = composer,
        i = 64,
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
        vm = vm,
        label = "",
        state = vm.heightValueLiveData,
        textLabel = outer.getString(R.string.label_area_height_value),
        focusNext = vm.heightValue,
        unitLiveData = vm.heightUnitLiveData,
        unitList = vm.heightUnitListLiveData,
        errorMessages = errorList1,
        pl = composer,
        i = 153387576,
      )
      // The area row's errors are merged the same way, in the order value, label, then unit.
      val errorList2 =
        buildList {
          addAll(formErrors.value?.areaValue ?: emptyList())
          addAll(formErrors.value?.areaLabel ?: emptyList())
          addAll(formErrors.value?.areaUnit ?: emptyList())
        }
      this@AreaCreateFormRowsLambda.outer.HeightAreaRow(
        vm = vm,
        label = "",
        state = vm.areaValueLiveData,
        textLabel = outer.getString(R.string.label_area_area_value),
        focusNext = vm.areaValue,
        unitLiveData = vm.areaUnitLiveData,
        unitList = vm.areaUnitListLiveData,
        errorMessages = errorList2,
        pl = composer,
        i = 153387576,
      )
      this@AreaCreateFormRowsLambda.outer.SelectRow(
        vm = vm,
        valueLiveData = vm.slopeTypeLiveData,
        listLiveData = vm.slopeTypeListLiveData,
        labelText = outer.getString(R.string.label_slope_type),
        errorMessages = formErrors.value?.slopeValue,
        pl = composer,
        i = 0x48248,
      )
      this@AreaCreateFormRowsLambda.outer.SelectRow(
        vm = vm,
        valueLiveData = vm.slopeSubtypeLiveData,
        listLiveData = vm.slopeSubtypeListLiveData,
        labelText = outer.getString(R.string.label_slope_subtype),
        errorMessages = formErrors.value?.slopeLabel,
        pl = composer,
        i = 0x48248,
      )
      this@AreaCreateFormRowsLambda.outer.SelectRow(
        vm = vm,
        valueLiveData = vm.drainageTypeLiveData,
        listLiveData = vm.drainageTypeListLiveData,
        labelText = outer.getString(R.string.label_drainage),
        errorMessages = formErrors.value?.drainage,
        pl = composer,
        i = 0x48248,
      )
      this@AreaCreateFormRowsLambda.outer.ScoreRow(
        viewModel = vm,
        errorMessages = formErrors.value?.score,
        pl = composer,
        i = 0x248,
      )
    } else {
      // Skipping keeps the rows from the last pass on screen without running any of the calls
      // above.
      composer.skipToGroupEnd()
    }
  }
}

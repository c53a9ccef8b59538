/*
 * Renders the area form's fixed rows by calling the fragment's row composables in a set order,
 * pairing each row with view-model LiveData and its share of the current AreaFormErrors.
 * AreaCreateFormLastItem builds a new AreaCreateFormRowsLambda on every composition and invokes it
 * at once, so the class holds no state beyond its three constructor arguments. Every row reads
 * formErrors.value during composition, so a new error object recomposes the rows that read it. The
 * height and area rows each merge three error lists into one, because each of those rows shows a
 * value, a label and a unit together.
 */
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
  private val fragment: BaseAreaFormFragment,
  private val vm: AreaCreateEditViewModel,
  private val formErrors: State<AreaFormErrors?>,
) {
  /**
   * Emits every row in one call with no layout container of its own, so the rows stack in whatever
   * scope the caller provides, such as one lazy-list item; reordering calls here reorders the form
   * on screen.
   */
  @Composable
  operator fun invoke() {
    // The run block only groups the row calls; each call names the fragment through the qualified
    // this, so the rows are invoked as members of the fragment.
    run {
      // Each SelectRow receives the view model, the LiveData holding the chosen value, the
      // LiveData holding the options, a label, and that field's errors. It receives null errors
      // when formErrors.value is null, which is the case before any validation result exists.
      this@AreaCreateFormRowsLambda.fragment.SelectRow(
        vm,
        vm.roofMembraneTypeLiveData,
        vm.roofMembraneTypeListLiveData,
        fragment.getString(R.string.label_membrane_type),
        formErrors.value?.membraneType,
      )
      this@AreaCreateFormRowsLambda.fragment.SelectRow(
        vm,
        vm.roofMembraneMilLiveData,
        vm.roofMembraneMilListLiveData,
        fragment.getString(R.string.label_membrane_mil),
        formErrors.value?.membraneMil,
      )
      this@AreaCreateFormRowsLambda.fragment.SelectRow(
        vm,
        vm.roofMembraneColorLiveData,
        vm.roofMembraneColorListLiveData,
        fragment.getString(R.string.label_membrane_color),
        formErrors.value?.membraneColor,
      )
      this@AreaCreateFormRowsLambda.fragment.SelectRow(
        vm,
        vm.deckTypeLiveData,
        vm.deckTypeListLiveData,
        fragment.getString(R.string.label_deck_type),
        formErrors.value?.deckType,
      )
      this@AreaCreateFormRowsLambda.fragment.SelectRow(
        vm,
        vm.deckSubtypeLiveData,
        vm.deckSubtypeListLiveData,
        fragment.getString(R.string.label_deck_subtype),
        formErrors.value?.deckSubType,
      )
      this@AreaCreateFormRowsLambda.fragment.SelectRow(
        vm,
        vm.roofSystemTypeLiveData,
        vm.roofSystemTypeListLiveData,
        fragment.getString(R.string.label_current_roof_system),
        formErrors.value?.currentRoofSystem,
      )
      // Note rows pass an empty string first and, unlike select rows, receive no error list; they
      // take both the notes LiveData and a second notes property from the view model.
      this@AreaCreateFormRowsLambda.fragment.LibrarySearchTextRow(
        "",
        vm,
        vm.currentRoofSystemNotesLiveData,
        fragment.getString(R.string.label_current_roof_system_notes),
        vm.currentRoofSystemNotes,
      )
      this@AreaCreateFormRowsLambda.fragment.SelectRow(
        vm,
        vm.roofAccessTypeLiveData,
        vm.roofAccessTypeListLiveData,
        fragment.getString(R.string.label_roof_access),
        formErrors.value?.roofAccessType,
      )
      this@AreaCreateFormRowsLambda.fragment.LibrarySearchTextRow(
        "",
        vm,
        vm.roofAccessNotesLiveData,
        fragment.getString(R.string.label_roof_access_notes),
        vm.roofAccessNotes,
      )
      // Both insulation layers draw their choices from the same insulationTypeListLiveData, and
      // later share the attachment method and attachment type lists. Only the selected-value
      // LiveData and the error fields differ between layer 1 and layer 2.
      this@AreaCreateFormRowsLambda.fragment.SelectRow(
        vm,
        vm.roofInsulationType1LiveData,
        vm.insulationTypeListLiveData,
        fragment.getString(R.string.label_roof_insulation_type1),
        formErrors.value?.roofInsulationType1,
      )
      this@AreaCreateFormRowsLambda.fragment.SelectRow(
        vm,
        vm.roofInsulationType1AttachmentMethodLiveData,
        vm.insulationAttachmentMethodListLiveData,
        fragment.getString(R.string.label_roof_insulation_type1_method),
        formErrors.value?.roofInsulationType1AttachmentMethod,
      )
      this@AreaCreateFormRowsLambda.fragment.SelectRow(
        vm,
        vm.roofInsulationType1AttachmentTypeLiveData,
        vm.insulationAttachmentTypeListLiveData,
        fragment.getString(R.string.label_roof_insulation_type1_type),
        formErrors.value?.roofInsulationType1AttachmentType,
      )
      this@AreaCreateFormRowsLambda.fragment.LibrarySearchTextRow(
        "",
        vm,
        vm.roofInsulationType1NotesLiveData,
        fragment.getString(R.string.label_roof_insulation_type1_notes),
        vm.roofInsulationType1Notes,
      )
      this@AreaCreateFormRowsLambda.fragment.SelectRow(
        vm,
        vm.roofInsulationType2LiveData,
        vm.insulationTypeListLiveData,
        fragment.getString(R.string.label_roof_insulation_type2),
        formErrors.value?.roofInsulationType2,
      )
      this@AreaCreateFormRowsLambda.fragment.SelectRow(
        vm,
        vm.roofInsulationType2AttachmentMethodLiveData,
        vm.insulationAttachmentMethodListLiveData,
        fragment.getString(R.string.label_roof_insulation_type2_method),
        formErrors.value?.roofInsulationType2AttachmentMethod,
      )
      this@AreaCreateFormRowsLambda.fragment.SelectRow(
        vm,
        vm.roofInsulationType2AttachmentTypeLiveData,
        vm.insulationAttachmentTypeListLiveData,
        fragment.getString(R.string.label_roof_insulation_type2_type),
        formErrors.value?.roofInsulationType2AttachmentType,
      )
      this@AreaCreateFormRowsLambda.fragment.LibrarySearchTextRow(
        "",
        vm,
        vm.roofInsulationType2NotesLiveData,
        fragment.getString(R.string.label_roof_insulation_type2_notes),
        vm.roofInsulationType2Notes,
      )
      this@AreaCreateFormRowsLambda.fragment.LibrarySearchTextRow(
        "",
        vm,
        vm.roofAreaNotesLiveData,
        fragment.getString(R.string.label_roof_area_notes),
        vm.roofAreaNotes,
      )
      // The contractor row gets only the view model and its own error field; it takes no label or
      // option list from this class.
      this@AreaCreateFormRowsLambda.fragment.ContractorRow(
        vm,
        formErrors.value?.contractor,
      )
      this@AreaCreateFormRowsLambda.fragment.SelectRow(
        vm,
        vm.roofSurfacingTypeLiveData,
        vm.roofSurfacingTypeListLiveData,
        fragment.getString(R.string.label_current_roof_surfacing),
        formErrors.value?.currentRoofSurfacing,
      )
      // Starts the dimensions section. The height, area, slope and drainage rows that follow are
      // placed under this header only because of their call order.
      this@AreaCreateFormRowsLambda.fragment.HeaderRow(
        fragment.getString(R.string.label_dimensions),
      )
      // One combined error list is built for the height row. For example, one heightValue error
      // plus one heightUnit error, with heightLabel null, gives a two-item list in value, label,
      // unit order.
      val heightErrors =
        buildList {
          // The elvis fallback keeps a null error object, or a null field, from breaking addAll;
          // with no errors at all the row gets an empty list rather than null.
          addAll(formErrors.value?.heightValue ?: emptyList())
          addAll(formErrors.value?.heightLabel ?: emptyList())
          addAll(formErrors.value?.heightUnit ?: emptyList())
        }
      // HeightAreaRow pairs a free value, backed by heightValueLiveData and vm.heightValue, with a
      // unit picked from heightUnitListLiveData. The merged list is shown for the row as a whole.
      this@AreaCreateFormRowsLambda.fragment.HeightAreaRow(
        vm,
        "",
        vm.heightValueLiveData,
        fragment.getString(R.string.label_area_height_value),
        vm.heightValue,
        vm.heightUnitLiveData,
        vm.heightUnitListLiveData,
        heightErrors,
      )
      // The area row's errors are merged the same way as height's, in the same value, label, unit
      // order.
      val areaErrors =
        buildList {
          addAll(formErrors.value?.areaValue ?: emptyList())
          addAll(formErrors.value?.areaLabel ?: emptyList())
          addAll(formErrors.value?.areaUnit ?: emptyList())
        }
      this@AreaCreateFormRowsLambda.fragment.HeightAreaRow(
        vm,
        "",
        vm.areaValueLiveData,
        fragment.getString(R.string.label_area_area_value),
        vm.areaValue,
        vm.areaUnitLiveData,
        vm.areaUnitListLiveData,
        areaErrors,
      )
      // The slope type row takes formErrors.slopeValue, and the slope subtype row takes
      // slopeLabel, since the error model names the slope fields differently from the select rows.
      this@AreaCreateFormRowsLambda.fragment.SelectRow(
        vm,
        vm.slopeTypeLiveData,
        vm.slopeTypeListLiveData,
        fragment.getString(R.string.label_slope_type),
        formErrors.value?.slopeValue,
      )
      this@AreaCreateFormRowsLambda.fragment.SelectRow(
        vm,
        vm.slopeSubtypeLiveData,
        vm.slopeSubtypeListLiveData,
        fragment.getString(R.string.label_slope_subtype),
        formErrors.value?.slopeLabel,
      )
      this@AreaCreateFormRowsLambda.fragment.SelectRow(
        vm,
        vm.drainageTypeLiveData,
        vm.drainageTypeListLiveData,
        fragment.getString(R.string.label_drainage),
        formErrors.value?.drainage,
      )
      // The score row comes last and, like the contractor row, takes only the view model and its
      // error field.
      this@AreaCreateFormRowsLambda.fragment.ScoreRow(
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
  // A new instance is built and invoked on every composition; the trailing () calls the operator
  // invoke.
  AreaCreateFormRowsLambda(fragment, vm, formErrors)()
}

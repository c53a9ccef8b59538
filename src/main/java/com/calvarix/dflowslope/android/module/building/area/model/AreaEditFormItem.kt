/*
 * Holds the values an area edit form works with, built from a GraphQL area form response. The
 * secondary constructor copies each scalar field and the contractor across unchanged, then
 * converts every custom field in the response into a CustomFieldItem carrying its select options
 * and answers. A null customFields in the response stays null here rather than becoming an empty
 * list, so readers of customFields must handle both null and empty.
 */
package com.calvarix.dflowslope.android.module.building.area.model

import com.calvarix.dflowslope.android.module.customfields.CustomFieldAnswerItem
import com.calvarix.dflowslope.android.module.customfields.CustomFieldItem
import com.calvarix.dflowslope.android.module.customfields.CustomFieldSelectOptionItem
import com.calvarix.dflowslope.android.networking.graphql.model.building.area.AreaResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.customfields.CustomFieldSearchResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.workorders.CompanyResponseGraphQL

/**
 * Height and area measurements are kept as String values next to their own unit strings, while the
 * remaining selections are Int ids. contractor and customFields are the only nullable members;
 * every other field must be present in the response for construction to succeed.
 */
data class AreaEditFormItem(
    val name: String,
    val altNumber:String,
    val typeId: Int,
    val subtypeId: Int,
    val deckSubtypeId: Int,
    val deckTypeId: Int,
    val notes: String,
    val heightUnits: String,
    val areaUnits: String,
    val heightValue: String,
    val areaValue: String,
    val slopeTypeId: Int,
    val slopeSubtypeId: Int,
    val drainageId: Int,
    val score: Int,
    val currentRoofSystemId: Int,
    val currentRoofSurfacingId: Int,
    val roofAccessTypeId: Int,
    val roofAccessNotes: String,
    val roofInsulationType1Id: Int,
    val roofInsulationType1Notes: String,
    val roofInsulationType2Id: Int,
    val currentRoofSystemNotes: String,
    val roofInsulationType2Notes: String,
    val roofMembraneTypeId: Int,
    val roofMembraneMilId: Int,
    val roofMembraneColorId: Int,
    val roofInsulationType1AttachmentMethodId: Int,
    val roofInsulationType1AttachmentTypeId: Int,
    val roofInsulationType2AttachmentMethodId: Int,
    val roofInsulationType2AttachmentTypeId: Int,
    val contractor: CompanyResponseGraphQL?,
    val customFields: List<CustomFieldItem>?
) {
    /**
     * Arguments are passed by name, so each response field lands on the property with the same
     * name regardless of declaration order. Every select option is built with false as its fourth
     * argument, whatever the response contains, so any per-option flag starts cleared on each
     * conversion. For example, a field with three options and a null answers list yields three
     * options and zero answers.
     */
    constructor(result: AreaResponseGraphQL.AreaFormResponseGraphQL) : this(
        name = result.name,
        altNumber = result.altNumber,
        typeId = result.typeId,
        subtypeId = result.subtypeId,
        deckSubtypeId = result.deckSubtypeId,
        deckTypeId = result.deckTypeId,
        notes = result.notes,
        heightUnits = result.heightUnits,
        areaUnits = result.areaUnits,
        heightValue = result.heightValue,
        areaValue = result.areaValue,
        slopeTypeId = result.slopeTypeId,
        slopeSubtypeId = result.slopeSubtypeId,
        drainageId = result.drainageId,
        score = result.score,
        currentRoofSystemId = result.currentRoofSystemId,
        currentRoofSurfacingId = result.currentRoofSurfacingId,
        roofAccessTypeId = result.roofAccessTypeId,
        roofAccessNotes = result.roofAccessNotes,
        roofInsulationType1Id = result.roofInsulationType1Id,
        roofInsulationType1Notes = result.roofInsulationType1Notes,
        roofInsulationType2Id = result.roofInsulationType2Id,
        currentRoofSystemNotes = result.currentRoofSystemNotes,
        roofInsulationType2Notes = result.roofInsulationType2Notes,
        roofMembraneTypeId = result.roofMembraneTypeId,
        roofMembraneMilId = result.roofMembraneMilId,
        roofMembraneColorId = result.roofMembraneColorId,
        roofInsulationType1AttachmentMethodId = result.roofInsulationType1AttachmentMethodId,
        roofInsulationType1AttachmentTypeId = result.roofInsulationType1AttachmentTypeId,
        roofInsulationType2AttachmentMethodId = result.roofInsulationType2AttachmentMethodId,
        roofInsulationType2AttachmentTypeId = result.roofInsulationType2AttachmentTypeId,
        contractor = result.contractor,
        customFields = result.customFields?.map { field: CustomFieldSearchResponseGraphQL ->
            val selectOptions = field.selectOptions.map { option ->
                CustomFieldSelectOptionItem(option.id, option.option, option.customFieldId, false)
            }
            // Answers keep the server's order. The map result is copied to a MutableList because
            // CustomFieldItem takes the answers as a MutableList; a null answers list gives an empty one.
            val answers = field.answers?.map { answer ->
                CustomFieldAnswerItem(
                    answer.id,
                    answer.answer,
                    answer.comments,
                    answer.customFieldOptionId,
                    answer.customFieldId
                )
            }?.toMutableList() ?: mutableListOf<CustomFieldAnswerItem>()
            // Both the answers and the select options go in as new MutableLists made from the
            // mapped results. Adding or removing entries on the CustomFieldItem therefore never
            // changes the lists held by the GraphQL response objects.
            CustomFieldItem(field.id, field.question, field.questionType, field.required, answers, selectOptions.toMutableList())
        }
    )


}

/*
 * Holds the data a mobile client sends to edit a building area. Most of the area's roof details
 * are given as integer ids, and its custom field answers come nested as groups of answers, one
 * group per field.
 */
package com.calvarix.dflowslopeapi.dto.mobile.building.area

/**
 * Only name, typeId and customFields are non-nullable, and customFields may be an empty list.
 * Height and area values stay strings beside separate unit strings, with no parsing here.
 */
data class MobileAreaEditDto(
    val name: String,
    val typeId: Int,
    val subtypeId: Int?,
    val notes: String?,
    val heightUnits: String?,
    val heightValue: String?,
    val areaValue: String?,
    val areaUnits: String?,
    val altNumber: String?,
    val deckTypeId: Int?,
    val deckSubtypeId: Int?,
    val slopeLabelId: Int?,
    val slopeValueId: Int?,
    val drainageId: Int?,
    val score: Int?,
    val currentRoofSystemId: Int?,
    val currentRoofSurfacingId: Int?,
    val roofAccessTypeId: Int?,
    val roofAccessNotes: String?,
    val roofInsulationType1Id: Int?,
    val roofInsulationType1Notes: String?,
    val roofInsulationType2Id: Int?,
    val currentRoofSystemNotes: String?,
    val roofInsulationType2Notes: String?,
    val roofMembraneTypeId: Int?,
    val roofMembraneMilId: Int?,
    val roofMembraneColorId: Int?,
    val roofInsulationType1AttachmentMethodId: Int?,
    val roofInsulationType1AttachmentTypeId: Int?,
    val roofInsulationType2AttachmentMethodId: Int?,
    val roofInsulationType2AttachmentTypeId: Int?,
    val contractorId: Int?,
    val customFields: List<MobileCustomFieldAnswersCreateDto>
)

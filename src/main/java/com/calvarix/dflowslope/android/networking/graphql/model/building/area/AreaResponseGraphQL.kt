/*
 * Nested immutable data classes describe the shapes of roof-area response data: one form record
 * and many pick lists. Each list class carries an Int id, a listName and a listValue, and four of
 * them also hold a list of SubtypeResponseGraphQL entries. The classes share no state and call
 * nothing. Being data classes, they get value-based equals, hashCode, copy and toString from
 * Kotlin.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.building.area

import com.calvarix.dflowslope.android.networking.graphql.model.customfields.CustomFieldSearchResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.workorders.CompanyResponseGraphQL

/**
 * The outer class has no fields or methods of its own, so it only groups the nested classes under
 * names such as AreaResponseGraphQL.DeckListResponseGraphQL.
 */
class AreaResponseGraphQL {

    /**
     * heightValue and areaValue are Strings paired with the unit Strings heightUnits and
     * areaUnits, so no numeric parsing or unit conversion happens here. Only contractor and
     * customFields are nullable; every other field must be present.
     */
    data class AreaFormResponseGraphQL (
        val name: String,
        val altNumber: String,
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
        val customFields: List<CustomFieldSearchResponseGraphQL>?,
    )

    /**
     * AreaType, SlopeType, Deck and RoofMembrane lists share this shape. Because subTypes is
     * non-nullable, an entry without subtypes has to hold an empty list, not null.
     */
    data class AreaTypeListResponseGraphQL (
        val id: Int,
        val listName: String,
        val listValue: String,
        val subTypes: List<SubtypeResponseGraphQL>
    )

    data class SlopeTypeListResponseGraphQL (
        val id: Int,
        val listName: String,
        val listValue: String,
        val subTypes: List<SubtypeResponseGraphQL>
    )

    data class DeckListResponseGraphQL (
        val id: Int,
        val listName: String,
        val listValue: String,
        val subTypes: List<SubtypeResponseGraphQL>
    )
    /**
     * This class and the other flat list classes carry no subTypes, so they describe one level of
     * choices only.
     */
    data class DrainageListResponseGraphQL (
        val id: Int,
        val listName: String,
        val listValue: String
    )
    data class RoofSystemTypeListResponseGraphQL (
        val id: Int,
        val listName: String,
        val listValue: String
    )
    data class RoofAccessTypeListResponseGraphQL (
        val id: Int,
        val listName: String,
        val listValue: String
    )
    data class InsulationTypeListResponseGraphQL (
        val id: Int,
        val listName: String,
        val listValue: String
    )
    data class RoofSurfacingTypeListResponseGraphQL (
        val id: Int,
        val listName: String,
        val listValue: String
    )
    data class RoofMembraneTypeListResponseGraphQL (
        val id: Int,
        val listName: String,
        val listValue: String,
        val subTypes: List<SubtypeResponseGraphQL>
    )
    data class InsulationAttachmentTypeListResponseGraphQL (
        val id: Int,
        val listName: String,
        val listValue: String
    )
    data class InsulationAttachmentMethodListResponseGraphQL (
        val id: Int,
        val listName: String,
        val listValue: String
    )

    /**
     * Subtype entries have no subTypes field of their own, so nesting stops one level below its
     * parent list entry.
     */
    data class SubtypeResponseGraphQL (
        val id: Int,
        val listName: String,
        val listValue: String
    )
}

/*
 * Carries the fields for creating a building area: a required name, root object, type id and
 * custom-field answer list, plus many optional deck, roof, insulation, membrane and measurement
 * values that may be null. All fields are private and set once in the constructor, so other code
 * can see them only through equals, hashCode and toString. Equality compares every field, the hash
 * folds every field in the same order with a factor of 31, and toString prints them all.
 */
package com.calvarix.dflowslopeapi.dto.mobile.building.area

import com.calvarix.dflowslopeapi.dto.ApiDfRootObject

/**
 * The fields are private vals with no setters, so they never change after construction, apart from
 * whatever the root object or the answer list may hold. Height, area and altNumber values are
 * strings, so equality on them is textual: "10" and "10.0" differ.
 */
class MobileAreaCreateDto(
        private val name: String,
        private val root: ApiDfRootObject,
        private val typeId: Int,
        private val subtypeId: Int?,
        private val notes: String?,
        private val heightUnits: String?,
        private val heightValue: String?,
        private val areaValue: String?,
        private val areaUnits: String?,
        private val altNumber: String?,
        private val deckTypeId: Int?,
        private val deckSubtypeId: Int?,
        private val slopeLabelId: Int?,
        private val slopeValueId: Int?,
        private val drainageId: Int?,
        private val score: Int?,
        private val currentRoofSystemId: Int?,
        private val currentRoofSurfacingId: Int?,
        private val roofAccessTypeId: Int?,
        private val roofAccessNotes: String?,
        private val roofInsulationType1Id: Int?,
        private val roofInsulationType1Notes: String?,
        private val roofInsulationType2Id: Int?,
        private val currentRoofSystemNotes: String?,
        private val roofInsulationType2Notes: String?,
        private val roofMembraneTypeId: Int?,
        private val roofMembraneMilId: Int?,
        private val roofMembraneColorId: Int?,
        private val roofInsulationType1AttachmentMethodId: Int?,
        private val roofInsulationType1AttachmentTypeId: Int?,
        private val roofInsulationType2AttachmentMethodId: Int?,
        private val roofInsulationType2AttachmentTypeId: Int?,
        private val contractorId: Int?,
        private val customFields: List<MobileCustomFieldAnswersCreateDto>
) {
        // Returns false at the first field that differs, checking fields in constructor order; an
        // identical reference returns true before any field is read.
        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                // Null and every other type fail here, because an is-check rejects null.
                if (other !is MobileAreaCreateDto) return false

                // The name is a non-null String compared exactly, so case and surrounding spaces
                // count.
                if (name != other.name) return false
                // Whether two roots match is decided by the root type's own equals.
                if (root != other.root) return false
                if (typeId != other.typeId) return false
                // Nullable ids compare with Kotlin ==, so null matches only null and never equals
                // 0 here.
                if (subtypeId != other.subtypeId) return false
                if (notes != other.notes) return false
                // Units and values are separate string fields, so equal values written with
                // different unit strings still make the objects unequal.
                if (heightUnits != other.heightUnits) return false
                if (heightValue != other.heightValue) return false
                if (areaValue != other.areaValue) return false
                if (areaUnits != other.areaUnits) return false
                if (altNumber != other.altNumber) return false
                if (deckTypeId != other.deckTypeId) return false
                if (deckSubtypeId != other.deckSubtypeId) return false
                if (slopeLabelId != other.slopeLabelId) return false
                if (slopeValueId != other.slopeValueId) return false
                if (drainageId != other.drainageId) return false
                if (score != other.score) return false
                if (currentRoofSystemId != other.currentRoofSystemId) return false
                if (currentRoofSurfacingId != other.currentRoofSurfacingId) return false
                if (roofAccessTypeId != other.roofAccessTypeId) return false
                if (roofAccessNotes != other.roofAccessNotes) return false
                if (roofInsulationType1Id != other.roofInsulationType1Id) return false
                if (roofInsulationType1Notes != other.roofInsulationType1Notes) return false
                if (roofInsulationType2Id != other.roofInsulationType2Id) return false
                if (currentRoofSystemNotes != other.currentRoofSystemNotes) return false
                if (roofInsulationType2Notes != other.roofInsulationType2Notes) return false
                if (roofMembraneTypeId != other.roofMembraneTypeId) return false
                if (roofMembraneMilId != other.roofMembraneMilId) return false
                if (roofMembraneColorId != other.roofMembraneColorId) return false
                if (roofInsulationType1AttachmentMethodId != other.roofInsulationType1AttachmentMethodId) return false
                if (roofInsulationType1AttachmentTypeId != other.roofInsulationType1AttachmentTypeId) return false
                if (roofInsulationType2AttachmentMethodId != other.roofInsulationType2AttachmentMethodId) return false
                if (roofInsulationType2AttachmentTypeId != other.roofInsulationType2AttachmentTypeId) return false
                if (contractorId != other.contractorId) return false
                // The lists match when they have the same size and pairwise-equal answers in the
                // same order.
                if (customFields != other.customFields) return false

                return true
        }

        // Stays consistent with equals because every field compared there is folded in here, so
        // equal objects give equal hashes; unequal objects may still collide.
        override fun hashCode(): Int {
                // Starts from the name's hash; each later step computes 31 * result + fieldHash,
                // and Int overflow wraps silently.
                var result = name.hashCode()
                result = 31 * result + root.hashCode()
                // Ints contribute their own value: with name hash h and root hash r, a typeId of 4
                // yields 31 * (31 * h + r) + 4.
                result = 31 * result + typeId
                // A null id contributes 0, the same as an id of 0, so such objects hash alike
                // while equals still tells them apart.
                result = 31 * result + (subtypeId ?: 0)
                // Nullable strings add their hash, or 0 when null.
                result = 31 * result + (notes?.hashCode() ?: 0)
                result = 31 * result + (heightUnits?.hashCode() ?: 0)
                result = 31 * result + (heightValue?.hashCode() ?: 0)
                result = 31 * result + (areaValue?.hashCode() ?: 0)
                result = 31 * result + (areaUnits?.hashCode() ?: 0)
                result = 31 * result + (altNumber?.hashCode() ?: 0)
                result = 31 * result + (deckTypeId ?: 0)
                result = 31 * result + (deckSubtypeId ?: 0)
                result = 31 * result + (slopeLabelId ?: 0)
                result = 31 * result + (slopeValueId ?: 0)
                result = 31 * result + (drainageId ?: 0)
                // The score folds in as its raw value like the ids, so a null score and a score of
                // 0 hash alike.
                result = 31 * result + (score ?: 0)
                result = 31 * result + (currentRoofSystemId ?: 0)
                result = 31 * result + (currentRoofSurfacingId ?: 0)
                result = 31 * result + (roofAccessTypeId ?: 0)
                result = 31 * result + (roofAccessNotes?.hashCode() ?: 0)
                result = 31 * result + (roofInsulationType1Id ?: 0)
                result = 31 * result + (roofInsulationType1Notes?.hashCode() ?: 0)
                result = 31 * result + (roofInsulationType2Id ?: 0)
                result = 31 * result + (currentRoofSystemNotes?.hashCode() ?: 0)
                result = 31 * result + (roofInsulationType2Notes?.hashCode() ?: 0)
                result = 31 * result + (roofMembraneTypeId ?: 0)
                result = 31 * result + (roofMembraneMilId ?: 0)
                result = 31 * result + (roofMembraneColorId ?: 0)
                result = 31 * result + (roofInsulationType1AttachmentMethodId ?: 0)
                result = 31 * result + (roofInsulationType1AttachmentTypeId ?: 0)
                result = 31 * result + (roofInsulationType2AttachmentMethodId ?: 0)
                result = 31 * result + (roofInsulationType2AttachmentTypeId ?: 0)
                result = 31 * result + (contractorId ?: 0)
                // The list's hash depends on element order, so the same answers in another order
                // usually hash differently, matching the order-sensitive equals.
                result = 31 * result + customFields.hashCode()
                return result
        }

        // Prints every field in constructor order, including free-text notes; nulls appear as the
        // text null.
        override fun toString(): String {
                return "MobileAreaCreateDto(name=$name, root=$root, typeId=$typeId, subtypeId=$subtypeId, " +
                        "notes=$notes, heightUnits=$heightUnits, heightValue=$heightValue, areaValue=$areaValue, " +
                        "areaUnits=$areaUnits, altNumber=$altNumber, deckTypeId=$deckTypeId, " +
                        "deckSubtypeId=$deckSubtypeId, slopeLabelId=$slopeLabelId, slopeValueId=$slopeValueId, " +
                        "drainageId=$drainageId, score=$score, currentRoofSystemId=$currentRoofSystemId, " +
                        "currentRoofSurfacingId=$currentRoofSurfacingId, roofAccessTypeId=$roofAccessTypeId, " +
                        "roofAccessNotes=$roofAccessNotes, roofInsulationType1Id=$roofInsulationType1Id, " +
                        "roofInsulationType1Notes=$roofInsulationType1Notes, roofInsulationType2Id=$roofInsulationType2Id, " +
                        "currentRoofSystemNotes=$currentRoofSystemNotes, roofInsulationType2Notes=$roofInsulationType2Notes, " +
                        "roofMembraneTypeId=$roofMembraneTypeId, roofMembraneMilId=$roofMembraneMilId, " +
                        "roofMembraneColorId=$roofMembraneColorId, " +
                        "roofInsulationType1AttachmentMethodId=$roofInsulationType1AttachmentMethodId, " +
                        "roofInsulationType1AttachmentTypeId=$roofInsulationType1AttachmentTypeId, " +
                        "roofInsulationType2AttachmentMethodId=$roofInsulationType2AttachmentMethodId, " +
                        "roofInsulationType2AttachmentTypeId=$roofInsulationType2AttachmentTypeId, " +
                        "contractorId=$contractorId, customFields=$customFields)"
        }
}

/*
 * Keeps, for one area record, a separate list of IndexedErrorDto entries for each of 39 named
 * properties. Every list starts empty and has a private setter, so code outside the class can read
 * the lists but not replace them. equals and hashCode both walk the same properties in the same
 * order, so instances compare by content and can serve as set members or map keys. toString
 * renders every list for logging.
 */
package com.calvarix.dflowslope.android.module.building.area.dto

import com.calvarix.dflowslope.android.module.base.model.IndexedErrorDto

/**
 * Being a plain class rather than a data class, it gets equals, hashCode and toString only from
 * the hand-written overrides below, so a new property gets no equality, hashing or printing until
 * it is added to each of them.
 */
class MobileAreaErrorDto {
    /**
     * Defaults to an empty list rather than null, so readers can iterate or call isEmpty() without
     * null checks. The private setter means only code inside this class can assign it.
     */
    var id: List<IndexedErrorDto> = emptyList()
        private set

    /**
     * Follows the same pattern as id, as does every property down to drainage: non-null, empty by
     * default, readable from anywhere but assignable only within the class.
     */
    var numberAlt: List<IndexedErrorDto> = emptyList()
        private set

    var name: List<IndexedErrorDto> = emptyList()
        private set

    var type: List<IndexedErrorDto> = emptyList()
        private set

    var subType: List<IndexedErrorDto> = emptyList()
        private set

    var membraneMil: List<IndexedErrorDto> = emptyList()
        private set

    var membraneColor: List<IndexedErrorDto> = emptyList()
        private set

    var membraneType: List<IndexedErrorDto> = emptyList()
        private set

    var deckSubType: List<IndexedErrorDto> = emptyList()
        private set

    var deckType: List<IndexedErrorDto> = emptyList()
        private set

    var root: List<IndexedErrorDto> = emptyList()
        private set

    var lengthLabel: List<IndexedErrorDto> = emptyList()
        private set

    var lengthUnit: List<IndexedErrorDto> = emptyList()
        private set

    var widthLabel: List<IndexedErrorDto> = emptyList()
        private set

    var widthUnit: List<IndexedErrorDto> = emptyList()
        private set

    var heightValue: List<IndexedErrorDto> = emptyList()
        private set

    var heightLabel: List<IndexedErrorDto> = emptyList()
        private set

    var heightUnit: List<IndexedErrorDto> = emptyList()
        private set

    var areaValue: List<IndexedErrorDto> = emptyList()
        private set

    var areaLabel: List<IndexedErrorDto> = emptyList()
        private set

    var areaUnit: List<IndexedErrorDto> = emptyList()
        private set

    var volumeLabel: List<IndexedErrorDto> = emptyList()
        private set

    var volumeUnit: List<IndexedErrorDto> = emptyList()
        private set

    var currentRoofSurfacing: List<IndexedErrorDto> = emptyList()
        private set

    var currentRoofSystem: List<IndexedErrorDto> = emptyList()
        private set

    var roofingManufacturer: List<IndexedErrorDto> = emptyList()
        private set

    var contractor: List<IndexedErrorDto> = emptyList()
        private set

    var roofAccessType: List<IndexedErrorDto> = emptyList()
        private set

    var roofInsulationType1: List<IndexedErrorDto> = emptyList()
        private set

    var roofInsulationType1AttachmentMethod: List<IndexedErrorDto> = emptyList()
        private set

    var roofInsulationType1AttachmentType: List<IndexedErrorDto> = emptyList()
        private set

    var roofInsulationType2: List<IndexedErrorDto> = emptyList()
        private set

    var roofInsulationType2AttachmentMethod: List<IndexedErrorDto> = emptyList()
        private set

    var roofInsulationType2AttachmentType: List<IndexedErrorDto> = emptyList()
        private set

    var score: List<IndexedErrorDto> = emptyList()
        private set

    var customField: List<IndexedErrorDto> = emptyList()
        private set

    var slopeValue: List<IndexedErrorDto> = emptyList()
        private set

    var slopeLabel: List<IndexedErrorDto> = emptyList()
        private set

    var drainage: List<IndexedErrorDto> = emptyList()
        private set

    /**
     * Compares all 39 lists. Any property added to the class must be
     * added here and in hashCode together, or equal instances could hash differently.
     */
    override fun equals(other: Any?): Boolean {
        // An instance compared with itself returns true at once, without walking the 39 lists.
        if (this === other) return true
        // The class is not open, so this accepts only MobileAreaErrorDto instances and returns
        // false for null or any other type.
        if (other !is MobileAreaErrorDto) return false

        // Each != uses List equality: the lists must have the same size and equal elements at each
        // index, judged by IndexedErrorDto's own equals. The same errors in a different order
        // therefore make two instances unequal. The first mismatch returns false, so later lists
        // are not compared.
        if (id != other.id) return false
        if (numberAlt != other.numberAlt) return false
        if (name != other.name) return false
        if (type != other.type) return false
        if (subType != other.subType) return false
        if (membraneMil != other.membraneMil) return false
        if (membraneColor != other.membraneColor) return false
        if (membraneType != other.membraneType) return false
        if (deckSubType != other.deckSubType) return false
        if (deckType != other.deckType) return false
        if (root != other.root) return false
        if (lengthLabel != other.lengthLabel) return false
        if (lengthUnit != other.lengthUnit) return false
        if (widthLabel != other.widthLabel) return false
        if (widthUnit != other.widthUnit) return false
        if (heightValue != other.heightValue) return false
        if (heightLabel != other.heightLabel) return false
        if (heightUnit != other.heightUnit) return false
        if (areaValue != other.areaValue) return false
        if (areaLabel != other.areaLabel) return false
        if (areaUnit != other.areaUnit) return false
        if (volumeLabel != other.volumeLabel) return false
        if (volumeUnit != other.volumeUnit) return false
        if (currentRoofSurfacing != other.currentRoofSurfacing) return false
        if (currentRoofSystem != other.currentRoofSystem) return false
        if (roofingManufacturer != other.roofingManufacturer) return false
        if (contractor != other.contractor) return false
        if (roofAccessType != other.roofAccessType) return false
        if (roofInsulationType1 != other.roofInsulationType1) return false
        if (roofInsulationType1AttachmentMethod != other.roofInsulationType1AttachmentMethod) return false
        if (roofInsulationType1AttachmentType != other.roofInsulationType1AttachmentType) return false
        if (roofInsulationType2 != other.roofInsulationType2) return false
        if (roofInsulationType2AttachmentMethod != other.roofInsulationType2AttachmentMethod) return false
        if (roofInsulationType2AttachmentType != other.roofInsulationType2AttachmentType) return false
        if (score != other.score) return false
        if (customField != other.customField) return false
        if (slopeValue != other.slopeValue) return false
        if (slopeLabel != other.slopeLabel) return false
        if (drainage != other.drainage) return false

        // This is reached only when all 39 lists matched, for example for two fresh instances
        // whose lists are all empty.
        return true
    }

    /**
     * Folds the 39 list hashes in declaration order, multiplying the running total by 31 before
     * adding the next one. Equal instances have equal lists, so they always hash alike.
     */
    override fun hashCode(): Int {
        // Seeds the total with id's hash. An empty list hashes to 1, so a fresh instance starts at
        // 1.
        var result = id.hashCode()
        // With id and numberAlt both empty this gives 31 * 1 + 1 = 32, and the next empty list
        // gives 31 * 32 + 1 = 993. Because each step weights earlier values by 31, moving the same
        // errors from one property to another usually changes the result.
        result = 31 * result + numberAlt.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + subType.hashCode()
        result = 31 * result + membraneMil.hashCode()
        result = 31 * result + membraneColor.hashCode()
        result = 31 * result + membraneType.hashCode()
        result = 31 * result + deckSubType.hashCode()
        result = 31 * result + deckType.hashCode()
        result = 31 * result + root.hashCode()
        result = 31 * result + lengthLabel.hashCode()
        result = 31 * result + lengthUnit.hashCode()
        result = 31 * result + widthLabel.hashCode()
        result = 31 * result + widthUnit.hashCode()
        result = 31 * result + heightValue.hashCode()
        result = 31 * result + heightLabel.hashCode()
        result = 31 * result + heightUnit.hashCode()
        result = 31 * result + areaValue.hashCode()
        result = 31 * result + areaLabel.hashCode()
        result = 31 * result + areaUnit.hashCode()
        result = 31 * result + volumeLabel.hashCode()
        result = 31 * result + volumeUnit.hashCode()
        result = 31 * result + currentRoofSurfacing.hashCode()
        result = 31 * result + currentRoofSystem.hashCode()
        result = 31 * result + roofingManufacturer.hashCode()
        result = 31 * result + contractor.hashCode()
        result = 31 * result + roofAccessType.hashCode()
        result = 31 * result + roofInsulationType1.hashCode()
        result = 31 * result + roofInsulationType1AttachmentMethod.hashCode()
        result = 31 * result + roofInsulationType1AttachmentType.hashCode()
        result = 31 * result + roofInsulationType2.hashCode()
        result = 31 * result + roofInsulationType2AttachmentMethod.hashCode()
        result = 31 * result + roofInsulationType2AttachmentType.hashCode()
        result = 31 * result + score.hashCode()
        result = 31 * result + customField.hashCode()
        result = 31 * result + slopeValue.hashCode()
        result = 31 * result + slopeLabel.hashCode()
        // Int arithmetic wraps silently once the running value passes Int.MAX_VALUE. For a hash
        // code this is harmless and never throws.
        result = 31 * result + drainage.hashCode()
        // The result is not cached, so every call recomputes all 39 list hashes, and the cost
        // grows with the number of errors held.
        return result
    }

    /**
     * Each list prints through its own toString, so the text grows with the number of errors held.
     */
    override fun toString(): String {
        // Concatenates literal pieces into one string. Each label matches its property name, so an
        // instance prints as name=[...] pairs, and an empty list shows as [].
        return "MobileAreaErrorDto(id=$id, numberAlt=$numberAlt, name=$name, type=$type, " +
                "subType=$subType, membraneMil=$membraneMil, membraneColor=$membraneColor, " +
                "membraneType=$membraneType, deckSubType=$deckSubType, deckType=$deckType, root=$root, " +
                "lengthLabel=$lengthLabel, lengthUnit=$lengthUnit, widthLabel=$widthLabel, " +
                "widthUnit=$widthUnit, heightValue=$heightValue, heightLabel=$heightLabel, " +
                "heightUnit=$heightUnit, areaValue=$areaValue, areaLabel=$areaLabel, areaUnit=$areaUnit, " +
                "volumeLabel=$volumeLabel, volumeUnit=$volumeUnit, currentRoofSurfacing=$currentRoofSurfacing, " +
                "currentRoofSystem=$currentRoofSystem, roofingManufacturer=$roofingManufacturer, " +
                "contractor=$contractor, roofAccessType=$roofAccessType, roofInsulationType1=$roofInsulationType1, " +
                "roofInsulationType1AttachmentMethod=$roofInsulationType1AttachmentMethod, " +
                "roofInsulationType1AttachmentType=$roofInsulationType1AttachmentType, " +
                "roofInsulationType2=$roofInsulationType2, " +
                "roofInsulationType2AttachmentMethod=$roofInsulationType2AttachmentMethod, " +
                "roofInsulationType2AttachmentType=$roofInsulationType2AttachmentType, score=$score, " +
                "customField=$customField, slopeValue=$slopeValue, slopeLabel=$slopeLabel, drainage=$drainage)"
    }
}

/*
 * Holds the validation errors for an area form as one list of messages per form field. The
 * secondary constructor builds it from a MobileAreaErrorDto. Each field there becomes a
 * List<String> through mapErrors, except customField. customField stays a list of IndexedErrorDto,
 * so each custom-field error keeps its index. Callers read the public lists to show errors next to
 * the matching inputs. Some lists are private, so no caller outside can read them directly, but
 * they still take part in the data class's equality and copying.
 */
package com.calvarix.dflowslope.android.module.building.area.model

import com.calvarix.dflowslope.android.module.base.model.IndexedErrorDto
import com.calvarix.dflowslope.android.module.base.model.mapErrors
import com.calvarix.dflowslope.android.module.building.area.dto.MobileAreaErrorDto

/**
 * The private fields, such as id, root, the length and width label and unit, the volume entries
 * and roofingManufacturer, still take part in the generated equals, hashCode, copy and toString.
 * Two instances that differ only in root are therefore unequal, even though no outside code can
 * read root.
 */
data class AreaFormErrors(
    private val id: List<String>,
    val numberAlt: List<String>,
    val name: List<String>,
    val type: List<String>,
    val subType: List<String>,
    val membraneMil: List<String>,
    val membraneColor: List<String>,
    val membraneType: List<String>,
    val deckSubType: List<String>,
    val deckType: List<String>,
    private val root: List<String>,
    private val lengthLabel: List<String>,
    private val lengthUnit: List<String>,
    private val widthLabel: List<String>,
    private val widthUnit: List<String>,
    val heightValue: List<String>,
    val heightLabel: List<String>,
    val heightUnit: List<String>,
    val areaValue: List<String>,
    val areaLabel: List<String>,
    val areaUnit: List<String>,
    private val volumeLabel: List<String>,
    private val volumeUnit: List<String>,
    val currentRoofSurfacing: List<String>,
    val currentRoofSystem: List<String>,
    private val roofingManufacturer: List<String>,
    val contractor: List<String>,
    val roofAccessType: List<String>,
    val roofInsulationType1: List<String>,
    val roofInsulationType1AttachmentMethod: List<String>,
    val roofInsulationType1AttachmentType: List<String>,
    val roofInsulationType2: List<String>,
    val roofInsulationType2AttachmentMethod: List<String>,
    val roofInsulationType2AttachmentType: List<String>,
    val score: List<String>,
    val customField: List<IndexedErrorDto>,
    val slopeValue: List<String>,
    val slopeLabel: List<String>,
    val drainage: List<String>,
) {
    // Every argument is named to match a primary-constructor parameter. A field added to the
    // primary constructor without a default needs a matching line here, or this call will not
    // compile. customField is passed through unchanged because it already has the
    // List<IndexedErrorDto> type the property expects.
    constructor(dto: MobileAreaErrorDto) : this(
        id = dto.id.mapErrors(),
        numberAlt = dto.numberAlt.mapErrors(),
        name = dto.name.mapErrors(),
        type = dto.type.mapErrors(),
        subType = dto.subType.mapErrors(),
        membraneMil = dto.membraneMil.mapErrors(),
        membraneColor = dto.membraneColor.mapErrors(),
        membraneType = dto.membraneType.mapErrors(),
        deckSubType = dto.deckSubType.mapErrors(),
        deckType = dto.deckType.mapErrors(),
        root = dto.root.mapErrors(),
        lengthLabel = dto.lengthLabel.mapErrors(),
        lengthUnit = dto.lengthUnit.mapErrors(),
        widthLabel = dto.widthLabel.mapErrors(),
        widthUnit = dto.widthUnit.mapErrors(),
        heightValue = dto.heightValue.mapErrors(),
        heightLabel = dto.heightLabel.mapErrors(),
        heightUnit = dto.heightUnit.mapErrors(),
        areaValue = dto.areaValue.mapErrors(),
        areaLabel = dto.areaLabel.mapErrors(),
        areaUnit = dto.areaUnit.mapErrors(),
        volumeLabel = dto.volumeLabel.mapErrors(),
        volumeUnit = dto.volumeUnit.mapErrors(),
        currentRoofSurfacing = dto.currentRoofSurfacing.mapErrors(),
        currentRoofSystem = dto.currentRoofSystem.mapErrors(),
        roofingManufacturer = dto.roofingManufacturer.mapErrors(),
        contractor = dto.contractor.mapErrors(),
        roofAccessType = dto.roofAccessType.mapErrors(),
        roofInsulationType1 = dto.roofInsulationType1.mapErrors(),
        roofInsulationType1AttachmentMethod = dto.roofInsulationType1AttachmentMethod.mapErrors(),
        roofInsulationType1AttachmentType = dto.roofInsulationType1AttachmentType.mapErrors(),
        roofInsulationType2 = dto.roofInsulationType2.mapErrors(),
        roofInsulationType2AttachmentMethod = dto.roofInsulationType2AttachmentMethod.mapErrors(),
        roofInsulationType2AttachmentType = dto.roofInsulationType2AttachmentType.mapErrors(),
        score = dto.score.mapErrors(),
        customField = dto.customField,
        slopeValue = dto.slopeValue.mapErrors(),
        slopeLabel = dto.slopeLabel.mapErrors(),
        drainage = dto.drainage.mapErrors(),
    )
}

package com.calvarix.dflowslopeapi.dto.equipment

/**
 * One piece of equipment in a quick-find result: its id and name.
 */
data class EquipmentDisplayDto(
        val id: Int,
        val name: String
)

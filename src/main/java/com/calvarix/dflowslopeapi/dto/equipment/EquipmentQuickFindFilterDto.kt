/*
 * Empty filter type with no overrides, so instances compare by identity.
 */
package com.calvarix.dflowslopeapi.dto.equipment

class EquipmentQuickFindFilterDto {

}

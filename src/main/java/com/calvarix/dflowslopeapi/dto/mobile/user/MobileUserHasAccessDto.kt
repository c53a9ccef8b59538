package com.calvarix.dflowslopeapi.dto.mobile.user

/**
 * Every field is nullable, so a caller may send any subset of the role, permission and location
 * checks.
 */
data class MobileUserHasAccessDto (
    val requiredMobileRoles:List<String>?,
    val requiredMobilePermissions:List<String>?,
    val root: String?, //if we are checking against a specific location, this will have the key
    val rootId: Int?,
    val divisionId: Int?,
    val ignoreLocks: Boolean?,
)

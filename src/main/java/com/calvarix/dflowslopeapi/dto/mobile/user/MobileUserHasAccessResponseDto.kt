/*
 * Carries an access verdict plus non-null lists of missing permissions, roles and keys.
 */
package com.calvarix.dflowslopeapi.dto.mobile.user

data class MobileUserHasAccessResponseDto (
    val hasAccess: Boolean,
    val missingMobilePermissions: List<String>,
    val missingMobileRoles: List<String>,
    val missingKeys: List<String>,
)

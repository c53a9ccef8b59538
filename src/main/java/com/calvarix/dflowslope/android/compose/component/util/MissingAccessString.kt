package com.calvarix.dflowslope.android.compose.component.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.util.DfEnums

/**
 * The alert text for missing permissions: one line per permission, each naming the division the
 * permission is needed in when one is given.
 */
@Composable
fun generateMissingPermissionString(permissions: List<DfEnums.MobilePermissionType>, divisionName: String?): String =
    permissions.map { permission ->
        val line = stringResource(R.string.permission_missing, permission.name)
        if (divisionName.isNullOrBlank()) line else "$line ($divisionName)"
    }.joinToString("\n")

/**
 * The alert text for missing user roles, one line per role.
 */
@Composable
fun generateMissingRoleString(roles: List<DfEnums.MobileUserRole>): String =
    roles.map { role -> stringResource(R.string.role_missing, role.name) }.joinToString("\n")

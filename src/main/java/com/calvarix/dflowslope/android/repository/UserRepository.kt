package com.calvarix.dflowslope.android.repository

import android.content.Context
import com.calvarix.dflowslope.android.module.base.BaseNetworkRepository
import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslope.android.networking.DfApiClient
import com.calvarix.dflowslope.android.util.DfEnums
import com.calvarix.dflowslope.android.util.SingletonHolder
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject
import com.calvarix.dflowslopeapi.dto.mobile.user.MobileKeysListResponseDto
import com.calvarix.dflowslopeapi.dto.mobile.user.MobileUserHasAccessDto
import com.calvarix.dflowslopeapi.dto.mobile.user.MobileUserHasAccessResponseDto

/**
 * Questions about the signed-in user: which of the given roles and permissions are missing, and
 * which keys the user may use.
 */
class UserRepository private constructor(private val app: Context) : BaseNetworkRepository(app) {
    companion object : SingletonHolder<UserRepository, Context>(::UserRepository)

    /**
     * Asks whether the user holds every given role and permission, optionally at one root object
     * and in one division. Roles and permissions are sent by their enum names, which are also the
     * names the answer lists as missing.
     */
    fun hasAccess(roles: List<DfEnums.MobileUserRole>,
                  permissions: List<DfEnums.MobilePermissionType>,
                  root: DfRootObject?,
                  divisionId: Int?,
                  responseDelegate: RetrofitBaseDelegate<MobileUserHasAccessResponseDto>) {
        val form = MobileUserHasAccessDto(
            roles.map { it.name },
            permissions.map { it.name },
            root?.root,
            root?.rootId,
            divisionId,
            null
        )
        DfApiClient.getInstance(app)
            .client
            .hasAccess(form)
            .process { result: MobileUserHasAccessResponseDto?, error ->
                result?.let { responseDelegate.success(it) } ?: run {
                    // The retry reissues the same question to the same delegate.
                    this.handleRetrofitError(error!!, responseDelegate) {
                        this.hasAccess(roles, permissions, root, divisionId, responseDelegate)
                    }
                }
            }
    }

    /**
     * Loads the keys the user may use.
     */
    fun getKeys(responseDelegate: RetrofitBaseDelegate<MobileKeysListResponseDto>) {
        DfApiClient.getInstance(app)
            .client
            .getKeys()
            .process { result: MobileKeysListResponseDto?, error ->
                result?.let { responseDelegate.success(it) } ?: run {
                    this.handleRetrofitError(error!!, responseDelegate) {
                        this.getKeys(responseDelegate)
                    }
                }
            }
    }
}

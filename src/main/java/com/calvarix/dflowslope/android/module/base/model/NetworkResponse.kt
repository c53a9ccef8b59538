package com.calvarix.dflowslope.android.module.base.model

import com.calvarix.dflowslope.android.util.DfEnums

data class NetworkResponse(val status: DfEnums.NetworkStatus = DfEnums.NetworkStatus.SUCCESS, val message: String = "")

package com.calvarix.dflowslope.mobile2.module.contact.view.adapter

import com.calvarix.dflowslope.mobile2.Utility
import com.calvarix.dflowslope.mobile2.module.email.view.adapter.MbEmailInfo
import com.calvarix.dflowslope.mobile2.module.phone.view.adapter.MbPhoneInfo

/**
 * Mobile contact details info
 * @property    bitPermissions: allowed operations
 */
data class MbContactInfo(
    val id: Int = 0,
    val bitPermissions:Int = Utility.ALLOW.NONE.bitValue.toInt(),
    val firstName: String = "",
    val middleName: String = "",
    val lastName: String = "",
    val nickName: String = "",
    val title: String = "",
    val type: String = "",
    val companyId: Int = 0,
    val companyName: String = "",
    val officeId: Int = 0,
    val officeName: String = "",
    val address: String = "",
    val emails: List<MbEmailInfo> = listOf(),
    val phones: List<MbPhoneInfo> = listOf(),
    val events: Int = 0,
    val correspondences: Int = 0
)

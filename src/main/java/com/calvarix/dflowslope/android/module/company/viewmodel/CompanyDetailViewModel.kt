/*
 * Keeps the company chosen for the detail screen and loads that company's details through the
 * company repository, publishing them as LiveData. updateRootInfo must set rootInfo before fetch
 * can do anything. fetch starts no request while one is loading. It raises an alert when there is
 * no positive root id. The delegate stores the result in companyInfo and then calls successStatus,
 * or passes the error response to failureStatus.
 */
package com.calvarix.dflowslope.android.module.company.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.base.BaseDelegate
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseViewModel
import com.calvarix.dflowslope.android.repository.CompanyRepository
import com.calvarix.dflowslope.mobile2.module.company.view.adapter.MbCompanyInfo
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

class CompanyDetailViewModel(app: Application) : BaseViewModel(app)
{
    private val _rootInfo = MutableLiveData<DfDivisionalRootInfo>()
    val rootInfo: MutableLiveData<DfDivisionalRootInfo>
        get() = _rootInfo

    private val _companyInfo = MutableLiveData<MbCompanyInfo>()
    val companyInfo: MutableLiveData<MbCompanyInfo>
        get() = _companyInfo

    fun fetch()
    {
        // A null loading value counts as idle, so the first fetch can proceed before loading has
        // ever been set.
        if(loading.value == null || false == loading.value) {
            val delegate = object : BaseDelegate<MbCompanyInfo>() {
                override fun success(result: MbCompanyInfo) {
                    companyInfo.value = result
                    successStatus()
                }
                override fun failure(response: ResponseJSONObjectFactory.ResponseJSONObject?) { failureStatus(response) }
            }
            // A root id of 0, which is what updateRootInfo(null) produces, falls through to the
            // no-company alert instead of reaching the repository.
            if(rootInfo.value != null && rootInfo.value!!.rootId > 0)
            {
                loading.value = true
                CompanyRepository.getInstance(app).retrieve(rootInfo.value!!.rootId, delegate)
            }
            else {
                alert.value = app.resources.getString(R.string.no_company_selected)
            }
        }
    }

    fun updateRootInfo(info:DfDivisionalRootInfo?)
    {
        if(info != null)
        {
            rootInfo.value = info
        }
        else
        {
            // A null argument stores a company placeholder with id 0, so a later fetch shows the
            // alert rather than keeping a stale selection.
            rootInfo.value = DfDivisionalRootInfo(DfRootObject.Root.COMPANY.toString(), 0, "", 0)
        }
    }
}

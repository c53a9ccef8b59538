/*
 * Holds the state behind the screen that lists field reports: the user's field-report permissions,
 * the date-grouped list of reports for the current root, the available report defaults, and the id
 * of a newly created report. The screen calls updateRootInfo first, because fetchFieldReports only
 * searches when rootInfo is set. fetchRoles asks UserRepository which field-report roles the user
 * has and fills the permission flags. When that call succeeds, it starts fetchFieldReports on its
 * own. Each network method sets loading, and its delegate ends with retrofitSuccess or
 * retrofitFailure. Results reach the screen through the LiveData fields.
 */
package com.calvarix.dflowslope.android.module.project.fieldreport.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseViewModel
import com.calvarix.dflowslope.android.module.project.fieldreport.model.FieldReportInfoViewItem
import com.calvarix.dflowslope.android.module.project.fieldreport.model.FieldReportListDateViewItem
import com.calvarix.dflowslope.android.repository.FieldReportRepository
import com.calvarix.dflowslope.android.repository.UserRepository
import com.calvarix.dflowslope.android.util.DfEnums.MobileUserRole
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject
import com.calvarix.dflowslopeapi.dto.ApiDfRootObject
import com.calvarix.dflowslopeapi.dto.mobile.project.fieldreport.MobileFieldReportCreateResponseDto
import com.calvarix.dflowslopeapi.dto.mobile.project.fieldreport.MobileFieldReportDefaultSearchResponseDto
import com.calvarix.dflowslopeapi.dto.mobile.project.fieldreport.MobileFieldReportListResponseDto
import com.calvarix.dflowslopeapi.dto.mobile.user.MobileUserHasAccessResponseDto
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

class FieldReportListViewModel(app: Application):
        BaseViewModel(app) {

    private val _hasCreate = MutableLiveData<Boolean>()
    val hasCreate: MutableLiveData<Boolean> = _hasCreate
    /**
     * Plain vars rather than LiveData, so nothing is notified when they change; they hold their
     * real values only after fetchRoles succeeds and stay false until then.
     */
    var hasEdit: Boolean = false
    var hasDeleteDoc: Boolean = false
    var hasUploadDoc: Boolean = false
    var hasDownloadDoc: Boolean = false
    var hasGenerateReport: Boolean = false
    var hasGenerateAndSaveToDf: Boolean = false
    var hasEmailReport: Boolean = false

    private val _listItems = MutableLiveData<List<Any>>()
    val listItems: MutableLiveData<List<Any>> = _listItems
    private val _defaultList = MutableLiveData<List<Pair<Int, String>>>()
    val defaultList: MutableLiveData<List<Pair<Int, String>>> = _defaultList
    private val _rootInfo = MutableLiveData<DfDivisionalRootInfo>()
    val rootInfo: MutableLiveData<DfDivisionalRootInfo> = _rootInfo

    private val _createdId = MutableLiveData<Int>()
    val createdId: MutableLiveData<Int> = _createdId

    /**
     * Resets only the LiveData values; the plain permission flags keep whatever fetchRoles last
     * set.
     */
    override fun clearViewModel() {
        hasCreate.value = null
        listItems.value = null
        defaultList.value = null
        rootInfo.value = null
        createdId.value = null
    }

    /**
     * All seven field-report roles are checked in a single hasAccess request; the remaining
     * arguments are passed empty or null.
     */
    fun fetchRoles() {
        loading.value = true

        UserRepository.getInstance(app).hasAccess(
            listOf(
                MobileUserRole.FIELD_REPORT_CREATE_EDIT,
                MobileUserRole.FIELD_REPORT_PHOTO_DELETE,
                MobileUserRole.FIELD_REPORT_PHOTO_UPLOAD,
                MobileUserRole.FIELD_REPORT_PHOTO_DOWNLOAD,
                MobileUserRole.FIELD_REPORT_GENERATE,
                MobileUserRole.FIELD_REPORT_GENERATE_SAVE_TO_DF,
                MobileUserRole.FIELD_REPORT_EMAIL_REPORT
            ),
            emptyList(),
            null,
            null,
            object : RetrofitBaseDelegate<MobileUserHasAccessResponseDto>() {
                override fun success(result: MobileUserHasAccessResponseDto) {
                    // When hasAccess is true, every flag is granted without consulting
                    // missingMobileRoles.
                    if (result.hasAccess) {
                        hasCreate.postValue(true)
                        hasEdit = true
                        hasDeleteDoc = true
                        hasUploadDoc = true
                        hasDownloadDoc = true
                        hasGenerateReport = true
                        hasGenerateAndSaveToDf = true
                        hasEmailReport = true
                    } else {
                        // A flag is true unless its role's enum name appears in
                        // missingMobileRoles; hasCreate and hasEdit are both driven by
                        // FIELD_REPORT_CREATE_EDIT.
                        hasCreate.postValue(!result.missingMobileRoles.contains(MobileUserRole.FIELD_REPORT_CREATE_EDIT.name))
                        hasEdit = !result.missingMobileRoles.contains(MobileUserRole.FIELD_REPORT_CREATE_EDIT.name)
                        hasDeleteDoc = !result.missingMobileRoles.contains(MobileUserRole.FIELD_REPORT_PHOTO_DELETE.name)
                        hasUploadDoc = !result.missingMobileRoles.contains(MobileUserRole.FIELD_REPORT_PHOTO_UPLOAD.name)
                        hasDownloadDoc = !result.missingMobileRoles.contains(MobileUserRole.FIELD_REPORT_PHOTO_DOWNLOAD.name)
                        hasGenerateReport = !result.missingMobileRoles.contains((MobileUserRole.FIELD_REPORT_GENERATE.name))
                        hasGenerateAndSaveToDf = !result.missingMobileRoles.contains((MobileUserRole.FIELD_REPORT_GENERATE_SAVE_TO_DF.name))
                        hasEmailReport = !result.missingMobileRoles.contains((MobileUserRole.FIELD_REPORT_EMAIL_REPORT.name))
                    }

                    // The report list is fetched only after the flags are set, so the list never
                    // loads before permissions are known; this happens before retrofitSuccess.
                    fetchFieldReports()

                    retrofitSuccess()
                }

                override fun failure(error: Throwable) {
                    retrofitFailure(error)
                }
            })

    }

    fun fetchFieldReports() {
        val retrofitDelegate = object : RetrofitBaseDelegate<MobileFieldReportListResponseDto>() {
            override fun success(result: MobileFieldReportListResponseDto) {
                val items = mutableListOf<Any>()

                // A date header is added only when a report's date differs from the previous one,
                // so grouping relies on reports arriving ordered by date. For days A, A, B the
                // list is [header A, report, report, header B, report]; if A reappeared after B,
                // it would get a second header.
                var lastDate: LocalDate? = null
                val df = DateTimeFormatter.ofPattern("MM/dd/yyyy")
                for (r in result.reports) {
                    // dateCreated must be in ISO yyyy-MM-dd form, otherwise LocalDate.parse throws
                    // DateTimeParseException inside the callback.
                    val reportDate: LocalDate = LocalDate.parse(r.dateCreated, DateTimeFormatter.ISO_LOCAL_DATE)
                    if (reportDate != lastDate) {
                        lastDate = reportDate

                        //Add date header to list
                        items.add(FieldReportListDateViewItem(reportDate.format(df), reportDate))
                    }

                    //Add report to list
                    items.add(FieldReportInfoViewItem(r.id, r.name, r.defaultName, r.whoCreated, reportDate.format(df)))
                }

                // The list mixes two item types (FieldReportListDateViewItem and
                // FieldReportInfoViewItem), which is why it is typed List<Any>.
                listItems.postValue(items)
                retrofitSuccess()
            }

            override fun failure(error: Throwable) {
                retrofitFailure(error)
            }
        }

        // Without a root nothing is searched and loading is not set; the search uses the root type
        // and id from the current rootInfo.
        if (rootInfo.value != null) {
            loading.postValue(true)

            FieldReportRepository.getInstance(app).search(DfRootObject(rootInfo.value!!.root, rootInfo.value!!.rootId), retrofitDelegate)
        } else {
            app.resources.getString(R.string.no_project_selected)
        }

    }

    /**
     * A null info still yields a non-null rootInfo: a default PROJECT-type root with zero ids, so
     * fetchFieldReports will run its search.
     */
    fun updateRootInfo(info: DfDivisionalRootInfo?) {
        if (info != null) {
            rootInfo.value = info
        } else {
            rootInfo.value = DfDivisionalRootInfo(DfRootObject.Root.PROJECT.toString(),0,"",0)
        }

    }

    fun retrieveFRDefaults() {
        loading.value = true

        FieldReportRepository.getInstance(app).searchDefaults(object: RetrofitBaseDelegate<MobileFieldReportDefaultSearchResponseDto>() {
            override fun success(result: MobileFieldReportDefaultSearchResponseDto) {
                // Each default becomes an (id, name) pair, in the order the response gives them.
                defaultList.postValue(result.defaults.map{
                    Pair(it.id, it.name)
                })
                retrofitSuccess()
            }

            override fun failure(error: Throwable) {
                retrofitFailure(error)
            }

        })
    }

    /**
     * type is passed straight to the repository's create call; the new report's id arrives through
     * createdId.
     */
    fun createFieldReport(root: ApiDfRootObject, type: Int) {
        loading.value = true

        FieldReportRepository.getInstance(app).create(root, type, object : RetrofitBaseDelegate<MobileFieldReportCreateResponseDto>() {
            override fun success(result: MobileFieldReportCreateResponseDto) {
                createdId.postValue(result.id)
                retrofitSuccess()
            }

            override fun failure(error: Throwable) {
                retrofitFailure(error)
            }
        })
    }

}

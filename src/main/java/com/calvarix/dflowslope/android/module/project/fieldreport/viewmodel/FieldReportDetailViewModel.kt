/*
 * Holds a field report's detail-screen state as LiveData and fills it from one repository fetch.
 * The caller must set the root through updateRootInfo before calling fetchFRDetails, because the
 * fetch reads rootInfo's rootId with a non-null assertion. On success the callback maps the
 * GraphQL response into a root kind, a display name, question items, three counts and sorted
 * relationship items, and posts each one. Failures go to the base class handler. clearViewModel
 * sets every LiveData back to null, but the has* flags are plain fields that it leaves unchanged.
 */
package com.calvarix.dflowslope.android.module.project.fieldreport.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseViewModel
import com.calvarix.dflowslope.android.module.project.fieldreport.model.FieldReportDetailQuestionItem
import com.calvarix.dflowslope.android.module.relationships.RelationshipItem
import com.calvarix.dflowslope.android.networking.graphql.model.project.fieldreport.FieldReportDetailsResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.project.fieldreport.FieldReportQuestionDetailsResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.relationship.RelationshipDetailsResponseGraphQL
import com.calvarix.dflowslope.android.repository.FieldReportRepository
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeParseException

class FieldReportDetailViewModel(app: Application) : BaseViewModel(app) {
    private val _rootInfo = MutableLiveData<DfDivisionalRootInfo>()
    val rootInfo: MutableLiveData<DfDivisionalRootInfo>
        get() = _rootInfo
    /**
     * Assigning value here needs the main thread. A null argument gives a FIELDREPORT root with a
     * zero id and empty strings.
     */
    fun updateRootInfo(info: DfDivisionalRootInfo?) {
        if(info != null) {
            this.rootInfo.value = info
        } else {
            // No info given: fall back to an empty field report root
            rootInfo.value = DfDivisionalRootInfo(DfRootObject.Root.FIELDREPORT.toString(), 0, "", 0)
        }
    }

    private val _eventCount = MutableLiveData<Int>()
    val eventCount: MutableLiveData<Int>
        get() = _eventCount
    private val _corrCount = MutableLiveData<Int>()
    val corrCount: MutableLiveData<Int>
        get() = _corrCount
    private val _lockCount = MutableLiveData<Int>()
    val lockCount: MutableLiveData<Int>
        get() = _lockCount
    private val _relationships = MutableLiveData<List<RelationshipItem>>()
    val relationships: MutableLiveData<List<RelationshipItem>>
        get() = _relationships

    private val _rootName = MutableLiveData<String>()
    val rootName: MutableLiveData<String>
        get() = _rootName

    private val _root = MutableLiveData<DfRootObject.Root>()
    val root: MutableLiveData<DfRootObject.Root>
        get() = _root

    private val _whoCreated = MutableLiveData<String>()
    val whoCreated: MutableLiveData<String>
        get() = _whoCreated

    private val _name = MutableLiveData<String>()
    val name: MutableLiveData<String>
        get() = _name

    private val _defaultName = MutableLiveData<String>()
    val defaultName: MutableLiveData<String>
        get() = _defaultName

    private val _questionItems = MutableLiveData<List<Any>>()
    val questionItems: MutableLiveData<List<Any>>
        get() = _questionItems

    private val _permissionsLoaded = MutableLiveData<Boolean>()
    private val permissionsLoaded: MutableLiveData<Boolean>
        get() = _permissionsLoaded

    fun fetchFRDetails() {
        // Set synchronously, so this call must run on the main thread.
        loading.value = true
        val repo = FieldReportRepository.getInstance(app)
        // The !! throws NullPointerException if updateRootInfo was never called, or if
        // clearViewModel ran after it.
        repo.retrieve(rootInfo.value!!.rootId, object: RetrofitBaseDelegate<FieldReportDetailsResponseGraphQL>() {
            override fun success(result: FieldReportDetailsResponseGraphQL) {
                // The string root is compared with WORKORDER's name. Every other value,
                // FIELDREPORT included, takes the project branch.
                if(result.root.root == DfRootObject.Root.WORKORDER.toString()) {
                    root.postValue(DfRootObject.Root.WORKORDER)
                    rootName.postValue(result.workOrder.formattedName)
                } else {
                    root.postValue(DfRootObject.Root.PROJECT)
                    // For example, id 12, name Ridge and altNumber A-3 produce "PRJ #12 Ridge
                    // (A-3)".
                    rootName.postValue("PRJ #${result.project.id} ${result.project.name} (${result.project.altNumber})")
                }
                whoCreated.postValue(result.whoCreated)
                defaultName.postValue(result.defaultName)
                name.postValue(result.name)
                // Each response question becomes one item. authorizedAt is reformatted when
                // present and stays null when absent.
                val questions = result.questions.map { q: FieldReportQuestionDetailsResponseGraphQL ->
                    FieldReportDetailQuestionItem(q.id, q.question, q.type, q.answer, q.selectAnswers, q.documentCount,
                        if (q.authorizedAt != null) {
                            try {
                                // ISO_LOCAL_DATE_TIME requires both a date and a time in the text,
                                // but LocalDate keeps only the date. The result is therefore
                                // month/day/year with the time dropped.
                                val ld = LocalDate.parse(q.authorizedAt, DateTimeFormatter.ISO_LOCAL_DATE_TIME)
                                ld.format(DateTimeFormatter.ofPattern("MM/dd/yyyy"))
                            } catch (pe: DateTimeParseException) {
                                // An alert is posted for each question that fails to parse, and
                                // the raw authorizedAt string is shown unchanged.
                                alert.postValue("Unable to parse Authorized Date")
                                q.authorizedAt
                            }
                        } else { null },
                        q.siteTagCount, q.comments ?: "")
                }
                questionItems.postValue(questions)
                corrCount.postValue(result.correspondenceCount)
                eventCount.postValue(result.eventsCount)
                lockCount.postValue(result.locksCount)
                // A null listValue on the relationship type becomes an empty string.
                val relations = result.relationships.map { r: RelationshipDetailsResponseGraphQL ->
                    RelationshipItem(r.target, r.targetId, r.name, r.type.listValue ?: "")
                }.toMutableList()
                // sortBy is stable, so relations with the same root keep the order the server
                // returned them in. Lists of size 0 or 1 are already in order.
                if(relations.size > 1) {
                    relations.sortBy { it.root }
                }
                relationships.postValue(relations)
                // Called only after all the posts above have been queued.
                retrofitSuccess()
            }

            override fun failure(error: Throwable) {
                retrofitFailure(error)
            }
        })
    }

    override fun clearViewModel() {
        // Once this is cleared, fetchFRDetails throws until updateRootInfo runs again.
        rootInfo.value = null
        eventCount.value = null
        corrCount.value = null
        lockCount.value = null
        root.value = null
        relationships.value = null
        rootName.value = null
        name.value = null
        defaultName.value = null
        whoCreated.value = null
        questionItems.value = null
        permissionsLoaded.value = null
    }

    /**
     * These permission flags sit outside LiveData, so observers are not told when they change, and
     * clearViewModel does not reset them.
     */
    var hasDownloadDoc = false
    var hasUploadDoc = false
    var hasDeleteDoc = false
    var hasGenerateAndSaveToDf = false
    var hasEmailReport = false
    var hasGenerateReport = false
    var hasEdit = false
}

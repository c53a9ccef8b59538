/*
 * Holds one question's edit state: id, question text, answer, chosen and offered option lists, a
 * DfEnums.FieldReportQuestionType, a required flag and comments. Every field but id is nullable,
 * and equals uses null-aware comparison, so two nulls count as equal. hashCode folds all eight
 * fields with the multiplier 31 and counts each null as 0.
 */
package com.calvarix.dflowslopeapi.dto.mobile.project.fieldreport

import com.calvarix.dflowslope.android.util.DfEnums

class MobileFieldReportItemEditDto(private val id: Int,
                                   private val question: String?,
                                   private val answer: String?,
                                   private val selectAnswers: List<String>?,
                                   private val selectOptions: List<String>?,
                                   private val type: DfEnums.FieldReportQuestionType?,
                                   private val required: Boolean?,
                                   private val comments: String?) {

    public override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is MobileFieldReportItemEditDto) {
            return false
        }

        if (id != other.id) {
            return false
        } else if (question != other.question) {
            return false
        } else if (answer != other.answer) {
            // Both lists compare in order, so the same selected answers listed in a different
            // order make the items unequal.
            return false
        } else if (selectAnswers != other.selectAnswers) {
            return false
        } else if (selectOptions != other.selectOptions) {
            return false
        } else if (type != other.type) {
            return false
        } else if (required != other.required) {
            return false
        } else if (comments != other.comments) {
            return false
        }
        return true
    }


    public override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (question?.hashCode() ?: 0)
        result = 31 * result + (answer?.hashCode() ?: 0)
        result = 31 * result + (selectAnswers?.hashCode() ?: 0)
        result = 31 * result + (selectOptions?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        // required is a Boolean?, so null, false and true are three distinct states; null adds 0,
        // and the other two add Boolean's own hashCode, not a 1/0 mapping.
        result = 31 * result + (required?.hashCode() ?: 0)
        result = 31 * result + (comments?.hashCode() ?: 0)
        return result
    }

    public override fun toString(): String = "MobileFieldReportItemEditDto(id=$id, question=$question, answer=$answer" +
            ", selectAnswers=$selectAnswers, selectOptions=$selectOptions, type=$type" +
            ", required=$required, comments=$comments)"

}

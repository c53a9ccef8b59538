/*
 * Holds one list entry with a public read-only id and listValue, plus a private listName, creation
 * and modification dates and authors, and an active flag. The private fields have no getters, yet
 * equals, hashCode and toString use all eight fields, so entries that show the same id and
 * listValue can still differ. Because three of the strings are lateinit, they must be set before
 * any of those methods runs.
 */
package com.calvarix.dflowslopeapi.dto.mobile.project.fieldreport

import java.util.Date

class MobileFieldReportRelationshipTypeDisplayDto {
    public var id: Int = 0
        private set
    private lateinit var listName: String
    public lateinit var listValue: String
        private set
    /**
     * Date equality compares the millisecond instant, so two separately built dates for the same
     * moment are equal; a null date adds 0 to the hash.
     */
    private var dateCreated: Date? = null
    private lateinit var whoCreated: String
    private var dateModified: Date? = null
    private lateinit var whoModified: String
    /**
     * Defaults to false, and in hashCode true adds 1 and false adds 0 as the last step of the
     * fold.
     */
    private var active: Boolean = false

    public override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is MobileFieldReportRelationshipTypeDisplayDto) {
            return false
        }

        if (id != other.id) {
            return false
        } else if (listName != other.listName) {
            return false
        } else if (listValue != other.listValue) {
            return false
        } else if (dateCreated != other.dateCreated) {
            return false
        } else if (whoCreated != other.whoCreated) {
            return false
        } else if (dateModified != other.dateModified) {
            return false
        } else if (whoModified != other.whoModified) {
            return false
        } else if (active != other.active) {
            return false
        }
        return true
    }


    public override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + listName.hashCode()
        result = 31 * result + listValue.hashCode()
        result = 31 * result + (dateCreated?.hashCode() ?: 0)
        result = 31 * result + whoCreated.hashCode()
        result = 31 * result + (dateModified?.hashCode() ?: 0)
        result = 31 * result + whoModified.hashCode()
        result = 31 * result + (if (active) 1 else 0)
        return result
    }

    /**
     * The Date fields print through Date.toString, which formats them in the JVM default time
     * zone.
     */
    public override fun toString(): String = "MobileFieldReportRelationshipTypeDisplayDto(id=$id, listName=$listName" +
            ", listValue=$listValue, dateCreated=$dateCreated, whoCreated=$whoCreated" +
            ", dateModified=$dateModified, whoModified=$whoModified, active=$active)"

}

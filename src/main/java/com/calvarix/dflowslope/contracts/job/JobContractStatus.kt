/*
 * Defines the fixed set of statuses a job contract can take.
 */
package com.calvarix.dflowslope.contracts.job

enum class JobContractStatus {
    None, Open, Completed, Closed
}

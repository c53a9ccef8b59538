package com.calvarix.dflowslope.android.module.base

// failure may receive MbLoginException if a new token could not be obtained,
// otherwise should not be transformed in any way
interface RetrofitFailureDelegate {
    /**
     * handleGraphQLResponse passes a GraphQLException for GraphQL errors and failed response
     * building.
     */
    fun failure(result: Throwable)
}

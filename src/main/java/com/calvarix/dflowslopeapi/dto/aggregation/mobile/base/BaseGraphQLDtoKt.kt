/*
 * Whole-number test deciding which values become Int GraphQL parameters.
 */
@file:JvmName("BaseGraphQLDtoKt")

package com.calvarix.dflowslopeapi.dto.aggregation.mobile.base

/**
 * 3.0 passes and 3.5 fails; Long and Float never pass.
 */
fun Any.canBeInt(): Boolean = this is Int || (this is Double && this % 1 == 0.0)

package com.calvarix.dflowslopeapi.dto.aggregation.mobile.base

import com.calvarix.dflowslope.android.networking.graphql.GraphQLParam
import com.calvarix.dflowslope.android.networking.graphql.GraphQLParamList
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Base interface for all GraphQL DTOs
 * Automatically converts DTO properties to GraphQLParamList via toGraphQLParams()
 *
 * All DTOs implementing this interface get zero-boilerplate serialization:
 * - Properties are automatically converted to GraphQL parameters
 * - Nested objects are handled recursively
 * - Lists are passed through, with whole-number elements converted to Int
 * - Whole-number values become Int; String, Boolean and Double are preserved
 */
interface BaseGraphQLDto {
    /**
     * Convert this DTO to a list of GraphQL parameters
     * Serializes the DTO to a map via Gson
     *
     * @return GraphQLParamList containing all non-null properties
     */
    fun toGraphQLParams(): GraphQLParamList {
        val jsonMap = serializeToMap(this)
        val params = mapToParams(jsonMap)
        return GraphQLParamList(params)
    }

    private fun <T> serializeToMap(dto: T): Map<String, Any> {
        val gson = Gson()
        val jsonString = gson.toJson(dto)
        // Gson parses every JSON number in this untyped map as a Double, so an Int field holding 5
        // comes back as 5.0.
        val type = object : TypeToken<Map<String, Any>>() {}.type
        return gson.fromJson(jsonString, type)
    }

    private fun mapToParams(map: Map<String, Any?>): List<GraphQLParam> {
        val params = mutableListOf<GraphQLParam>()
        map.forEach { (key, value) ->
            when {
                // Gson leaves null fields out of the JSON by default, so nulls seldom reach here.
                value == null -> {
                    // Skip null values (optional GraphQL fields)
                }

                // This must come before the Double branch. Whole Doubles such as 5.0 are sent as
                // Int 5, even when the DTO field is a Double.
                value.canBeInt() -> {
                    params.add(GraphQLParam(key, (value as Double).toInt()))
                }

                value is Double -> {
                    params.add(GraphQLParam(key, value))
                }

                value is Boolean -> {
                    params.add(GraphQLParam(key, value))
                }

                value is String -> {
                    params.add(GraphQLParam(key, value))
                }

                // The element type is judged from the first element only. Empty lists and lists
                // starting with null add no param.
                value is List<*> -> {
                    if (value.isNotEmpty()) {
                        val first = value[0]
                        if (first != null) {
                            when {
                                // After Gson parsing the elements are Doubles, so [1.0, 2.0] is
                                // sent as [1, 2].
                                first.canBeInt() -> params.add(GraphQLParam(key, value.map { (it as Number).toDouble().toInt() }))
                                first is Double -> params.add(GraphQLParam(key, value))
                                first is Boolean -> params.add(GraphQLParam(key, value))
                                first is String -> params.add(GraphQLParam(key, value))
                                else -> {
                                    throw NotImplementedError("List type not supported: ${first::class.java}")
                                }
                            }
                        }
                    }
                }

                // Gson turns nested DTO objects into maps, so the param nesting follows the DTO
                // nesting.
                value is Map<*, *> -> {
                    // Nested object -> recursively convert to nested GraphQLParamList
                    @Suppress("UNCHECKED_CAST")
                    val nestedParams = mapToParams(value as Map<String, Any?>)
                    params.add(GraphQLParam(key, GraphQLParamList(nestedParams)))
                }

                else -> {
                    throw IllegalArgumentException("Invalid type for GraphQL Param: ${value::class.java}")
                }
            }
        }
        return params
    }
}

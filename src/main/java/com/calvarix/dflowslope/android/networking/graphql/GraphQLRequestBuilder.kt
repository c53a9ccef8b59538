/*
 * Turns GraphQLRequestAdapter objects into one GraphQL query string inside a single outer brace
 * pair. generate walks the adapters in order and appends into one shared StringBuilder. For each
 * adapter, buildRoot writes the alias and root, buildParams writes the arguments and
 * buildProperties writes the selection block. buildParams and buildProperties recurse into nested
 * values, and string values pass through escape before they are quoted.
 */
package com.calvarix.dflowslope.android.networking.graphql

import com.calvarix.dflowslopeapi.dto.aggregation.mobile.base.canBeInt

class GraphQLRequestBuilder {
    companion object {

        /**
         * Writes alias: root; a blank root aborts the whole generate call with an exception.
         */
        private fun buildRoot(
            adapter: GraphQLRequestAdapter,
            builder: StringBuilder
        ) {
            if (adapter.root.isBlank()) {
                throw Exception("root must have a value")
            }

            builder.append("${adapter.alias}: ${adapter.root}")
        }

        // Escapes a value so it stays inside a GraphQL string literal
        private fun escape(value: String): String {
            // Backslashes must be replaced first, otherwise the backslash added before a quote
            // would itself be doubled, turning a"b into a\\"b instead of a\"b.
            return value
                .replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
        }

        /**
         * shouldAdd is true only at the top level, where arguments get parentheses; nested object
         * values call back with false so their fields land inside braces instead.
         */
        private fun buildParams(params: List<GraphQLParam>, builder: StringBuilder, shouldAdd: Boolean = true) {
            // No params means nothing is written, not even an empty ().
            if (params.isEmpty()) {
                return
            }

            if (shouldAdd) {
                builder.append("(")
            }

            for (it in params) {
                if (it.value is GraphQLParamList) {
                    builder.append("${it.key}: {")
                    buildParams((it.value as GraphQLParamList).params, builder, false)
                    builder.append("}")
                } else if (it.value is GraphQLParam) {
                    builder.append("${it.key}: {")
                    // A single GraphQLParam value is wrapped in a one-element list, so it renders
                    // as key: {innerKey: innerValue}.
                    buildParams(listOf(it.value) as List<GraphQLParam>, builder, false)
                    builder.append("}")
                } else if (it.value is List<*>) {
                    builder.append("${it.key}: [")

                    if ((it.value as List<*>).isNotEmpty()) {
                        // The first element's type picks the format for the whole list; an empty
                        // list is written as key: [].
                        val listValue = (it.value as List<*>)[0]

                        if (listValue != null) {
                            when {
                                // Whole elements are written as Ints and others as they are, so
                                // [2.0, 3.5] becomes 2,3.5.
                                listValue.canBeInt() -> {
                                    // Required since numbers comes back as doubles
                                    builder.append((it.value as List<Number>).map { n -> if (n.canBeInt()) n.toDouble().toInt() else n }.joinToString(","))
                                }
                                listValue is Double -> {
                                    builder.append((it.value as List<*>).joinToString(","))
                                }
                                listValue is Boolean -> {
                                    builder.append((it.value as List<*>).joinToString(","))
                                }
                                // Each string is escaped and quoted, so ["a", "b"] becomes
                                // "a","b".
                                listValue is String -> builder.append("\"" + (it.value as List<*>).joinToString("\",\"") { item -> escape(item.toString()) } + "\"")
                                else -> throw NotImplementedError("List type not supported: ${listValue::class.java}")
                            }
                        }
                    }

                    builder.append(']')
                }
                else if (it.value is String) {
                    builder.append("${it.key}: \"${escape(it.value as String)}\",")
                }
                else {
                    builder.append("${it.key}: ${it.value},")
                }
            }

            if (shouldAdd) {
                builder.append(")")
            }
        }

        private fun buildProperties(
            adapter: GraphQLRequestAdapter,
            builder: StringBuilder
        ) {
            // With no properties nothing is written, so the field gets no braced block.
            if (adapter.properties.isEmpty()) return

            builder.append("{\n")

            for (it in adapter.properties) {
                if (it.value is String) {
                    builder.append((it.value as String))
                    buildParams(it.params, builder)
                    builder.append(" \n")
                } else {
                    // Any non-String value is taken as a nested property list and wrapped in a
                    // throwaway adapter so this method can recurse; its blank root never reaches
                    // buildRoot.
                    val newAdapter = GraphQLRequestAdapter(
                        root = "",
                        params = GraphQLParamList(),
                        properties = it.value as List<GraphQLProperty>
                    )

                    builder.append(it.key ?: "")
                    buildParams(it.params, builder)
                    buildProperties(newAdapter, builder)
                }
            }

            builder.append("}\n")
        }

        fun generate(adapters: List<GraphQLRequestAdapter>): String {
            val builder = StringBuilder("{\n")

            for (adapter in adapters) {
                // The builder holds only the opening {\n (length 2) until the first adapter is
                // written, so a newline goes only between adapters.
                if (builder.length > 2) builder.append("\n")
                buildRoot(adapter, builder)
                buildParams(adapter.params.params, builder)
                buildProperties(adapter, builder)
            }

            builder.append("\n}")

            return builder.toString()
        }
    }
}

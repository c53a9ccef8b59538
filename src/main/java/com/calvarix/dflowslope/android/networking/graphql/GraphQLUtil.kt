/*
 * Splits a GraphQL JSON response into its data object and errors array, and flattens an errors
 * array into one text message.
 */
package com.calvarix.dflowslope.android.networking.graphql

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive

class GraphQLUtil {
    companion object {
        fun parseGraphQLResponse(responseString: String): Pair<JsonObject, JsonArray> {
            try {
                // A top-level value that isn't a JSON object makes asJsonObject throw
                // IllegalStateException, which lands in the catch below.
                val responseJson = JsonParser().parse(responseString).asJsonObject
                // Missing or non-object data falls back to an empty JsonObject.
                val data = if (responseJson.has("data") && responseJson.get("data").isJsonObject) responseJson.getAsJsonObject("data") else JsonObject()
                val errors = if (responseJson.has("errors")) responseJson.getAsJsonArray("errors") else JsonArray()

                return Pair(data, errors)
            } catch (e: Exception) {
                // Only parse failures are turned into an error entry holding the raw response;
                // other exceptions propagate to the caller.
                if (e !is IllegalStateException && e !is JsonParseException) throw e
                val errors = JsonArray()
                errors.add(JsonObject().apply { this.add("message", JsonPrimitive("An error has occurred: $responseString")) })

                return Pair(JsonObject(), errors)
            }
        }

        fun parseGraphQLError(errors: JsonArray): String {
            val error = StringBuilder()
            // Messages are joined with newlines; an empty array yields an empty string.
            for (errorObj in errors) {
                if (error.isNotEmpty()) {
                    error.append("\n")
                }
                try {
                    error.append(errorObj.asJsonObject["message"].asString)
                } catch (e: IllegalStateException) {
                    error.append("An error has occurred")
                }
            }

            return error.toString()
        }
    }
}

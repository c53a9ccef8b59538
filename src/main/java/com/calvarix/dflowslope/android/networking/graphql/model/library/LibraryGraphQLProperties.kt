/*
 * Field descriptors for library rows; the quick-find query uses them to select title and
 * description.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.library

import com.calvarix.dflowslope.android.networking.graphql.GraphQLProperty

class LibraryGraphQLProperties {
    companion object {
        val title = GraphQLProperty(name = "title")
        val description = GraphQLProperty(name = "description")
    }
}

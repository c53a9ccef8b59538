/*
 * Fixed GraphQL field selections for an area. Scalar fields are GraphQLProperty values built from
 * a null first argument and the field name. Nested selections such as contractor and customFields
 * come from functions that take the child properties and pass them, with the parent field name, to
 * GraphQLProperty. All entries live in a companion object, so each is a single shared instance
 * referenced as AreaProperties.name and the like.
 */
package com.calvarix.dflowslope.android.networking.graphql

class AreaProperties {
    companion object {

        /**
         * Scalar entries pass null first and give only the field name string, so that string has
         * to match the server's GraphQL field name exactly.
         */
        val name = GraphQLProperty(null, "name")
        val altNumber = GraphQLProperty(null, "altNumber")
        val typeId = GraphQLProperty(null, "typeId")
        val subtypeId = GraphQLProperty(null, "subtypeId")
        val deckSubtypeId = GraphQLProperty(null, "deckSubtypeId")
        val deckTypeId = GraphQLProperty(null, "deckTypeId")
        val notes = GraphQLProperty(null, "notes")
        val heightUnits = GraphQLProperty(null, "heightUnits")
        val areaUnits = GraphQLProperty(null, "areaUnits")
        val heightValue = GraphQLProperty(null, "heightValue")
        val areaValue = GraphQLProperty(null, "areaValue")
        val slopeTypeId = GraphQLProperty(null, "slopeTypeId")
        val slopeSubtypeId = GraphQLProperty(null, "slopeSubtypeId")
        val drainageId = GraphQLProperty(null, "drainageId")
        val score = GraphQLProperty(null, "score")
        val currentRoofSystemId = GraphQLProperty(null, "currentRoofSystemId")
        val currentRoofSurfacingId = GraphQLProperty(null, "currentRoofSurfacingId")
        val roofAccessTypeId = GraphQLProperty(null, "roofAccessTypeId")
        val roofAccessNotes = GraphQLProperty(null, "roofAccessNotes")
        val roofInsulationType1Id = GraphQLProperty(null, "roofInsulationType1Id")
        val roofInsulationType1Notes = GraphQLProperty(null, "roofInsulationType1Notes")
        val roofInsulationType2Id = GraphQLProperty(null, "roofInsulationType2Id")
        val currentRoofSystemNotes = GraphQLProperty(null, "currentRoofSystemNotes")
        val roofInsulationType2Notes = GraphQLProperty(null, "roofInsulationType2Notes")
        val roofMembraneTypeId = GraphQLProperty(null, "roofMembraneTypeId")
        val roofMembraneMilId = GraphQLProperty(null, "roofMembraneMilId")
        val roofMembraneColorId = GraphQLProperty(null, "roofMembraneColorId")
        val roofInsulationType1AttachmentMethodId = GraphQLProperty(null, "roofInsulationType1AttachmentMethodId")
        val roofInsulationType1AttachmentTypeId = GraphQLProperty(null, "roofInsulationType1AttachmentTypeId")
        val roofInsulationType2AttachmentMethodId = GraphQLProperty(null, "roofInsulationType2AttachmentMethodId")
        val roofInsulationType2AttachmentTypeId = GraphQLProperty(null, "roofInsulationType2AttachmentTypeId")


        /**
         * Nested selection where the caller chooses which contractor fields to request, for
         * example listOf(CompanyProperties.id, CompanyProperties.name).
         */
        fun contractor(values: List<GraphQLProperty>) = GraphQLProperty("contractor", values)
        /**
         * Takes the custom field children in the same way, for example
         * customFields(listOf(CustomFieldProperties.id, CustomFieldProperties.question)).
         */
        fun customFields(values: List<GraphQLProperty>) = GraphQLProperty("customFields", values)
    }
}

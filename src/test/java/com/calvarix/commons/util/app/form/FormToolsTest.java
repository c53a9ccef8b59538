/*
 * Checks that FormTools finds errors at three levels: on the form itself, on fields reached
 * through its getters, and on forms held in a FormList. It also checks that clearErrors removes
 * them all while field values stay.
 */
package com.calvarix.commons.util.app.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvarix.commons.util.app.ValidationReportItem;

import org.junit.Test;

public class FormToolsTest {

    /**
     * A nested form that is reached only as an element of Person's address list.
     */
    public static class Address extends Form {
        private final FieldString street = new FieldString();

        public FieldString getStreet() {
            return street;
        }
    }

    public static class Person extends Form {
        /**
         * Starts with the value "Ann", which is checked after clearing to show that clearErrors
         * leaves values alone.
         */
        private final FieldString name = new FieldString("Ann");
        private final FormList<Address> addresses = new FormList<>();

        public FieldString getName() {
            return name;
        }

        public FormList<Address> getAddresses() {
            return addresses;
        }
    }

    @Test
    public void errorsAreGatheredFromGettersAndListElementsThenCleared() {
        Person person = new Person();
        Address address = new Address();
        person.getAddresses().add(address);
        // A form with a list element but no errors yet reports none.
        assertFalse(FormTools.hasErrorsRecursively(person));

        person.getErrors().add(new ValidationReportItem("form"));
        person.getName().getErrors().add(new ValidationReportItem("name"));
        address.getStreet().getErrors().add(new ValidationReportItem("street"));

        assertTrue(FormTools.hasErrorsRecursively(person));
        // Three errors: the form's own, the name field's and the street field's. The form's own
        // error comes first.
        assertEquals(3, FormTools.retrieveErrorsRecursively(person).size());
        assertEquals("form", FormTools.retrieveErrorsRecursively(person).get(0).getMessage());

        FormTools.clearErrors(person);
        assertFalse(FormTools.hasErrorsRecursively(person));
        assertEquals("Ann", person.getName().getValue());
    }
}

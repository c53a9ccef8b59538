/*
 * Field for String values; the one-argument constructor passes its value on to Field's
 * constructor.
 */
package com.calvarix.commons.util.app.form;

public class FieldString extends Field<String> {

	private static final long serialVersionUID = 0L;
	
	public FieldString() {
	}
	
    public FieldString(String _value) {
        super(_value);
    }


}

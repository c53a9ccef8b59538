/*
 * Field for Integer values; besides the no-argument constructor, it passes a given value on to
 * Field's constructor.
 */
package com.calvarix.commons.util.app.form;

public class FieldInteger extends Field<Integer> {

	private static final long serialVersionUID = 0L;
	
	
	public FieldInteger() {
	}

    public FieldInteger(Integer _value) {
        super(_value);
    }
	
}

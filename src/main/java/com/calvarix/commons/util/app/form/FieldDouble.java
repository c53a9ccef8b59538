/*
 * Field for Double values; the one-argument constructor passes its value on to Field's
 * constructor.
 */
package com.calvarix.commons.util.app.form;

public class FieldDouble extends Field<Double> {
	private static final long serialVersionUID = 0L;
	
	public FieldDouble() {
	}

    public FieldDouble(Double _value) {
        super(_value);
    }


}

/*
 * Extends FieldOption with two independent lists of dependent options. Each list starts empty, and
 * its setter replaces the list reference as a whole.
 */
package com.calvarix.dflowslope.mobile2.bo.explict;

import java.util.ArrayList;

public class FieldCascadingOption extends FieldOption{
	
	private static final long serialVersionUID = 1L;

	/**
	 * Both lists start empty rather than null, so callers can read and add to them at once; they
	 * become null only if a setter is given null.
	 */
	private ArrayList<FieldOption> dependentOptions = new ArrayList<FieldOption>();
	private ArrayList<FieldOption> dependentOptionsTwo = new ArrayList<FieldOption>();

	public FieldCascadingOption(){
		super();
	}
	
	public FieldCascadingOption(String _id, String _label) {
		super(_id, _label);
	}
	
	public ArrayList<FieldOption> getDependentOptions() {
		return dependentOptions;
	}

	public void setDependentOptions(ArrayList<FieldOption> dependentOptions) {
		this.dependentOptions = dependentOptions;
	}

	public ArrayList<FieldOption> getDependentOptionsTwo() {
		return dependentOptionsTwo;
	}

	public void setDependentOptionsTwo(ArrayList<FieldOption> dependentOptionsTwo) {
		this.dependentOptionsTwo = dependentOptionsTwo;
	}	
	
}

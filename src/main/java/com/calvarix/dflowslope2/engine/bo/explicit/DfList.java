/*
 * Names the selectable lists, each with a display label, a color flag and an optional parent list
 * it depends on.
 */
package com.calvarix.dflowslope2.engine.bo.explicit;

public class DfList {
	
	public enum Name {
		Correspondence_Category("Correspondence Category", false, null),
		/**
		 * A dependency may only name a constant declared above it, since referring to a later one
		 * in this initializer does not compile.
		 */
		Correspondence_Subcategory("Correspondence Subcategory", false, Correspondence_Category),
		Correspondence_Type("Correspondence Type", false, null),
		Correspondence_Subtype("Correspondence Subtype", false, Correspondence_Type),
		Roof_Condition("Roof Condition",false, null),
		Weather_Condition("Weather Condition",false, null);
		
		private final String label;
		private final boolean allowColor;
		private final Name dependency;
        
		Name(String _label, boolean _allowColor, Name _dependency) {
        	label = _label;
        	allowColor = _allowColor;
        	dependency = _dependency;
        }

		@Override
    	public String toString() {
    	     return label;
    	}
        

    	/**
    	 * Because toString returns the label, this matches exactly like fromLabel: "Roof
    	 * Condition" gives Roof_Condition, while "Roof_Condition" or null gives null.
    	 */
    	public static Name fromString(String value) {
    		for (Name root : Name.values())
    		{
    			if (root.toString().equals(value))
    				return root;
    		}
    		return null;
    	}
    	
    	public static Name fromLabel(String value) {
    		for (Name root : Name.values())
    		{
    			if (root.label.equals(value))
    				return root;
    		}
    		return null;
    	}
    	  	
    	public String getLabel() {
			return label;
		}
    	
    	public boolean getAllowColor() {
    		return allowColor;
    	}
    	
    	public Name getDependency() {
    		return dependency;
    	}
	}
}

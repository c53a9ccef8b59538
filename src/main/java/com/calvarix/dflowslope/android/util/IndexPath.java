/*
 * Pairs a section with a row as a key that compares by value, using both fields for equality and
 * for the hash.
 */
package com.calvarix.dflowslope.android.util;

public class IndexPath {	
	public final Integer section;
	public final Integer row;

	public IndexPath(Integer _section, Integer _row) 
	{		
		this.section = _section;
		this.row = _row; 
	}	
	
	public int hashCode()
	{
		// Joins the two numbers as decimal text, so section 1, row 23 and section 12, row 3 both
		// hash to 123, while equals still tells them apart.
		String key = String.format("%d%d", this.section, this.row);  
        int result = Integer.parseInt(key);
        return result;
	}
	
	public boolean equals(Object o)
	{
		if (!(o instanceof IndexPath))
		{
			return false;
		}
		
		IndexPath that = (IndexPath)o;
		return this.row.equals(that.row) && this.section.equals(that.section);		
	}
	
}

/*
 * Maps a yes or no choice to the one-letter codes "y" and "n". toString returns that code, and
 * fromString turns a code back into a constant. getLongForm gives "Yes" or "No".
 */
package com.calvarix.commons.util.app;

public enum YesNo {
    YES("y","No description available."),
    No("n","No description available.")
    ;

    private final String str;
    private final String description;


    YesNo(String _str, String _description) {
        str=_str;
        description=_description;
    }
    
    @Override
    public String toString() {
        return str;
    }

    /**
     * Matches case-sensitively against the codes returned by toString. "y" gives YES, while "Y",
     * unknown text or null all give null.
     */
    public static YesNo fromString(String _val) {
        YesNo result = null;
        for (YesNo val : YesNo.values()) {
            if (val.toString().equals(_val)) {
                return val;
            }
        }
        return result;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Any code other than "y" yields "No".
     */
    public String getLongForm() {
        return this.str.equals("y") ? "Yes" : "No";
    }
    
}

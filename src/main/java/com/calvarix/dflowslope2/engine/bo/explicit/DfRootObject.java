/*
 * Identifies a record by a root code string and an integer id, with value equality and hashing
 * over both fields, and defines the Root enum of record kinds. Root constants map between display
 * labels and short codes, and the Root constructor stores a constant's code as the root string.
 * Setters are private, so a DfRootObject is fixed once constructed.
 */
package com.calvarix.dflowslope2.engine.bo.explicit;

import java.util.Objects;

public class DfRootObject {

	static final long serialVersionUID = 0;
	
	/**
	 * Both fields stay null after the default constructor, which toString prints as "[null,null]".
	 */
	private String root = null;
	private Integer rootId = null;
	
	public DfRootObject() {
		// Default Constructor
	}
	
	/**
	 * Stores both values as given, nulls included; nothing checks that the string is a known Root
	 * code.
	 */
	public DfRootObject(String _root, Integer _root_id) {
		setRoot(_root);
		setRootId(_root_id);
	}
	
	/**
	 * Stores the code, not the label or constant name: Root.WORKORDER with id 42 holds root
	 * "workorder" and rootId 42. A null _root throws NullPointerException.
	 */
	public DfRootObject(Root _root, Integer _root_id) {
		setRoot(_root.toString());
		setRootId(_root_id);
	}
	 
	/**
	 * Example: root "workorder" and id 42 give "[workorder,42]".
	 */
	public String toString() {
		return ("[" + root + "," + rootId + "]");
	}
	
	/**
	 * Overload chosen when the argument's static type is DfRootObject. Fields match when both are
	 * null or both are equal, so [null,5] equals [null,5] but not [contact,5]. A null obj throws
	 * NullPointerException here.
	 */
	public boolean equals(DfRootObject obj) {

		if (this.root==null && obj.getRoot()!=null) return false;
		if (this.root!=null && obj.getRoot()==null) return false;
		if (this.rootId==null && obj.getRootId()!=null) return false;
		if (this.rootId!=null && obj.getRootId()==null) return false;
		
		return (Objects.equals(this.root, obj.getRoot()) && Objects.equals(this.rootId, obj.getRootId()));
	}
	
	@Override
	public boolean equals(Object obj) {
		// instanceof is false for null, so equals(null) returns false instead of throwing.
		return (obj instanceof DfRootObject) && equals((DfRootObject) obj);
	}
	
	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, so equal objects share a hash and can
		// serve as HashMap keys.
		return Objects.hash(root, rootId);
	}
	
	public String getRoot() {
		return root;
	}


	/**
	 * Called only by the constructors.
	 */
	private void setRoot(String root) {
		this.root = root;
	}


	public Integer getRootId() {
		return rootId;
	}


	private void setRootId(Integer id) {
		this.rootId = id;
	}
	
	/**
	 * Kinds of records. Constructor arguments run label, code, document flag, template flag,
	 * description, so CHECKLIST is labelled "Checklist", has code "checklist", is not
	 * document-enabled and is template-enabled.
	 */
	public enum Root {
		
		  /**
		   * NONE has code "none", so fromString("none") returns a constant rather than null.
		   */
		  NONE("None", "none", false, false, "No description available."),
		  ACCT_ACCOUNT("Accounting Account", "acaccount", false, true, "No description available."),
		  COST_CODE("Accounting Cost Code","costcode", false, false,"Global Cost Codes that can be activated for a Division"),
		  COST_CODE_CTRL("Accounting Cost Code Ctrl","costcodectrl", false, false,"Cost Codes activated for a Division"),
		  CLIENT_PORTAL_ACCOUNT("Client Portal Account","cp_account", true, false, "No description available."),
		  CLIENT_PORTAL("Client Portal","clientportal", true, false, "No description available."),
		  ACCOUNTSPAYABLE("Accounts Payable","accountspayable", true, true, "No description available."),
		  ACCOUNTSPAYABLE_CHARGE("Accounts Payable Charge","accountspayablecharge", false, false, "No description available."),
		  ACCOUNTSPAYABLE_USETAX_EXPENSE("Accounts Payable usetax Expense","accountspayableusetaxexpense", false, false, "No description available."),
		  ACCOUNTSPAYABLE_USETAX_LIABILITY("Accounts Payable usetax Liability","accountspayableusetaxliability", false, false, "No description available."),
		  ACCOUNTSRECEIVABLE("Accounts Receivable","accountsreceivable", true, true, "No description available."),
		  ACCOUNTSRECEIVABLE_PAYMENT("Accounts Receivable Payment","accountsreceivablepayment", true, true, "No description available."),
		  AREA("Area","area", true, true, "No description available."),
		  AUDIT("Audit","audit", false, false, "No description availible."),
		  BUILDING("Building", "building", true, true, "No description available."),
		  WAREHOUSE("Warehouse", "warehouse", true, true, "No description available."),
		  ACCT_DIVISION("Accounting Division", "ac_division", true, true, "No description available."),
		  ACCT_DEPARTMENT("Accounting Department", "ac_department", true, true, "No description available."),
		  ACCT_LOCATION("Accounting Location", "ac_location", true, true, "No description available."),
		  ACCT_CUSTOM("Accounting Custom", "ac_custom", false, false, "No description available."),
		  AC_LEDGER_REGISTER("Accounting Ledger Register", "ac_ledger_register", false, true, "No description available."),
		  AC_TCHART("Accounting TChart", "ac_tchart", false, true, "No description available."),
		  AC_GL_ENTRY("Accounting General Ledger Entry", "ac_gl_entry", false, true, "Posted general ledger entry"),
		  AC_SL_ENTRY("Accounting Subsidiary Ledger Entry", "ac_sl_entry", false, true, "Posted subsidiary ledger entry"),
		  BUDGET("Budget","budget", true, false, "No description available."),
		  CHANGE_ORDER("Change Order", "changeorder", true, true, "No description available."),
		  CHECKLIST("Checklist","checklist", false, true, "Used for template exports"),
		  CHECKLIST_DEFAULT("Checklist Default","checklist_default", false, false, "No description available"),
		  CHECKLIST_PHASE("Checklist Phase","checklist_phase", false, false, "No description available"),
		  CHECKLIST_ITEM("Checklist Item","checklist_item", false, false, "No description available"),
  		  COMPANY("Company","company", true, true, "No description available."),
		  CUSTOMER("Customer","customer", false, true, "No description available"),
		  /**
		   * Shares the code "company" with COMPANY, which is declared first, so
		   * fromString("company") never returns this constant.
		   */
		  CUSTOMER_COMPANY("Customer Company","company", true, false, "No description available."),
		  COMPLEX("Complex","complex", true, true, "No description available."),
  		  CONTACT("Contact","contact", true, true, "No description available."),
		  /**
		   * EMPLOYEE_CONTACT, VENDOR_CONTACT and CUSTOMER_CONTACT share the code "contact" with
		   * CONTACT, so fromString resolves that code to CONTACT alone, and a DfRootObject built
		   * from any of them holds the same root string.
		   */
		  EMPLOYEE_CONTACT("Employee Contact","contact", true, false,"No description available."),
		  EMPLOYEE("Employee","employee", true, false, "No description available."),
		  VENDOR_CONTACT("Vendor Contact","contact", true, false,"No description available."),
		  CUSTOMER_CONTACT("Customer Contact","contact", true, false,"No description available."),
		  CORRESPONDENCE("Correspondence", "correspondence", true, true, "No description available."),
		  CORRESPONDENCE_FOLLOWUP("Correspondence Follow Up", "followup", true, false, "No description available."),
		  CREDIT_MEMO("Credit Memo", "creditmemo", true, true, "No description available."),
		  FIELD_DEFAULT("Param Default", "fielddefault", false, false, "No description available."),
		  DATE("Date", "date", false, false, "No description available."),
		  DATUM("Datum", "datum", false, false, "No description available."),
		  DOCUMENT("Document", "document", false, true, "No description available."),
		  EQUIPMENT("Equipment", "equipment", true, true, "No description available."),
		  EVENT("Event", "event", true, true, "No description available."),
		  EVENT_PARTICIPANT("Event Participant", "eventparticipant", false, false, "No description available."),
		  FIELDREPORT("Field Report", "fieldreport", false, false, "No description available."),
		  FIELDREPORTITEM("Field Report Item", "fieldreportitem", false, false, "No description available."),
		  GROUP("Group", "group", false, true, "No description available."),
		  INSTALLATION("Installation","installation", true, true, "No description available."),
		  INVENTORY_ITEM("Inventory Item", "inventory_item", true, true, "No description available."),
		  INSTALLEDPRODUCT("Installed Product","installedproduct", true, true, "No description available."),
		  KEY("Key", "key", false, false, "No description available."),
		  LABOR("Labor","labor", false, true, "No description available."),
		  LIBRARY("Library", "library", false, true, "No description available."),
		  LIST("List","list", false, false, "No description available."),
		  LOCK("Lock", "lock", false, false, "No description available."),
		  OFFICE("Office","office", true, true, "No description available."),
		  OTHER_CHARGE("Other Charge","othercharge", true, false, "No description available."),
		  PERSON("Person","person", false, false, "No description available."),
		  SITETAG("Site Tag","sitetag", false, false, "No description available."),	
		  PRODUCT("Product", "product", true, true, "No description available."),
		  PROJECT("Project", "project", true, true, "No description available."),
		  PURCHASEORDER("Purchase Order", "purchaseorder", true, true, "No description available."),
		  PURCHASRECEIPT("Purchase Receipt", "purchasereceipt", true, true, "No description available."),
		  /**
		   * This code contains a slash, unlike the other codes.
		   */
		  RELATIONSHIP("Relationship", "module/relationship", false, false, "No description available."),
		  REPORT("Report", "report", true, true, "No description available."),
		  PHASE("Phase","phase", false, false, "No description available."),
		  PHASE_EXCLUSION("Phase Exclusion","phase_exclusion", false, false, "No description available."),
		  TAX("Tax","tax", false, false, "No description available."),
		  TEMPLATE("Template", "template", false, true, "No description available."),
		  USER("User", "user", true, true, "No description available."),
		  VENDOR("Vendor","vendor", true, true, "No description available."),
		  CLIENT_PORTAL_USER("Client Portal User","cp_user", true, true, "No description available."),
		  WARRANTY("Warranty", "warranty", true, true, "No description available."),
		  WORKORDER("Work Order", "workorder", true, true, "No description available."),
		  WORKWEEK("Work Week","workweek", true, false, "No description available."),
		  DFLOWSLOPE("dflowslope","dflowslope", true, false, "No description available.");

		    
		    /**
		     * Holds the display label; the inherited name() still returns the constant name, so
		     * WORKORDER.name() is "WORKORDER" while getLabel() is "Work Order".
		     */
		    private final String name;
		    /**
		     * Short code returned by toString and matched by fromString.
		     */
		    private final String str;
		    private final String description;
		    private final boolean documentEnabled;
		    private final boolean templateEnabled;

		      
		    Root(String _label, String _str, boolean _documentEnabled, boolean _templateEnabled, String _description) {
		        name = _label;
		        str = _str;
		        description = _description;
		        documentEnabled = _documentEnabled;
		        templateEnabled = _templateEnabled;
		    }

			@Override
			public String toString() {
			     return str;
			}

		    /**
		     * Linear scan in declaration order returning the first constant whose code equals
		     * value; unknown codes and null give null, e.g. "workorder" gives WORKORDER.
		     */
		    public static Root fromString(String value) {
		    	for (Root root : Root.values())
		    	{
		    		if (root.toString().equals(value))
		    			return root;
		    	}
		    	return null;
		    }
		    	
		    /**
		     * Same scan over labels, case-sensitive: "Work Order" gives WORKORDER, "work order"
		     * gives null.
		     */
		    public static Root fromLabel(String value) {
		    	for (Root root : Root.values())
		    	{
		    		if (root.name.equals(value))
		    			return root;
		    	}
		    	return null;
		    }

		    public String getDescription() {
		    	return description;
		    }
		    
		    /**
		     * Returns the third constructor argument; templateEnabled returns the fourth.
		     */
		    public boolean documentEnabled() {
		    	return documentEnabled;
		    }
		    
		    /**
		     * Form field typed by Root, adding only a no-argument constructor.
		     */
		    public static class Field extends com.calvarix.commons.util.app.form.Field<Root> {
		    	private static final long serialVersionUID = 0;

				public Field() {
				}
		    }

		    public String getLabel() {
		    	return name;
		    }

			public boolean templateEnabled() {
				return templateEnabled;
			}
		}
	
	/**
	 * Private, so only code inside DfRootObject can create this form field.
	 */
	private static class Field extends com.calvarix.commons.util.app.form.Field<DfRootObject> {
		private static final long serialVersionUID = 0;
		
		public Field() {
		}
	}
	
}

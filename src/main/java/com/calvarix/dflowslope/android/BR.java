package com.calvarix.dflowslope.android;

/**
 * Ids of the bindable properties and layout variables used by the data-binding classes, in
 * alphabetical order after _all (which stands for every property). The *BindingImpl classes and
 * their callers use these values as literals, so they must not be renumbered.
 */
public class BR {
  public static final int _all = 0;

  public static final int accordionParent = 1;

  public static final int buildingSearch = 2;

  public static final int corrInfo = 3;

  public static final int documentInfo = 4;

  public static final int eventDates = 5;

  public static final int eventSummary = 6;

  public static final int fupInfo = 7;

  public static final int fupWhoUsername = 8;

  public static final int historyAccordion = 9;

  public static final int homeModules = 10;

  public static final int librarySearch = 11;

  public static final int myWorkOrder = 12;

  public static final int productSearch = 13;

  public static final int projectSearch = 14;

  public static final int query = 15;

  public static final int selected = 16;

  public static final int spinAdapter = 17;

  public static final int spinAdapterCat = 18;

  public static final int spinAdapterStatus = 19;

  public static final int spinAdapterSubcat = 20;

  public static final int spinAdapterSubtype = 21;

  public static final int stuffInfo = 22;

  public static final int stuffListInfo = 23;

  public static final int textLaunchValue = 24;

  public static final int workOrderSearch = 25;
}

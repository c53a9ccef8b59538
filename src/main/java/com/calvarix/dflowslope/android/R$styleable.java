/*
 * Lists the attribute identifiers read for a RecyclerView, followed by constants that give each
 * attribute's position in that array.
 */
package com.calvarix.dflowslope.android;

public final class R$styleable {
    /**
     * Twelve entries, so each index constant below lies between 0 and 11; for example,
     * RecyclerView[RecyclerView_spanCount] is element 10.
     */
    public static final int[] RecyclerView = {16842948, 16842987, 16842993, 2130968959, 2130968960, 2130968961, 2130968962, 2130968963, 2130969090, 2130969343, 2130969389, 2130969395};
    /**
     * The three android_ attributes fill the first positions in the order orientation,
     * clipToPadding, descendantFocusability, which differs from the declaration order here.
     */
    public static final int RecyclerView_android_clipToPadding = 1;
    public static final int RecyclerView_android_descendantFocusability = 2;
    public static final int RecyclerView_android_orientation = 0;
    public static final int RecyclerView_fastScrollEnabled = 3;
    public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
    public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
    public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
    public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
    public static final int RecyclerView_layoutManager = 8;
    public static final int RecyclerView_reverseLayout = 9;
    public static final int RecyclerView_spanCount = 10;
    public static final int RecyclerView_stackFromEnd = 11;
}

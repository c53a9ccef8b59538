/*
 * Pairs a one-element attribute array with index 0, which selects its only entry.
 */
package androidx.drawerlayout;

public final class R$styleable {
    public static final int[] DrawerLayout = {2130968914};
    public static final int DrawerLayout_elevation = 0;
}

/*
 * Holds one constant integer resource identifier named drawerLayoutStyle.
 */
package androidx.drawerlayout;

public final class R$attr {
    public static final int drawerLayoutStyle = 2130968905;
}

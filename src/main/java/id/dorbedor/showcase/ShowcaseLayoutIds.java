/*
 * Holds one fixed integer resource id as a public constant.
 */
package id.dorbedor.showcase;

public final class ShowcaseLayoutIds {
    public static final int layoutResId = 2131493043;
}

/*
 * Holds two fixed integer resource ids as public constants.
 */
package id.dorbedor.showcase;

public final class ShowcaseDimenIds {
    public static final int firstResId = 2131165446;
    public static final int secondResId = 2131165489;
}

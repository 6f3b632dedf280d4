/*
 * Holds one shared constant, a default priority of zero.
 */
package common;

public class AppDefaults {
    public static final int priority = 0;
}

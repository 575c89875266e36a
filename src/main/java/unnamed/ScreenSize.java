/*
 * Holds one constant array, {240, 320}, for implementing classes.
 */
package unnamed;

public abstract interface ScreenSize
{
    public static final int[] screenSize = { 240, 320 };
}

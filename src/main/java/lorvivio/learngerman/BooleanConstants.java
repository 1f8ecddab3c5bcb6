/*
 * Shared boxed Boolean constants for settings methods that return Boolean objects.
 */
package lorvivio.learngerman;

public final class BooleanConstants
{
    public static final Boolean trueValue = Boolean.TRUE;
    public static final Boolean falseValue = Boolean.FALSE;
}

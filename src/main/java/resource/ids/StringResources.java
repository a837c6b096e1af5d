/*
 * One named int constant, stringId, used by other code instead of the literal.
 */
package resource.ids;

public final class StringResources
{
	public static final int stringId =2131689474;

}

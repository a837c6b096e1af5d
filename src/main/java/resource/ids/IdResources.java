/*
 * Two named int identifier constants, fixed at compile time for other code to use.
 */
package resource.ids;

public final class IdResources
{
	public static final int idFirst =2131361794;
	public static final int idSecond =2131361819;

}

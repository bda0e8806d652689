/*
 * Immutable pair of a method name and a flag saying whether it is chosen, both fixed when built.
 */
package gpf;

///////////////////////////////////////////////////////////////////////////////
//
//  MethodChoice
//  ------------
//
///////////////////////////////////////////////////////////////////////////////

class MethodChoice
{
	private final String name;
	private final boolean chosen;

	MethodChoice(String name,boolean chosen)
	{
		this.name=name;
		this.chosen=chosen;
	}
	
	String getName()
	{
		return name;
	}

	boolean isChosen()
	{
		return chosen;
	}
}

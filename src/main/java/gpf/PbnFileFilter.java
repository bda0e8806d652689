/*
 * File filter accepting the .pbn extension, labeled as Portable Bridge Notation files.
 */
package gpf;

public class PbnFileFilter extends ExtensionFileFilter
{
	public PbnFileFilter()
	{
		super(".pbn","Portable Bridge Notation files");
	}
}

/*
 * On each action event, enables the wrapped menu item only when the game is not in bidding.
 */
package gpf;

import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PlayOnlyMenuItemMangler implements ActionListener
{
	MenuItem item;
	
	PlayOnlyMenuItemMangler(MenuItem item)
	{
		this.item=item;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		item.setEnabled(!GameState.isBidding());
	}
}

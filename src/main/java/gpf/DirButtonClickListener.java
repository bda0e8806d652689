/*
 * Handles a mouse click by clearing the whole DirButton group, then setting its own button's state
 * to true.
 */
package gpf;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DirButtonClickListener extends MouseAdapter
{

        private final DirButton owner;

        public void mouseClicked(MouseEvent e)
        {
            DirButton.clearGroup();
            owner.setState(true);
        }

	DirButtonClickListener(DirButton button)
	{
	    owner = button;
	}
}

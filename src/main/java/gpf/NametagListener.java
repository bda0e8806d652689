/*
 * A click on a seat's nametag opens the CCard dialog for that seat's side, passing whether the
 * seat is North-South.
 */
package gpf;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import dradatix.Direction;

class NametagListener extends MouseAdapter {

	public void mouseClicked(MouseEvent e) {
		CCard.showDialog(Demo.getFrame(), dir.isNS());
	}

	private final Direction dir;
	private final HandPanelSet set;

	public NametagListener(HandPanelSet set, Direction dir) {
		this.dir = dir;
		this.set = set;
	}

}

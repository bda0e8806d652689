/*
 * Draws the play of a deal as a grid of card images. There is one row per player, starting with
 * the declarer's LHO, and one 35-pixel column per trick; the card that led each trick is
 * highlighted.
 */
package gpf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Panel;
import java.util.Enumeration;

import dradatix.Card;
import dradatix.Direction;
import dradatix.Playing;

class PlaySummary extends Panel {
    int numColumns = 0;

  static void showPlaySummary() {
    String key = "play summary";
    // Falls back to the Review Play key when play summary has no translation.
    if (! Translate.canTranslate(key))
              key = "Review Play";
    GibDialog.plain(Translate.t(key),
                              new PlaySummary(GameState.getPlaying()));
  }

    
    public Dimension getPreferredSize() {
	// Only highlighted lead cards widen numColumns; e.g. three tricks give a preferred width of
	// 155.
	return new Dimension(50+numColumns*35, 100);
    }

    PlaySummary(Playing playing) {
	Direction dir1 = playing.contract().declarer().LHO();
	// With a null layout, every component is placed by setBounds.
	setLayout(null);
	setBackground(Color.white);
	for (int i = 0; i < 4; i++) {
	    Direction dir = dir1.rotate(i);
	    Component b = 
	       new ImageButton2(BridgeImages.dirs[dir.toInt()].image, "");
	    b.setBounds(0, 25*i, 50, 25);
	    add(b);

	    int column = 0;
	    for (Enumeration e = playing.cardsPlayedBy(dir); e.hasMoreElements();) {
		Card c = (Card) e.nextElement();
		Component bc = 
		       new ImageButton2(BridgeImages.cards[c.toInt()].image, "");
		// The first trick is led by the declarer's LHO, and each later one by the winner of the
		// previous trick.
		if (column == 0 && dir.equals(dir1)  ||
		    column > 0 && dir.equals(playing.winnerOfTrick(column-1))) {
		    ColorManager.setBackground(bc, ColorManager.PURPLE);
		    numColumns = Math.max(numColumns, column+1);
		}
		
		bc.setBounds(50+35*column, 25*i, 35, 25);
		add(bc);
		column++;
	    }
	}
    }
}

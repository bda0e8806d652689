package dradatix;

/** The direction of the dealer. **/
public class Dealer extends Direction implements Event {
    /** Creates a Dealer from a Direction character.
		@param direction is one of N, E, S, W or O. **/
    public Dealer(char direction) {
	super(direction);
    }
    /** Creates a Dealer from a Direction string.
		@param direction starts with one of N, E, S, W or O. **/
    public Dealer(String direction) {
		super(direction);
    }
	/** Creates a Dealer from a Direction integer.
 		@param direction is a number from 0 to 4. **/
    public Dealer(int direction) {
		super(direction);
    }
    /** Creates a Dealer sitting in the given Direction. **/
    public Dealer(Direction direction) {
		// Copies the seat by its number.
		super(direction.toInt());
    }
    /** Identifies the Dealer of this BoardID.  A
		#1 will return a Dealer with NORTH as the dealer, etc. **/
    public Dealer(BoardID board) {
		// Board 1 gives (1+3)%4 = 0 (North), board 2 gives East, board 4 gives West, and board 5
		// gives North again.
		super((board.toInt()+3)%4);
    }
}

package dradatix;

import java.io.Serializable;

/** The Direction class is used to represent the four player positions
  * North, East, South and West in clockwise order.
  * The class maintains an observer position as well.
  */

public class Direction implements Serializable {

    public final static Direction NORTH = new Direction('N');
    public final static Direction SOUTH = new Direction('S');
    public final static Direction EAST  = new Direction('E');
    public final static Direction WEST  = new Direction('W');
    public final static Direction OBSERVER = new Direction('O');

    /**
     * Array index equals toInt(), giving clockwise order N=0, E=1, S=2, W=3.
     */
    public final static Direction[] NESW =
    new Direction[] { Direction.NORTH, Direction.EAST,
                      Direction.SOUTH, Direction.WEST };

    int direction;

    // -----------------------------------------------------------------

    public String toLongString()
    {
    switch( direction ) {
    case 0:  return "North";
    case 1:  return "East";
    case 2:  return "South";
    case 3:  return "West";
    case 4:  return "Observer";
    default: return null;
    }
    }

    public String toString()
    {
    // This gives the first letter of the long name, e.g. "N" or "O".
    return toLongString().substring(0,1);
    }

    public char toChar()
    { return toLongString().charAt(0); }

    public int toInt()
    { return direction; }

    // -----------------------------------------------------------------

    public boolean equals(Object o)
    {
    if (!(o instanceof Direction) || (o == null))
        return false;

    Direction d = (Direction) o;
        return toInt() == d.toInt();
    }

    public int hashCode()
    { return direction; }

    // -----------------------------------------------------------------

    /** Return the "partner" direction. */

    public Direction partner()
    {
    // Seats are taken modulo 4. For OBSERVER (4) this yields a seat: (4+2)%4 = 2, South.
    return new Direction((toInt()+2) % 4);
    }

    /** Return the "Left-hand-Opponent" direction. */

    public Direction LHO()
    {
        // For example, North (0) has East (1) as LHO.
        return new Direction((toInt()+1) % 4);
    }

    /** Return the "Right-hand-Opponent" direction. */

    public Direction RHO()
    {
        // Adding 3 is the same as subtracting 1, so North's RHO is West.
        return new Direction((toInt()+3) % 4);
    }

    // -----------------------------------------------------------------
    /** Return TRUE if this is N or S, FALSE if E or W */

    public boolean isNS()
    { return toInt()==0 || toInt()==2; }

    /** Return TRUE if this is E or W, FALSE if N or S */

    public boolean isEW()
    { return toInt()==1 || toInt()==3; }

    // -----------------------------------------------------------------
    /** Rotate a position 1=LHO,2=Partner,3=RHO. */

    public Direction rotate(int n)
    {
        // Negative n is normalised, so -1 gives the RHO, the same as 3.
        while (n < 0) { n += 4; }
        return new Direction((toInt()+n) % 4);
    }

    // -----------------------------------------------------------------

    public Direction(char d)
    {
    switch(d) {
    case 'N': case 'n': direction = 0; break;
    case 'E': case 'e': direction = 1; break;
    case 'S': case 's': direction = 2; break;
    case 'W': case 'w': direction = 3; break;
    case 'O': case 'o': direction = 4; break;
    default: throw new IllegalArgumentException(String.valueOf(d));
    }
    }

    public Direction(String s)
    {
    // Only the first character counts. An empty string throws StringIndexOutOfBoundsException.
    this( s.charAt(0) );
    }

    public Direction(int d)
    {
    // 4 is accepted here as the observer position.
    if (d < 0 || d > 4)
        throw new IllegalArgumentException(String.valueOf(d));
    this.direction = d;
    }

    // -----------------------------------------------------------------

}

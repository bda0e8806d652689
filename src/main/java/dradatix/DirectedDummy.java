/*
 * A Dummy hand tagged with its seat; toString28 puts the direction letter and a colon before
 * toString26.
 */
package dradatix;

public class DirectedDummy extends Dummy
{
    Direction direction;
    public String toString28()
    {
        return direction.toChar() + ":" + toString26();
    }

    public DirectedDummy(Dummy dummy, Direction direction)
    {
        super(dummy.cards()); 
        this.direction = direction;
    }
}

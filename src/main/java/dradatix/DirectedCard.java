/*
 * A Card tagged with the seat that played it; toLongString prints, e.g., "W:SA".
 */
package dradatix;

public class DirectedCard extends Card
{
    Direction direction;
    public Direction getDirection()
    {
        return direction;
    }

    public String toLongString()
    {
        return direction.toChar() + ":" + toString();
    }

    public DirectedCard(String cardStr, Direction direction)
    {
        super(cardStr);
        this.direction = direction;
    }
    
    public DirectedCard(Card card, Direction direction)
    {
        // Card.toString gives suit then rank, which the String constructor parses back to the same
        // card.
        this(card.toString(), direction);
    }
    
}

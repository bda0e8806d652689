/*
 * A Call tagged with the seat that made it; toLongString prints, e.g., "N:1S".
 */
package dradatix;

public class DirectedCall extends Call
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

    public DirectedCall(String callStr, Direction direction)
    {
        super(callStr);
        this.direction = direction;
    }
    
    public DirectedCall(Call call, Direction direction)
    {
        // The call is rebuilt from toString, so the source's explanation and alert flag are not
        // carried over.
        this(call.toString(), direction);
    }
    
}

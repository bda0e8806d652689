package dradatix;

/**
 * The number of tricks the engine projects for a seat.
 */
public class Projection implements Event
{
    Direction dir;
    double points;

    public Direction getDirection()
    {
        return dir;
    }

    public double getPoints()
    {
        return points;
    }

    public String toString()
    {
        return "projection by " + dir + ": " + points;
    }

    public Projection(Direction dir, double points)
    {
        this.dir = dir;
        this.points = points;
    }
}

/*
 * Pairs a seat with the number of further tricks it can take, printed, e.g., as "North can take 5
 * more tricks."
 */
package dradatix;

public class DoubleDummyAnalysis implements Event
{
    Direction dir;
    int numTricks;
    
    public Direction getDirection()
    {
        return dir;
    }
    
    public int getNumTricks()
    {
        return numTricks;
    }
    
    public String toString()
    {
        return "" + dir.toLongString() + " can take " + numTricks + " more tricks.";
    }
    
    /**
     * Equal when both direction and trick count match; null gives false.
     */
    public boolean equals(DoubleDummyAnalysis d)
    {
        if (d == null) return false;
        return getDirection().equals(d.getDirection())
            && getNumTricks() == d.getNumTricks();
    }
    
    public DoubleDummyAnalysis(Direction dir, int numTricks)
    {
        this.dir = dir;
        this.numTricks = numTricks;
    }
    
}

/*
 * Records a trick claim and answers whether it covers every remaining trick and how many it
 * totals. The no-argument constructor claims all, and the others store counts.
 */
package dradatix;

public class Claim implements Event
{
    private boolean claimAll;
    private int totalTricksClaimed;
    private int numTricksClaimed;
    private int tricksLeft;

    /**
     * Besides claimAll, a claim counts as all when the claimed tricks equal a nonzero tricksLeft.
     * For example, new Claim(10, 3, 3) gives all() true, so toString prints "claiming all"
     * although totalTricks() is 10.
     */
    public boolean all()
    {
        return claimAll || (numTricksClaimed == tricksLeft && tricksLeft != 0);
    }

    public int totalTricks()
    {
        // -1 marks an all-tricks claim, which stores no total.
        if (claimAll)
            return -1;
        else
            return totalTricksClaimed;
    }

    public int numTricks()
    {
        return numTricksClaimed;
    }

    public int tricksLeft()
        {
            return tricksLeft;
        }
        
    public String toString()
    {
        if (all())
            return "claiming all";
        else
            return "claiming " + totalTricks();
    }

    public Claim()
    {
        claimAll = true;
    }

    public Claim(int totalTricksClaimed)
    {
        claimAll = false;
        this.totalTricksClaimed = totalTricksClaimed;
    }

    public Claim(int numTricksClaimed, int totalTricksClaimed)
    {
        claimAll = false;
        this.numTricksClaimed = numTricksClaimed;
        this.totalTricksClaimed = totalTricksClaimed;
    }

    public Claim(int totalTricksClaimed, int numTricksClaimed, int tricksLeft)
        {
        this.claimAll = false;
        this.totalTricksClaimed = totalTricksClaimed;   // total tricks that will be made
        this.numTricksClaimed = numTricksClaimed;       // tricks of those already made
        this.tricksLeft = tricksLeft;                   // total number of makeable tricks left
        }
}

/*
 * Holds a yes or no answer to a claim, which toString renders as "yes" or "no".
 */
package dradatix;

public class ClaimResponse implements Event
{
    private boolean claimAccepted;
    
    public boolean accepted()
    {
        return claimAccepted;
    }
    
    public String toString()
    {
        if (claimAccepted)
            return "yes";
        else
            return "no";
    }
    
    public ClaimResponse(boolean claimAccepted)
    {
        this.claimAccepted = claimAccepted;
    }
}

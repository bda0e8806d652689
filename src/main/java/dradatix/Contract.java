/*
 * Final contract of an auction: the Call, its doubled and redoubled flags, and the declarer, from
 * which dummy and a printed form such as "4S-X" are derived.
 */
package dradatix;

import java.io.Serializable;

public class Contract implements Serializable {
    private Call contract;
    private boolean doubled = false;
    private boolean redoubled = false;
    private Direction declarer;

    public String toString ()
    {
        StringBuffer sb = new StringBuffer(contract.toString());
        // Redoubled is checked first because the String constructor sets doubled along with it, so
        // a redoubled contract prints only "-XX".
        if (redoubled)
        {
            sb.append("-XX");
        }
        else
        {
            if (doubled)
            {
                sb.append("-X");
            }
        }
        return sb.toString();
    }
    
    public Call contract()
    {
        return contract;
    }
    
    public Call call()
    {
        return contract;
    }
    
    public boolean isPassout()
    {
        // Passout is decided by comparing call numbers with Call.PASS, not by identity.
        return contract.equals(Call.PASS);
    }
        
    public boolean isDoubled()
    {
        return doubled;
    }
    
    public boolean isRedoubled()
    {
        return redoubled;
    }
    
    public int level ()
    {
        return contract.level();
    }
    
    public char trumps ()
    {
        return contract.denom();
    }
    
    public Direction declarer()
        {
        return declarer;
    }
    
    public Direction dummy()
    {
        return declarer.partner();
    }
    
    public Contract(Call call, Direction declarer)
    {
        contract = call;
        this.declarer = declarer;
    }
        
    public Contract(String s, Direction declarer)
    {
        // Only the first two characters form the call, so "4S-X" gives 4S, and s must be at least
        // two characters long.
        contract = new Call(s.substring(0,2));
        // "XX" is tested before "X" because every redoubled string also contains "X".
        if (s.indexOf("XX") != -1 || s.indexOf("xx") != -1)
        {
            doubled = true;
            redoubled = true;
        }
        else if (s.indexOf("X") != -1 || s.indexOf("x") != -1)
        {
            doubled = true;
        }
        this.declarer = declarer;
    }
}

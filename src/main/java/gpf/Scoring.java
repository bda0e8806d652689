/*
 * Computes bridge scores from a contract, the tricks North/South took and the vulnerability, and
 * turns them into text. The core computeScore returns a Vector of Integer components seen from
 * N/S, positive for N/S and negative for E/W. The int overloads sum those components, and the
 * Bidding/Playing overloads only extract the contract and N/S tricks. Passing a deck selects
 * point-count mode. That mode drops the usual game and part-score bonuses, adds honors found in
 * the deck, and applies its own game bonus.
 */
package gpf;

import java.util.Enumeration;
import java.util.Vector;

import dradatix.Bidding;
import dradatix.Contract;
import dradatix.Direction;
import dradatix.Playing;
import dradatix.Vulnerability;

class Scoring
  {
  // computes the bridge score, given 
  // contract and number of tricks taken
  
  // {{{ result descriptions
    static String describeResult(Contract con, int tricks, Vulnerability vul)
      {
      if (con.isPassout())
        return
        Translate.t("Passed out.");
  
      int result;
      if (con.declarer().isNS())
        result = tricks - 6;
      else
        result = 13 - tricks - 6;
      
      int bid = con.level();
  
      if (result >= bid)
        return
        Translate.t("$1 by $2, made $3",
          con, con.declarer(), String.valueOf(result));
      else
        return
        Translate.t("$1 by $2, down $3",
          con, con.declarer(), String.valueOf(bid-result));
      } // describeResult - String
      
      static String describeResultAndScore(Contract con, int tricks, Vulnerability vul)
      {
      int score = computeScore(con,tricks,vul);
      String resultText = 
        describeResult(con,tricks,vul);
      // A zero total, such as a passed-out hand, returns only the description.
      if (score == 0)
        return resultText;
      else
        return resultText+", "+Translate.t("N/S")+" "+
          (score>0?"+":"")+score;
      } // describeResultandScore
  // }}}
  // {{{ compute the score
    static int computeScore(Bidding bidding, Playing playing, Vulnerability vul)
      { return computeScore(bidding.contract(), playing.nsTricks(), vul); }
    static Vector computeScore(Bidding bidding, Playing playing, Vulnerability vul, Deck deck, int nsHonors, int ewHonors)
      { return computeScore(bidding.contract(), playing.nsTricks(), vul, deck, nsHonors, ewHonors); }
    static int computeScore(Contract con, int nsTricks, Vulnerability vul)
      {
      Vector components = 
        computeScore(con,nsTricks,vul,null,0,0);
      int sum = 0;
      for (Enumeration e = components.elements(); e.hasMoreElements();)
        sum+=((Integer)e.nextElement()).intValue();
      return sum;
      }
    static Vector computeScore(Contract con, int nsTricks, Vulnerability vul, Deck deck, int nsHonors, int ewHonors)
      {
      Vector v = new Vector();
      // The two honors arguments matter only in point-count mode.
      boolean usePointCount = deck != null;
      
      // A level below 1 yields a single zero component.
      if (con.level() < 1)
        {
        v.addElement(new Integer(0));
        return v;
        }

      int result, factor;
      Direction decl = con.declarer();
      if (decl.isNS())
        {
        result = nsTricks;
        factor = 1;
        }
      else
        {
        // factor turns amounts relative to the declarer into amounts relative to N/S.
        result = 13 - nsTricks;
        factor = -1;
        }
      
      // Negative overtricks are undertricks. For example, 4S by East with N/S taking 1 trick gives
      // result 12 and overtricks 2.
      int overtricks = result - con.level()-6;
      int undertricks = -overtricks;
      
      boolean vulnerable = vul.isVul(decl);
      boolean lhoVulnerable = vul.isVul(decl.LHO());

      // contract points
      int part1 = 0;
      // Trick score is added as a component even when it is zero on a failed contract. In notrump
      // it is 40 for the first trick and 30 after that, so 3NT gives 100. Doubling multiplies it
      // by 2 and redoubling by 4.
      if (overtricks >= 0)
        {
        if (con.trumps() == 'C' || con.trumps() == 'D')
          part1 = 20*con.level();
        else
        if (con.trumps() == 'H' || con.trumps() == 'S')
          part1 = 30*con.level();
        else
          part1 = 30*con.level()+10;
      
        if (con.isRedoubled())
          part1 = 4*part1;
        else if (con.isDoubled())
          part1 = 2*part1;
        }
      v.addElement(new Integer(factor*part1));
      
      // game points
      if (!usePointCount)
        {
        // A trick score of 100 or more earns 300 non-vulnerable or 500 vulnerable, and any smaller
        // positive score earns 50. The East 4S above nets -120 - 300 - 60 = -480, or -680
        // vulnerable.
        if (part1>= 100)
          {
          int part2 = vulnerable ? 500 : 300;
          v.addElement(new Integer(factor*part2));
          }
        else if (part1 > 0)
          v.addElement(new Integer(factor*50));
        }
      
      // overtricks
      int part3 = 0;
      if (overtricks > 0)
        {
        if (con.isRedoubled())
          {
          if (vulnerable)
            part3 = 400*overtricks;
          else
            part3 = 200*overtricks;
          }
        else if (con.isDoubled())
          {
          if (vulnerable)
            part3 = 200*overtricks;
          else
            part3 = 100*overtricks;
          }
        else
          {
          if (con.trumps() == 'C' || con.trumps() == 'D')
            part3 = 20*overtricks;
          else
            part3 = 30*overtricks;
          }
        v.addElement(new Integer(factor*part3));
        }
      
      // undertricks
      int part4 = 0;
      if (undertricks > 0)
        {
        // Doubled non-vulnerable penalties run 100, 300, 500, then 300 more per trick from the
        // fourth; the extra fourth-trick step is skipped in point-count mode. Doubled vulnerable
        // penalties run 200, 500, 800. Redoubling doubles the doubled figure, and undoubled
        // penalties are 50 or 100 per trick. The amount is charged against the declaring side.
        if (con.isDoubled())
          {
          if (vulnerable)
            part4 = 300*undertricks-100;
          else
            {
            part4 = 200*undertricks-100;
            if (!usePointCount)
            if (undertricks > 3)
              part4+=100*(undertricks-3);
            }
          if (con.isRedoubled())
            part4 = part4*2;
          }
        else
          {
          if (vulnerable)
            part4 = 100*undertricks;
          else
            part4 = 50*undertricks;
          }
        v.addElement(new Integer(-1*factor*part4));
        }

      // slam bonuses
      int part5 = 0;
      // A slam bonus applies only when a six- or seven-level contract makes: 500 or 750 for a
      // small slam, 1000 or 1500 for a grand slam.
      if ((con.level() >= 6) && (overtricks >= 0))
        {
        if (con.level() == 7)
          part5 = vulnerable ? 1500 : 1000;
        else
          part5 = vulnerable ? 750 : 500;
        v.addElement(new Integer(factor*part5));
        }              
      
      // double/redouble
      int double_part = 0;
      // Making a doubled contract earns 50, or 100 when redoubled.
      if (con.isDoubled() && overtricks >= 0)
        {
        if (con.isRedoubled())
          {
        
SystemOut.println("insult");

          double_part = 100;
          }
        else
          double_part = 50;
        v.addElement(new Integer(factor*double_part));
        }
      
      // honors and aces
      if (usePointCount)
        {
        int honorPoints = 0;
        char suit = con.trumps();
        String[] aces;
        // In notrump the four aces are checked, otherwise the five trump honors. Each is looked up
        // as a card string such as SA or HK in the hand's toString26 text.
        if (suit == 'N')
          aces = new String[] { "SA", "HA", "DA", "CA" };
        else
          aces = new String[] { suit+"A", suit+"K", suit+"Q", suit+"J", suit+"T" };
        // missingHonors counts the listed cards a hand lacks. Holding all of them scores 150;
        // holding four of the five trump honors scores 100. The first hand found wins, and the sign
        // follows that hand's side, not the declarer's.
        for (int dir = 0; dir < 4; dir++)
          {
          Direction d2 = new Direction(dir);
          String holding = deck.getHand(d2).toString26();
          
          // counts the honors this hand is missing
          int missingHonors = 0;
          for (int index = 0; index < aces.length; index++)
            if (holding.indexOf(aces[index]) < 0)
              missingHonors++;
          if (missingHonors == 0)
            {
            honorPoints = 150;
            if (!d2.isNS())
              honorPoints*=-1;
            }
          else if (missingHonors == 1)
            {
            if (suit != 'N')
              {
              honorPoints = 100;
              if (!d2.isNS())
                honorPoints*=-1;
              }
            }
          if (honorPoints != 0)
            {
            v.addElement(new Integer(honorPoints));
            break;
            }
          } // each direction
        }
 
      // game points
      if (usePointCount)
        {
        int gamePart2 = 0;
        // In point-count mode the game bonus goes only to a vulnerable declarer whose side's
        // honors argument plus trick score reaches 100. It is 500 if the left-hand opponent is
        // also vulnerable and 700 if not.
        int honors = decl.isNS() ? nsHonors : ewHonors;
        if (honors+part1>= 100)
          {
          if (vulnerable)
            {
            int part2 = lhoVulnerable ? 500 : 700;
            v.addElement(new Integer(factor*part2));
            }
          }
        }

      return v;
      } // computeScore
    public static void main(String[] args)
      {
      String[] contracts =
        {
        "4S",
        "1C",
        "7NT",
        "7NT-X",
        "5D-XX"
        };
      int[] taken = {12, 9, 13, 10, 11 };
      for (int i = 0; i < contracts.length; i++)
        {
        // Each sample is played by East, and N/S tricks are 13 minus the listed figure. Each
        // printed line shows the N/S-view score non-vulnerable, then vulnerable.
        int o = computeScore(new Contract(contracts[i],Direction.EAST), 13-taken[i], Vulnerability.NONE);
        int v = computeScore(new Contract(contracts[i],Direction.EAST), 13-taken[i], Vulnerability.BOTH);
        SystemOut.println(""+o+" "+v);
        }
      }  
  // }}}
  } // class Scoring

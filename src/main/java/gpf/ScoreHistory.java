/*
 * Keeps hand results in play order and renders them as a grid with columns for contract, result,
 * points and score. addResult appends one HandScore, and undo drops only the newest entry, doing
 * nothing on an empty list. getPanel builds a new Swing panel from the current list on every call.
 */
package gpf;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import dradatix.BoardID;
import dradatix.Contract;

class ScoreHistory implements Serializable
  {
  // non-static
    Vector scores = new Vector();
    
    void addResult(BoardID id, Contract c, int nsTricks, int points, String score)
      { scores.addElement(new HandScore(id,c,nsTricks,points,score)); }
    void undo()
      { if (!scores.isEmpty()) scores.removeElementAt(scores.size()-1); }
    boolean isEmpty()
      { return scores.isEmpty(); }
    
    Component getPanel()
      {
      JPanel p = new JPanel();
      p.setLayout(new GridBagLayout());
      
      String[] headers = { "Contract", "Result", "Points", "Score" };
      
      // check to make sure i have other languages
      boolean canTranslate = true;
      canTranslate &= Translate.canTranslate(headers[0]);
      canTranslate &= Translate.canTranslate(headers[1]);
      canTranslate &= Translate.canTranslate(headers[2]);
      canTranslate &= Translate.canTranslate(headers[3]);
      
      // The header row appears only when all four header words can be translated. Data rows start
      // at row 1 either way.
      if (canTranslate)
      for (int i = 0; i < headers.length; i++)
        {
        JLabel l = new JLabel(t(headers[i]),SwingConstants.CENTER);
        l.setFont(Const.SMALL_FONT);
        add(p,l, i, 0);
        }
      
      int count = 1;
      for (Enumeration e = scores.elements(); e.hasMoreElements();)
        {
        HandScore score = (HandScore)e.nextElement();
        String contract = Translate.t(score.contract);
        add(p,new JLabel(contract), 0, count);
        String result;
        
        if (score.contract.isPassout())
          add(p, new JLabel("---"), 1, count);
        else
          {
          // this doesn't compute score, only describes
          // the result
          int t;
          // t is the number of tricks over book for the declaring side. East/West tricks are
          // derived from the 13 in total.
          if (score.contract.declarer().isNS())
            t = score.nsTricks-6;
          else
            t = 13-(score.nsTricks)-6;
          int over = t-score.contract.level();
        
          // For example, 3NT by North with nsTricks 10 gives t 4 and over 1, shown as +4 in
          // American style and +1 otherwise. Making exactly shows +level in American style and =
          // otherwise. Going two down shows -2 in both styles.
          if (over > 0)
            if (Translate.isAmerican())
              result = "+"+t;
            else
              result = "+"+over;
          else if (over == 0)
            if (Translate.isAmerican())
              result = "+"+t;
            else
              result = "=";
          else
            result = ""+over;
        
          add(p,new JLabel(result), 1, count);
          }
        add(p,new JLabel(""+score.points), 2, count);
        add(p,new JLabel(""+score.score), 3, count);
        count++;
        } // for each score
      return p;
      } // getPanel
    static void add(Container c, Component m, int x, int y)
      { add( c, m, x, y, 1, 1); }
    /**
     * Places m in one grid cell, or a w by h block, anchored top-left with one pixel of vertical
     * padding and three of horizontal.
     */
    static void add(Container c, Component m, int x, int y, int w, int h)
      {
      GridBagConstraints g = new GridBagConstraints();
      g.gridx=x; g.gridy=y;
      g.gridwidth = w; g.gridheight = h; 
      g.anchor = GridBagConstraints.NORTHWEST; 
      g.insets = new Insets(1, 3, 1, 3);
      c.add(m,g);
      } 
    
    static void warn(String s)
      { SystemOut.println("ScoreHistory: "+s); }
    static void debug(String s)
      { SystemOut.println("ScoreHistory: "+s); }
    static String t(String s)
      { return Translate.t(s); }
  } // class ScoreHistory

/*
 * Draws a rubber bridge scoresheet for the rubber held by GameState, with N/S in the left column
 * and E/W in the right. A static singleton holds the panel: getPanel creates it on first use,
 * killPanel drops it so the next call builds a new one, and update repaints it only if it exists.
 * paint draws a double line at two fifths of the height. It stacks the rubber's over-the-line
 * entries upward from that line and its per-game entries downward. A negative entry belongs to E/W
 * and is shown as its negation.
 */
package gpf;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

class RubberScorePanel extends ScorePanel
  {
  // static
    static RubberScorePanel panel;
    static RubberScorePanel getPanel()
      {
      if (panel == null) makePanel();
      return panel;
      }
    static void makePanel()
      { panel = new RubberScorePanel(); }
    static void killPanel()
      { panel = null; }
    static void update()
      { 
      if (panel != null)
      panel.repaint(); 
      }
      
    Font font = Const.TINY_FONT;
    FontMetrics fm;
    
    /**
     * Centres s horizontally on x and treats y as the top of the text, adding the ascent to reach
     * the baseline. It relies on fm, which paint sets on its first run, so it should be called
     * only from paint.
     */
    void drawString(Graphics g, String s, int x, int y)
      {
      g.setFont(font);
      g.drawString(s, x-fm.stringWidth(s)/2, y+fm.getAscent());
      }
    
    public void paint(Graphics g)
      {
      
      Rubber r = GameState.getRubber();
      // no rubber before the first rubber deal
      if (r == null) return;
      // Coordinates come from the preferred size rather than the actual size, so the sheet keeps
      // the same layout however the panel is sized.
      Dimension d = getPreferredSize();
      if (fm == null)
        fm = getFontMetrics(font);
      
      int ascent = fm.getAscent();
      int height = fm.getHeight();
      int left = 0;
      int mid = d.width/2;
      int right = d.width;
      int top = 0;
      int bot = d.height;
      // Each column's centre sits halfway into its half: a width of 200 puts N/S text at 50 and
      // E/W text at 150.
      int vPlace1 = left + (mid-left)/2;
      int vPlace2 = mid + (right-mid)/2;
      int hPlace1 = 2*d.height/5;
      int nsFooter = hPlace1;
      int ewFooter = hPlace1;
      int nsScore = hPlace1;
      int ewScore = hPlace1;
      
      // draw lines
      for (int i = 0; i < 2; i++)
        {
        g.drawLine(left, hPlace1+i, right, hPlace1+i);
        // Each pass draws one pixel row of the double line, so both score cursors end up two
        // pixels below hPlace1.
        nsScore++; ewScore++;
        g.drawLine(mid+i, top, mid+i, bot-5);
        }
      
      drawString(g,Translate.t("N/S"), vPlace1, 1);
      drawString(g,Translate.t("E/W"), vPlace2, 1);
      
      // score footnotes
      int nsFoot = 0;
      int ewFoot = 0;
      int nsFootnotes[] = new int[2];
      int ewFootnotes[] = new int[2];
      for (Enumeration e2 = r.over.elements(); e2.hasMoreElements();)
        {
        boolean thisNS = true;
        int foot = ((Integer)e2.nextElement()).intValue();
        if (foot < 0) { foot *= -1; thisNS = false; }
        if (thisNS)
          {
          // There are only two slots per side, and any later entry adds into the last slot. For
          // example, over = 50, -30, 100, 60 gives N/S 50 and 160, and E/W 30.
          if (nsFoot < nsFootnotes.length) { nsFootnotes[nsFoot] += foot; nsFoot++; }
          else nsFootnotes[nsFootnotes.length-1] += foot;
          }
        else
          {
          if (ewFoot < ewFootnotes.length) { ewFootnotes[ewFoot] += foot; ewFoot++; }
          else ewFootnotes[ewFootnotes.length-1] += foot;
          }
        } // foreach footnote
      
      // Footnotes stack upward: the first sits one line height above the double line and each
      // later one a line higher.
      for (int i = 0; i < nsFoot; i++)
        { nsFooter -= height; drawString(g,String.valueOf(nsFootnotes[i]), vPlace1, nsFooter); }
      for (int i = 0; i < ewFoot; i++)
        { ewFooter -= height; drawString(g,String.valueOf(ewFootnotes[i]), vPlace2, ewFooter); }
      
      
      // draw scores per game
      for (int i = 0; i < 3; i++)
        {
        nsScore++; ewScore++;
        for (Enumeration e1 = r.under[i].elements(); e1.hasMoreElements();)
          {
          boolean thisNS = true;
          int foot = ((Integer)e1.nextElement()).intValue();
          if (foot < 0) { foot *= -1; thisNS = false; }
          if (thisNS)
            { drawString(g, String.valueOf(foot), vPlace1, nsScore); nsScore+=height; }
          else
            { drawString(g, String.valueOf(foot), vPlace2, ewScore); ewScore+=height; }

          debug("drew "+String.valueOf(foot));
          
          } // foreach score
        // Once game i is finished, both columns restart level, two pixels below whichever is
        // lower, and a line across the sheet closes the game.
        if (r.numGames > i)
          {
          nsScore = Math.max(nsScore,ewScore)+2;
          ewScore = nsScore;
          g.drawLine(left, nsScore, right, nsScore);
          }
        } // each game of rubber
        
      } // paint
    
    public static void main(String[] args)
      {
      Window w = new RubberFrame();
      w.pack();
      w.addWindowListener(
        new WindowAdapter()
          {
          public void windowClosing(WindowEvent e)
            { System.exit(0); }
          } );  
      w.show();
      }  

    static void debug(String s)
      { SystemOut.println("RubberScorePanel: "+s); }
    static void warn(String s)
      { SystemOut.println("RubberScorePanel: "+s); }
  } // class RubberScorePanel

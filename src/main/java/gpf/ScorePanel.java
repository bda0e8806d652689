/*
 * Abstract AWT container whose preferred size is taken from Const.ScoreSize.
 */
package gpf;

import java.awt.Container;
import java.awt.Dimension;

abstract class ScorePanel extends Container
    {
    public Dimension getPreferredSize()
        {
        return Const.ScoreSize;
        }
    }

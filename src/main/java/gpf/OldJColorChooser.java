package gpf;

import javax.swing.JColorChooser;

/**
 * A colour chooser; getColor() gives the colour picked.
 */
class OldJColorChooser extends JColorChooser {
}

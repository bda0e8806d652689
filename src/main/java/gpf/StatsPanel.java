/*
 * A package-private AWT component whose update method does nothing.
 */
package gpf;

import java.awt.Component;

/* package */
class StatsPanel extends Component {
	void update() {};
}

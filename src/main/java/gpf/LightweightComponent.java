package gpf;

import java.awt.Component;

/**
 * A Component with no peer of its own, for subclasses that paint themselves (such as Blank).
 */
public class LightweightComponent extends Component {
} // LightweightComponent

package dradatix;

import java.io.Serializable;

/** Superclass of Event objects.  Must be
	serializable. **/
public interface Event extends Serializable {
}

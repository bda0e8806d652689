package dradatix;

/**
 * A suggested action, wrapping the suggested Event (a call or a card).
 */
public class Hint implements Event {
    Event hint;

    public Event getEvent() {
        return hint;
    }

    public Hint(Event e) {
        // Stored as given; getEvent() returns this same object.
        hint = e;
    }

}

package dradatix;

/**
 * The engine's best call or card, as it thinks, wrapping that Event.
 */
public class Thought implements Event {
    Event thought;

    public Event getEvent() {
        return thought;
    }

    public Thought(Event e) {
        thought = e;
    }
}

package dradatix;

public class Continue implements Event {

    /** Give a string representation */
    public String toString()
    {
        // There are no fields, so every instance prints and behaves alike.
        return "*";
    }

    public Continue()
    {
    }
}

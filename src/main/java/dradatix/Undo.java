package dradatix;

/** Takes back the last call or card. **/
public class Undo implements Event {
    public Undo() {
    }
}

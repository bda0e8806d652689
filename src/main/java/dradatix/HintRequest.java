package dradatix;

//---------------------------------------------------------------------------
//
// File: dradatix/HintRequest.java
//
// Class: dradatix.HintRequest
//
// Description: A HintRequest is an Event asking the Player for a hint.
//
//---------------------------------------------------------------------------

public class HintRequest implements Event
{

//---------------------------------------------------------------------------
// Public interface.
//---------------------------------------------------------------------------

    // A hint request is written as "*".
    public String toString
    (
    )
    {
        // This single character is the whole textual form. The request carries no other data.
        return "*";
    }
}

package dradatix;

//---------------------------------------------------------------------------
//
// File: dradatix/Dradatix.java
//
// Class: dradatix.Dradatix
//
// Description: The base class for Okgib and Okmeadow.
//
//---------------------------------------------------------------------------

public abstract class Dradatix
{

//---------------------------------------------------------------------------
// Public interface.
//---------------------------------------------------------------------------

    // Returns whether the player was actually reset.
    abstract public boolean reset();
}

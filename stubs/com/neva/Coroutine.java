/*
 * Stand-in for com.neva.Coroutine of the Windows-only DDE library that the Meadow link was built on.
 * MeadowProcess only checks that this class can be loaded; nothing in it is used.
 */
package com.neva;

/** Empty: present so that MeadowProcess finds the DDE library installed. */
public class Coroutine
{
}

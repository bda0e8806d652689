package gpf;

import java.awt.Container;

//  class LightweightContainer  -  a Container with no peer of its own
//  -------------------------------------------------------------------
//
//  Used to group components inside a page without a heavyweight Panel; its
//  children are painted by the nearest heavyweight parent.

class LightweightContainer extends Container
{
}

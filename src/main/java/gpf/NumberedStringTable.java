package gpf;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

///////////////////////////////////////////////////////////////////////////////
//
//  NumberedStringTable
//  -------------------
//
///////////////////////////////////////////////////////////////////////////////

class NumberedStringTable extends Hashtable
{
	/**
	 * Maps Integer record numbers to strings read from the file; a repeated number keeps the last
	 * string read.
	 */
	public NumberedStringTable(String filename)
	 throws IOException
	{
		TranslateReader tr=new TranslateReader(filename);
		
		NumberedString ns;
		while((ns=tr.getRecord())!=null)
		{

			Integer number=new Integer(ns.getNumber());
			Object str=ns.getString();

			put(number,str);
		}
	}

	////////////////////////////////////////////////////////////////////////
	//
	//  compose
	//  -------
	//
	//  It looks through all the key/value pairs in c1 and returns a
	//  table that looks like c1 but translated through c2.  Perhaps
	//  it's easier to explain in terms of an example.
	//
	//  in english.lang:  53  "N/S: $%"
	//                    54  "E/W: $%"
	//
	//  in french.lang:   53  "N/S: %$"
	//                    54  "E/W: %$"
	//
	//  calling compose will create a table that looks like this:
	//
	//                    N/S: $%    N/S: %$
	//                    E/W: $%    E/W: %$
	//                    53  N/S: %$
	//                    54  E/W: %$
	//
	//  There are several things to notice here:
	//
	//  1.  Even identical strings are translated.  This isn't an
	//      optimization, that's just the way it has to work.
	//  2.  The table has twice as many entries.  One could not
	//      argue with a straight face that this was efficient.
	//
	////////////////////////////////////////////////////////////////////////

	public static StringTable compose(NumberedStringTable c1,NumberedStringTable c2)
	{
		StringTable ans=new StringTable();

		for(Enumeration e=c1.keys();e.hasMoreElements();)
		{
 			Integer i=(Integer)e.nextElement();

			if(c2.containsKey(i))
			{
				Object obj1=c1.get(i);
				Object obj2=c2.get(i);

				// The first-table string becomes a key as well as the number. If two numbers share
				// one first-table string, whichever Hashtable enumerates last wins.
				ans.put(obj1,obj2);

				ans.put(i,obj2);
			}
			else
			{
				// Numbers found only in c2 are dropped silently. Numbers found only in c1 go to
				// debug, which prints nothing.
				debug("NumberedStringTable.compose: "+
					"only first table has key #"+i);
			}
		}
		return ans;
	}

    public static StringTable compose(String filename1,String filename2)
     throws IOException
    {
		// Both files are read in full before composing; an IOException from either propagates.
		NumberedStringTable s1=new NumberedStringTable(filename1);
		NumberedStringTable s2=new NumberedStringTable(filename2);

		return compose(s1,s2);
    }

    static void debug(String m)
	{
	}

	static void warn(String m)
	{
		SystemOut.println("StringTable: "+m);
	}
}

/*
 * Builds PBN text: tag lines, auction calls four to a line, suit holdings and alert notes. bid
 * tracks the column and numbers alerted calls, storing their explanations. endSection ends the
 * last line, marks an unfinished section with an asterisk, writes one Note tag per explanation and
 * resets the numbering.
 */
package gpf;

import java.util.Vector;

import dradatix.Call;
import dradatix.Card;
import dradatix.Hand;
import dradatix.QuickSort;
import dradatix.Suit;

//////////////////////////////////////////////////////////////////////
//
//  PbnBuffer
//  ---------
//
//  Accumulates text in Portable Bridge Notation.
//
//////////////////////////////////////////////////////////////////////

class PbnBuffer
{
	StringBuffer me;
	
	public PbnBuffer()
	{
		me=new StringBuffer();
	}
	
	public void append(String str)
	{
		me.append(str);
	}
	
	public String toString()
	{
		return me.toString();
	}
	
	void tag(String tag,String value)
	{
		append("["+tag+" \""+value+"\"]\n");
	}

	int note=1;
	Vector notes=new Vector();

	int col;

	void bid(Call call)
	{
		StringBuffer sb=new StringBuffer();

		if(call.equals(Call.PASS))
		{
			sb.append("Pass");
		}
		else if(call.isBid() && call.toSuit()==null)
		{
			sb.append(call.level()+"NT");
		}
		else
		{
			sb.append(call.toString());
		}
		
		if(call.isAlerted())
		{
			sb.append(" ="+(note++)+"=");
			notes.addElement(call.hasExplanation()?call.getExplanation().toString():"");
		}

		// four calls per line, padded to columns of eight
		if(col==3)
		{
			col=0;
			sb.append("\n");
		}
		else
		{
			col++;
			// At least one space is added, then padding reaches the next multiple of eight. Pass
			// (4) becomes 8 wide, and an 8-character call becomes 16.
			for(;;)
			{
				sb.append(" ");
				if(sb.length()%8==0)
				{
					break;
				}
			}
		}
		append(sb.toString());
	}

	/**
	 * Reads card indices 12 down to 0 of the sorted hand, writing T as 10. Returns the characters
	 * written.
	 */
	int printSuit(Suit st,Hand hand)
	{
		Card cards[]=hand.cards();
		QuickSort.sort(cards);

		StringBuffer sb=new StringBuffer();

		sb.append(Translate.t(st));

		for(int rank=12;rank>=0;rank--)
		{
			if(cards[rank].toSuit().equals(st))
			{
				if(cards[rank].rank()=='T')
				{
					sb.append(" 10");
				}
				else
				{
					sb.append(" "+Translate.t(cards[rank].toRank()));
				}
			}
		}

		append(sb.toString());
		return sb.length();
	}

	void endSection(boolean endedProperly)
	{
		if(col!=0)
		{
			append("\n");
			col=0;
		}

		if(!endedProperly)
		{
			append("*\n");
		}

		for(int i=1;i<note;i++)
		{
			tag("Note",""+i+":"+(String)notes.elementAt(i-1));
		}
		note=1;
		notes=new Vector();
	}
}

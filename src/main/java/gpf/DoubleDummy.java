/*
 * Runs an external double-dummy command and writes to it, one item per line: the deal, the seat on
 * the declarer's left with the trump suit, and the cards played so far. It then reads the output,
 * echoing every line. The first line with "can take" after its first character is turned into a
 * template and passed to Translate. If no such line appears, null is returned.
 */
package gpf;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.StringTokenizer;

import dradatix.Card;
import dradatix.Config;
import dradatix.Contract;
import dradatix.Direction;
import dradatix.Playing;

class DoubleDummy
{
  static String result(Deck deck, Contract contract, Playing playing) throws IOException
  {
    Runtime runtime = Runtime.getRuntime();

    String cmd = Config.GIB_DD_COMMAND;

    Process process = runtime.exec(cmd);

    BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));

    BufferedWriter out = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));

    // The command must contain a space: everything after the first space is sent again as the
    // first input line.
    String option = cmd.substring(cmd.indexOf(" ")).trim();

    out.write(option + "\n");

    Direction playerdir;

    for (int i = 0; i < 4; i++)
    {
      playerdir = Direction.NESW[i];

      out.write(
	playerdir.toString() + " " +
	deck.getHand(playerdir) + "\n");

    } // Direction

    playerdir = contract.declarer().LHO();

    out.write(
      playerdir + " " + contract.trumps() + "\n");

    for (Enumeration plays = playing.getCards(); plays.hasMoreElements(); )
    {
      Card card = (Card) plays.nextElement();
      out.write(card + "\n");

    } // plays

    out.flush();

    // Closing the writer ends the process's input before any output is read.
    out.close();

    String line_out;

    while ((line_out = in.readLine()) != null)
    {
      SystemOut.println(line_out);

      if (line_out.indexOf("can take") > 0)
      {
	StringTokenizer st = new StringTokenizer(line_out);

	Direction declarer;
	int ntricks;

	String token;

	StringBuffer sb = new StringBuffer();
	declarer = null;
	ntricks = -1;

	// Any token matching a direction's long name or parsing as an integer becomes "$ ", so "<dir>
	// can take 7" gives "$ can take $". A later match overwrites the earlier one.
	while (st.hasMoreTokens())
	{
	  token = st.nextToken();
	  boolean isDirection = false;
	  for (int j = 0; j < 4; j++)
	  {
	    if (token.equalsIgnoreCase(Direction.NESW[j].toLongString()))
	    {
	      declarer = Direction.NESW[j];
	      sb.append("$ ");
	      isDirection = true;
	      break;
	    }
	  }
	  if (isDirection)
	    continue;
	  try
	  {
	    ntricks = Integer.parseInt(token);
	    sb.append("$ ");
	  }
	  catch (NumberFormatException e)
	  {
	    // The caught exception is expected: it marks a plain word, which is kept as written.
	    sb.append(token + " ");
	  }
	} // while tokens

	// Destroying the process also closes its streams, here and at the end of output below.
	process.destroy();

	return Translate.t(sb.toString().trim(),
			   declarer,
			   String.valueOf(ntricks));

      } // can take
    }

    process.destroy();
    return null;
  }
}

/*
 * Keeps a running north-south matchpoint percentage in hundredths as static state shared by all
 * callers, and shows it with the east-west complement. addResult scores a board, records it on the
 * board and folds its matchpoint value into the average. It saves the previous values first so
 * undo can step back one result. The display exists only between getPanel and killPanel, and every
 * change refreshes it when present.
 */
package gpf;

import javax.swing.JComponent;
import javax.swing.JLabel;

import java.awt.GridBagLayout;

import dradatix.Bidding;
import dradatix.Playing;

class MatchpointScorePanel extends ScorePanel
{
	static int numBoards=0;
	/**
	 * 5000 stands for 50.00 percent.
	 */
	static int score=5000;

	static MatchpointScorePanel panel=null;

	/**
	 * score and numBoards as they were before the last addResult (or as setScore left them), for
	 * undo.
	 */
	static int lastScore=5000;
	static int lastNumBoards=0;

	static int nsScore() { return score; }
	static int numBoards() { return numBoards; }

	static void setScore(int score,int numBoards)
	{
		MatchpointScorePanel.score=score;
		MatchpointScorePanel.numBoards=numBoards;
		lastScore=score;
		lastNumBoards=numBoards;
		update();
	}

	/**
	 * Only one level: a second call restores the same saved values.
	 */
	static void undo()
	{
		score=lastScore;
		numBoards=lastNumBoards;
		update();
	}

	static MatchpointScorePanel getPanel()
	{
		if(panel==null)
		{
			makePanel();
		}
		return panel;
	}

	static void makePanel()
	{
		panel=new MatchpointScorePanel();
	}

	static void killPanel()
	{
		panel=null;
	}

	static void update()
	{
		if(panel!=null)
		{
			panel.updatePanel();
		}
	}

	static void addResult(String namesOfParticipants[],
		 DuplicateBoard theBoard,Bidding theBidding,Playing thePlaying)
	{
		int raw=Scoring.computeScore(theBidding.contract(),
		 thePlaying.nsTricks(),theBoard.getVulnerability());
			
		theBoard.hasBeenPlayed();
		
		theBoard.addResult(namesOfParticipants,raw,theBidding,thePlaying);

		// The converted value is averaged straight into score. Example: score 5000 over 1 board
		// plus 6000 gives (5000*1+6000+1)/2 = 5500.
		raw=theBoard.mpScore(raw);
		lastScore=score;
		lastNumBoards=numBoards;
		// running average over all boards played, rounded so the error does not build up downward
		score=(score*numBoards+raw+(numBoards+1)/2)/(numBoards+1);

		numBoards++;

		update();
	}

	MatchpointScorePanel()
	{
		setLayout(new GridBagLayout());
		updatePanel();
	}

    void updatePanel()
	{
		// Labels are rebuilt on each refresh. Example: score 5007 shows as 50.07, with a zero
		// padding single-digit hundredths.
		removeAll();

		// percentages are kept in hundredths
		String str=Translate.t("N/S: $%",
		 new StringBuffer().append(score/100).
		 append(".").append(score%100<10?"0":"").append(score%100).toString());
		 
		JComponent lbl=new JLabel(str);
		lbl.setFont(Const.SMALL_FONT);

		gbt.add(this,lbl,0,0);


		// E/W gets the rest of 100.00 percent, e.g. 4993 when N/S holds 5007.
		int ewScore=10000-score;

		str=Translate.t("E/W: $%",
		 new StringBuffer().append(ewScore/100).
		 append(".").append(ewScore%100<10?"0":"").append(ewScore%100).toString());

		lbl=new JLabel(str);
		lbl.setFont(Const.SMALL_FONT);

		gbt.add(this,lbl,0,1);
	}
}

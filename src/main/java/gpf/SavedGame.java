/*
 * Captures what is needed to resume a game. Field initializers take both score histories and the
 * scoring mode when the object is built. The constructor then stores the score for the current
 * mode, plus either the board file position or the dealer and vulnerability of random deals. load
 * pushes the same values back into GameState, Setup and the matching score panel.
 */
package gpf;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import dradatix.BoardID;
import dradatix.Dealer;
import dradatix.Vulnerability;

class SavedGame implements Serializable
  {
  // use existing score histories:

    ScoreHistory scoreHistory = GameState.getScoreHistory();
    ScoreHistory sessionHistory = GameState.getSessionHistory();
  // about the game itself:
    File boardFile;
    BoardID boardID;
    Rubber rubber;
    Dealer dealer;
    Vulnerability vul;
    int scoring = Setup.getScoring();
  // about the score, if appropriate:
    int score1;
    int score2;

  void load() throws IOException
    {
    GameState.setScoreHistory(scoreHistory);
    GameState.setSessionHistory(sessionHistory);

    if (boardFile != null)
      {
      Setup.loadBoards(boardFile);
      GameState.gotoBoard(boardID);
      }
    else
      { // using random boards
      GameState.setDealer(dealer);
      GameState.setVul(vul);
      }
    // Scoring is restored before the mode checks below, so the branch taken follows the saved
    // mode, not the mode active before loading.
    Setup.setScoring(scoring);
    if (Setup.isRubber())
      {
      GameState.setRubber(rubber);
      }
    else if (Setup.isMatchpoints())
      MatchpointScorePanel.setScore(score1, score2);
    else if (Setup.isChicago())
      ChicagoScorePanel.setScore(score1, score2);
    else if (Setup.isImps())
      {
      System.err.println("score1 is "+score1);
      System.err.println("score2 is "+score2);
     
      ImpScorePanel.setScore(score1, score2);
      }
    } // load
  SavedGame()
    {
    if (Setup.isRubber())
      {
      rubber = GameState.getRubber();
      }
    else if (Setup.isMatchpoints())
      {
      // For matchpoints the second slot holds the board count rather than an E/W score.
      score1 = MatchpointScorePanel.nsScore();
      score2 = MatchpointScorePanel.numBoards();
      }
    else if (Setup.isChicago())
      {
      score1 = ChicagoScorePanel.nsScore();
      score2 = ChicagoScorePanel.ewScore();
      }
    else if (Setup.isImps())
      {
      score1 = ImpScorePanel.nsScore();
      score2 = ImpScorePanel.ewScore();
      }
      
    // Only one of the two pairs of board fields is filled, and load tells them apart by whether
    // boardFile is null.
    if (GameState.isUsingBoardFile())
      {
      boardFile = GameState.getBoardFile();
      boardID = GameState.getBoardID();
      }
    else
      { // using random boards
      dealer = GameState.getDealer();
      vul = GameState.getVul();
      }
    } // constructor
  } // class SavedGame

/*
 * Keeps a minigolf scorecard as PlayerScore rows, where row 0 is the "Par" row and later rows are
 * players, each with a SparseIntArray from hole number to strokes. The count-only constructor
 * builds these rows and stamps the current date. The date/location/id constructor leaves the rows
 * null until setPlayerScores is called. updateScore writes into a row and getTotal sums holes 1 to
 * 18.
 */
package hqt.apps.minigolfscorecard.free;

import android.util.SparseIntArray;

import hqt.apps.minigolfscorecard.free.model.PlayerScore;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds Game data
 * 
 */
public class Game {
  private List<PlayerScore> playerScores;
  private int numOfPlayers;
  private Date date;
  private String courseName;
  private Long id;

  public Long getId() {
    return id;
  }

  public void setPlayerScores(List<PlayerScore> playerScores) {
    this.playerScores = playerScores;
  }

  public List<PlayerScore> getPlayerScores() {
    return playerScores;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public void setNumOfPlayers(int numOfPlayers) {
    this.numOfPlayers = numOfPlayers;
  }

  public Game(int numOfPlayers) {
    // The stored count includes the par row, so a 2-player game holds 3 rows and getNumOfPlayers
    // returns 3.
    this.numOfPlayers = numOfPlayers + 1; // for par row
    initNewGame(this.numOfPlayers);

  }

  public Game(Date date, String location, Long id) {
    super();
    this.date = date;
    courseName = location;
    this.id = id;
  }

  public int getNumOfPlayers() {
    return numOfPlayers;
  }

  private void initNewGame(int numOfPlayers) {
    setDate(new Date());
    playerScores = new ArrayList<PlayerScore>();
    for (int i = 0; i < numOfPlayers; i++) {
      PlayerScore p = new PlayerScore();
      if (i == 0) {
        p.setPlayerName("Par");
      } else {
        p.setPlayerName("Player " + i);
      }

      SparseIntArray scores = new SparseIntArray();
      p.setScores(scores);
      playerScores.add(p);
    }

  }

  public void resetScores() {
    // Starting at 1 keeps the par row's values while each player gets a fresh empty map.
    for (int i = 1; i < numOfPlayers; i++) {

      PlayerScore p = playerScores.get(i);
      SparseIntArray scores = new SparseIntArray();
      p.setScores(scores);

    }

  }

  public PlayerScore getPlayerScore(int index) {
    return playerScores.get(index);
  }

  /**
   * Replaces any earlier value for that hole; playerIndex 0 sets par.
   */
  public void updateScore(int playerIndex, int hole, int score) {
    playerScores.get(playerIndex).getScores().put(hole, score);
  }

  // get total of a Player's Score
  public int getTotal(int playerIndex) {
    SparseIntArray scores = playerScores.get(playerIndex).getScores();
    int sum = 0;
    // Only holes 1 to 18 count, and SparseIntArray.get gives 0 for missing holes, so {1:3, 2:4}
    // totals 7.
    for (int i = 1; i < 19; i++) {
      sum += scores.get(i);
    }

    return sum;
  }

  public Date getDate() {
    return date;
  }

  public void setDate(Date date) {
    this.date = date;
  }

  public String getCourseName() {
    return courseName;
  }

  public void setCourseName(String courseName) {
    this.courseName = courseName;
  }
}

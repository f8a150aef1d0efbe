package hqt.apps.minigolfscorecard.free.model;

import android.util.SparseIntArray;

/**
 * One row of the score card: the par row or a player, with scores keyed by hole number 1 to 18.
 */
public class PlayerScore {
  private Long id;
  private String playerName;
  private SparseIntArray scores;

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getPlayerName() {
    return playerName;
  }

  public void setPlayerName(String playerName) {
    this.playerName = playerName;
  }

  public SparseIntArray getScores() {
    return scores;
  }

  public void setScores(SparseIntArray scores) {
    this.scores = scores;
  }

}

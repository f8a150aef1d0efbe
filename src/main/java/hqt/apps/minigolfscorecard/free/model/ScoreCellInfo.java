/*
 * Names one score cell by player row index and hole number; note that the constructor takes the
 * player index first, then the hole.
 */
package hqt.apps.minigolfscorecard.free.model;

public class ScoreCellInfo {
  private int hole;
  private int playerIndex;

  public ScoreCellInfo(int playerIndex, int hole) {
    this.hole = hole;
    this.playerIndex = playerIndex;
  }

  public int getHole() {
    return hole;
  }

  public void setHole(int hole) {
    this.hole = hole;
  }

  public int getPlayerIndex() {
    return playerIndex;
  }

  public void setPlayerIndex(int playerIndex) {
    this.playerIndex = playerIndex;
  }

}

/*
 * Checks that a player's total adds only holes 1 to 18, that a second score for a hole replaces
 * the first, and that an untouched row totals zero.
 */
package hqt.apps.minigolfscorecard.free;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

  @Test
  public void totalCountsHolesOneToEighteenOnly() {
    Game g = new Game(1);
    g.updateScore(1, 0, 9);
    g.updateScore(1, 1, 2);
    g.updateScore(1, 18, 3);
    g.updateScore(1, 19, 9);
    g.updateScore(1, 18, 4);
    // 2 at hole 1 plus the later 4 at hole 18 gives 6. The 9s at holes 0 and 19 and the
    // overwritten 3 don't count.
    assertEquals(6, g.getTotal(1));
    assertEquals(0, g.getTotal(0));
  }
}

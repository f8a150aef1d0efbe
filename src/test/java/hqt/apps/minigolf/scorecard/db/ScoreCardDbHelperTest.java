/*
 * Tests ScoreCardDbHelper against the Robolectric application context. Each test builds Game
 * objects and saves them. It then checks table row counts with raw queries, or reads games back by
 * id, latest and saved list. JUnit creates a new test instance, and with it a new helper, for
 * every test.
 */
package hqt.apps.minigolf.scorecard.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hqt.apps.minigolfscorecard.free.Game;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

@RunWith(RobolectricTestRunner.class)
public class ScoreCardDbHelperTest {
    private final ScoreCardDbHelper db = new ScoreCardDbHelper(RuntimeEnvironment.getApplication());

    /**
     * Gets the row count of a whole table from the size of a SELECT * cursor. The table name is
     * pasted into the SQL, so only fixed table names are passed.
     */
    private int count(String table) {
        return db.getReadableDatabase().rawQuery("SELECT * FROM " + table, null).getCount();
    }

    /**
     * Writes the date column directly, so ordering tests don't depend on how fast the saves run.
     * The values use the year-month-day text form, whose text order matches time order.
     */
    private void setDate(Game g, String date) {
        db.getWritableDatabase().execSQL("UPDATE game SET date = ? WHERE _id = ?",
                new Object[] {date, g.getId()});
    }

    @Test
    public void savingAgainReplacesGameAndPlayerRows() {
        Game g = new Game(2);
        db.saveOrUpdateGame(g);
        g.updateScore(1, 5, 4);
        db.saveOrUpdateGame(g);
        assertEquals(1, count("game"));
        // Game(2) yields three rows, the par row plus two players. The second save must replace
        // these rows rather than add three more.
        assertEquals(3, count("playerscore"));
        assertEquals(4, db.getGame(g.getId()).getTotal(1));
        // An id with no stored game gives null.
        assertNull(db.getGame(g.getId() + 1));
    }

    @Test
    public void gamesAreListedNewestFirstWithoutTheCurrentOne() {
        Game old = new Game(1);
        Game newest = new Game(1);
        Game middle = new Game(1);
        db.saveOrUpdateGame(old);
        db.saveOrUpdateGame(newest);
        db.saveOrUpdateGame(middle);
        // The save order (old, newest, middle) differs from the date order, so the checks below
        // prove ordering by date, not by id or insert order.
        setDate(old, "2025-12-31 23:59:59");
        setDate(newest, "2026-10-02 08:00:00");
        setDate(middle, "2026-09-30 10:00:00");

        assertEquals(newest.getId(), db.getLatestGame().getId());
        // The game passed in is left out of the list, leaving middle and then old.
        List<Game> saved = db.getSavedGames(newest);
        assertEquals(2, saved.size());
        assertEquals(middle.getId(), saved.get(0).getId());
        assertEquals(old.getId(), saved.get(1).getId());
    }

    @Test
    public void deleteCurrentGameRemovesItsPlayerRowsOnly() {
        Game kept = new Game(1);
        Game deleted = new Game(3);
        db.saveOrUpdateGame(kept);
        db.saveOrUpdateGame(deleted);
        db.deleteCurrentGame(deleted);
        assertNull(db.getGame(deleted.getId()));
        assertEquals(1, count("game"));
        // The kept game had 2 rows (par plus one player) and the deleted game had 4. Exactly 2
        // remaining shows that only the deleted game's rows went.
        assertEquals(2, count("playerscore"));
    }

    @Test
    public void readingGamesClosesItsCursors() {
        Game g = new Game(2);
        db.saveOrUpdateGame(g);
        db.getGame(g.getId());
        db.getLatestGame();
        // A null current game is accepted here.
        db.getSavedGames(null);
        // Any CloseGuard report recorded during the three reads above fails the test.
        assertTrue(ShadowCloseGuard.getErrors().isEmpty());
    }
}

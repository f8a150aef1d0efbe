/*
 * Stores mini golf games and their player scores in a local SQLite database and rebuilds them as
 * Game and PlayerScore objects. Saving writes the game row first, then passes the resulting row id
 * to the player-score writer so each score row links back to it. Loading reads one game row and
 * then queries the score rows by that id. Reads depend on column positions matching the CREATE
 * TABLE order, and dates are written and parsed with one shared text format.
 */
package hqt.apps.minigolf.scorecard.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseIntArray;

import hqt.apps.minigolf.scorecard.db.ScoreCardContract.GameTable;
import hqt.apps.minigolf.scorecard.db.ScoreCardContract.PlayerScoreTable;
import hqt.apps.minigolfscorecard.free.Game;
import hqt.apps.minigolfscorecard.free.model.PlayerScore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ScoreCardDbHelper extends SQLiteOpenHelper {
    /**
     * Column order matters because mapGame and getSavedGames read by position: index 0 is _ID, 1
     * is the date and 2 is the course name. The CURRENT_TIMESTAMP default applies only when an
     * insert leaves the date out, and saveOrUpdateGame always supplies it.
     */
    private static final String SQL_CREATE_GAME_TABLE = "CREATE TABLE " + GameTable.TABLE_NAME + " (" +
            GameTable._ID + " INTEGER PRIMARY KEY, " +
            GameTable.COLUMN_NAME_DATE + " DATETIME DEFAULT CURRENT_TIMESTAMP, " +
            GameTable.COLUMN_NAME_COURSE_NAME + " TEXT " +
            " );";

    /**
     * Positions read by mapGame are 0 for _ID, 1 for the game id and 2 for the player name, then
     * hole n sits at index n + 2, so hole 1 is column 3 and hole 18 is column 20. No ON DELETE
     * action is declared, so removing a game does not remove its scores by itself.
     */
    private static final String SQL_CREATE_PLAYER_SCORE_TABLE = "CREATE TABLE " + PlayerScoreTable.TABLE_NAME + " (" +
            PlayerScoreTable._ID + " INTEGER PRIMARY KEY, " +
            PlayerScoreTable.COLUMN_NAME_GAME_ID + " INTEGER, " +
            PlayerScoreTable.COLUMN_NAME_PLAYER_NAME + " TEXT, " +
            PlayerScoreTable.COLUMN_NAME_HOLE_1 + " INTEGER, " +
            PlayerScoreTable.COLUMN_NAME_HOLE_2 + " INTEGER, " +
            PlayerScoreTable.COLUMN_NAME_HOLE_3 + " INTEGER, " +
            PlayerScoreTable.COLUMN_NAME_HOLE_4 + " INTEGER, " +
            PlayerScoreTable.COLUMN_NAME_HOLE_5 + " INTEGER, " +
            PlayerScoreTable.COLUMN_NAME_HOLE_6 + " INTEGER, " +
            PlayerScoreTable.COLUMN_NAME_HOLE_7 + " INTEGER, " +
            PlayerScoreTable.COLUMN_NAME_HOLE_8 + " INTEGER, " +
            PlayerScoreTable.COLUMN_NAME_HOLE_9 + " INTEGER, " +
            PlayerScoreTable.COLUMN_NAME_HOLE_10 + " INTEGER, " +
            PlayerScoreTable.COLUMN_NAME_HOLE_11 + " INTEGER, " +
            PlayerScoreTable.COLUMN_NAME_HOLE_12 + " INTEGER, " +
            PlayerScoreTable.COLUMN_NAME_HOLE_13 + " INTEGER, " +
            PlayerScoreTable.COLUMN_NAME_HOLE_14 + " INTEGER, " +
            PlayerScoreTable.COLUMN_NAME_HOLE_15 + " INTEGER, " +
            PlayerScoreTable.COLUMN_NAME_HOLE_16 + " INTEGER, " +
            PlayerScoreTable.COLUMN_NAME_HOLE_17 + " INTEGER, " +
            PlayerScoreTable.COLUMN_NAME_HOLE_18 + " INTEGER, " +
            "FOREIGN KEY(" + PlayerScoreTable.COLUMN_NAME_GAME_ID + ") REFERENCES " + GameTable.TABLE_NAME + "(" + GameTable._ID + ")" +
            ");";

    private static final String SQL_DROP_GAME_TABLE = "DROP TABLE IF EXISTS " + GameTable.TABLE_NAME + ";";

    private static final String SQL_DROP_PLAYER_SCORE_TABLE = "DROP TABLE IF EXISTS " + PlayerScoreTable.TABLE_NAME + ";";

    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 2;
    public static final String DATABASE_NAME = "MiniGolfScorecard.db";

    public ScoreCardDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The format is fixed width with the most significant field first, so with ASCII digits, text
     * order equals time order and ORDER BY date DESC lists the newest game first. getDateTime and
     * both parsers must keep using this same pattern.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Returns the current local time formatted with DATE_FORMAT. A new formatter is built on each
     * call, so no SimpleDateFormat instance is shared, since that class is not thread-safe.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Removes the game row and then every score row carrying its id; the second delete is needed
     * because the schema declares no cascade. The id is concatenated into the SQL, so a null id
     * becomes "= null", which matches no row.
     */
    public void deleteCurrentGame(Game g) {
        SQLiteDatabase db = getWritableDatabase();

        String sql = "DELETE FROM " + GameTable.TABLE_NAME + " WHERE " + GameTable._ID + " = " + g.getId() + ";";
        db.execSQL(sql);

        sql = "DELETE FROM " + PlayerScoreTable.TABLE_NAME + " WHERE " + PlayerScoreTable.COLUMN_NAME_GAME_ID + " = " + g.getId() + ";";
        db.execSQL(sql);

        db.close();
    }

    /**
     * Empties both tables. The score table needs its own statement because deleting games does not
     * reach it.
     */
    public void deleteAllGames() {
        SQLiteDatabase db = getWritableDatabase();

        String sql = "DELETE FROM " + GameTable.TABLE_NAME + ";";
        db.execSQL(sql);

        sql = "DELETE FROM " + PlayerScoreTable.TABLE_NAME + ";";
        db.execSQL(sql);

        db.close();
    }

    /**
     * Lists every stored game newest first by saved date, skipping the one whose id equals
     * currentGame's id. The returned games carry only date, course name and id, with no player
     * scores.
     */
    public List<Game> getSavedGames(Game currentGame) {
        List<Game> savedGames = new ArrayList<>();

        String sql = "SELECT * FROM " + GameTable.TABLE_NAME + " ORDER BY " + GameTable.COLUMN_NAME_DATE + " DESC;";
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                long id = cursor.getLong(0);
                // the game currently in progress is not listed
                if (currentGame != null && currentGame.getId() != null && currentGame.getId() == id) {
                    // Inside a do-while, continue jumps to the moveToNext() test, so the loop
                    // still advances past the skipped row.
                    continue;
                }
                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
                Date date = null;
                // If the date fails to parse, it stays null, and the game is still built and
                // listed.
                try {
                    date = sdf.parse(cursor.getString(1));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Game g = new Game(date, cursor.getString(2), id);
                savedGames.add(g);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return savedGames;
    }

    /**
     * Loads one game and its scores by primary key, returning null when no row has that id.
     */
    public Game getGame(long gameId) {
        String selectQuery = "SELECT * FROM " + GameTable.TABLE_NAME + " WHERE " + GameTable._ID + " = " + gameId;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        Game game = mapGame(cursor);
        cursor.close();
        db.close();

        return game;
    }

    /**
     * saveOrUpdateGame stamps the date on every save, so this returns the most recently saved
     * game, or null when the table is empty.
     */
    public Game getLatestGame() {
        String selectQuery = "SELECT * FROM " + GameTable.TABLE_NAME + " ORDER BY " + GameTable.COLUMN_NAME_DATE + " DESC LIMIT 1;";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        Game game = mapGame(cursor);
        cursor.close();
        db.close();

        return game;
    }

    @SuppressLint({"SimpleDateFormat", "DefaultLocale"})
    private Game mapGame(Cursor cursor) {
        SQLiteDatabase db = getReadableDatabase();
        Game game = null;
        if (cursor.moveToFirst()) {
            long id = cursor.getLong(0);

            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
            Date date = null;
            try {
                date = sdf.parse(cursor.getString(1));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            game = new Game(date, cursor.getString(2), id);

            String selectQuery = "SELECT * FROM " + PlayerScoreTable.TABLE_NAME + " WHERE " + PlayerScoreTable.COLUMN_NAME_GAME_ID + " = " + id + ";";
            Cursor playerCursor = db.rawQuery(selectQuery, null);

            List<PlayerScore> playerScores = new ArrayList<>();
            if (playerCursor.moveToFirst()) {
                do {
                    PlayerScore ps = new PlayerScore();
                    ps.setId(playerCursor.getLong(0));
                    ps.setPlayerName(playerCursor.getString(2));

                    // Keys are hole numbers 1 to 18, and hole n comes from column index n + 2; for
                    // example, hole 5 is read from index 7.
                    SparseIntArray scoreMap = new SparseIntArray();
                    scoreMap.put(1, playerCursor.getInt(3));
                    scoreMap.put(2, playerCursor.getInt(4));
                    scoreMap.put(3, playerCursor.getInt(5));
                    scoreMap.put(4, playerCursor.getInt(6));
                    scoreMap.put(5, playerCursor.getInt(7));
                    scoreMap.put(6, playerCursor.getInt(8));
                    scoreMap.put(7, playerCursor.getInt(9));
                    scoreMap.put(8, playerCursor.getInt(10));
                    scoreMap.put(9, playerCursor.getInt(11));
                    scoreMap.put(10, playerCursor.getInt(12));
                    scoreMap.put(11, playerCursor.getInt(13));
                    scoreMap.put(12, playerCursor.getInt(14));
                    scoreMap.put(13, playerCursor.getInt(15));
                    scoreMap.put(14, playerCursor.getInt(16));
                    scoreMap.put(15, playerCursor.getInt(17));
                    scoreMap.put(16, playerCursor.getInt(18));
                    scoreMap.put(17, playerCursor.getInt(19));
                    scoreMap.put(18, playerCursor.getInt(20));
                    ps.setScores(scoreMap);

                    playerScores.add(ps);
                } while (playerCursor.moveToNext());

                game.setNumOfPlayers(playerScores.size());
                game.setPlayerScores(playerScores);
            }
            playerCursor.close();
        }
        db.close();
        return game;
    }

    /**
     * Writes the game row, then its player scores, and returns the row id. When an id is set,
     * CONFLICT_REPLACE deletes the existing row with that _ID and inserts the new values; when it
     * is not, SQLite assigns a fresh id. Writing the id back to g makes later saves replace this
     * row instead of adding another.
     */
    public long saveOrUpdateGame(Game g) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        if (g.getId() != null) {
            values.put(GameTable._ID, g.getId());
        }
        // The date is refreshed to now on every save, which moves an updated game to the top of
        // date-ordered lists.
        values.put(GameTable.COLUMN_NAME_DATE, getDateTime());
        values.put(GameTable.COLUMN_NAME_COURSE_NAME, g.getCourseName());
        long gameId = db.insertWithOnConflict(GameTable.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        g.setId(gameId);

        savePlayerScores(g.getPlayerScores(), (int) gameId);
        db.close();

        return gameId;
    }

    /**
     * Upserts one row per PlayerScore, linking each to gameId, and writes each row id back onto
     * its PlayerScore so the next save replaces that row rather than duplicating it. Hole values
     * are taken from score map keys 1 to 18.
     */
    private void savePlayerScores(List<PlayerScore> playerScores, int gameId) {
        SQLiteDatabase db = getWritableDatabase();
        for (PlayerScore p : playerScores) {
            ContentValues values = new ContentValues();
            if (p.getId() != null) {
                values.put(PlayerScoreTable._ID, p.getId());
            }
            values.put(PlayerScoreTable.COLUMN_NAME_GAME_ID, gameId);
            values.put(PlayerScoreTable.COLUMN_NAME_PLAYER_NAME, p.getPlayerName());
            values.put(PlayerScoreTable.COLUMN_NAME_HOLE_1, p.getScores().get(1));
            values.put(PlayerScoreTable.COLUMN_NAME_HOLE_2, p.getScores().get(2));
            values.put(PlayerScoreTable.COLUMN_NAME_HOLE_3, p.getScores().get(3));
            values.put(PlayerScoreTable.COLUMN_NAME_HOLE_4, p.getScores().get(4));
            values.put(PlayerScoreTable.COLUMN_NAME_HOLE_5, p.getScores().get(5));
            values.put(PlayerScoreTable.COLUMN_NAME_HOLE_6, p.getScores().get(6));
            values.put(PlayerScoreTable.COLUMN_NAME_HOLE_7, p.getScores().get(7));
            values.put(PlayerScoreTable.COLUMN_NAME_HOLE_8, p.getScores().get(8));
            values.put(PlayerScoreTable.COLUMN_NAME_HOLE_9, p.getScores().get(9));
            values.put(PlayerScoreTable.COLUMN_NAME_HOLE_10, p.getScores().get(10));
            values.put(PlayerScoreTable.COLUMN_NAME_HOLE_11, p.getScores().get(11));
            values.put(PlayerScoreTable.COLUMN_NAME_HOLE_12, p.getScores().get(12));
            values.put(PlayerScoreTable.COLUMN_NAME_HOLE_13, p.getScores().get(13));
            values.put(PlayerScoreTable.COLUMN_NAME_HOLE_14, p.getScores().get(14));
            values.put(PlayerScoreTable.COLUMN_NAME_HOLE_15, p.getScores().get(15));
            values.put(PlayerScoreTable.COLUMN_NAME_HOLE_16, p.getScores().get(16));
            values.put(PlayerScoreTable.COLUMN_NAME_HOLE_17, p.getScores().get(17));
            values.put(PlayerScoreTable.COLUMN_NAME_HOLE_18, p.getScores().get(18));
            long playerId = db.insertWithOnConflict(PlayerScoreTable.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            p.setId(playerId);
        }
        db.close();
    }

    /**
     * Creates the game table before the score table, whose foreign key references it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_GAME_TABLE);
        db.execSQL(SQL_CREATE_PLAYER_SCORE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(SQL_DROP_PLAYER_SCORE_TABLE);
        db.execSQL(SQL_DROP_GAME_TABLE);
        onCreate(db);
    }
}

/*
 * Defines the names of the two SQLite tables and their columns, which the database helper uses
 * both to build the schema and to write its queries. A game row holds a course name and a date.
 * Each player score row points to a game through its game id and carries one player's name plus
 * one score column for each of eighteen holes.
 */
package hqt.apps.minigolf.scorecard.db;

import android.provider.BaseColumns;

public class ScoreCardContract {

    /**
     * BaseColumns supplies the _ID column name, which serves as each table's integer primary key.
     */
    public static abstract class GameTable implements BaseColumns {
        public static final String TABLE_NAME = "game";
        public static final String COLUMN_NAME_COURSE_NAME = "coursename";
        public static final String COLUMN_NAME_DATE = "date";
    }

    public static abstract class PlayerScoreTable implements BaseColumns {
        public static final String TABLE_NAME = "playerscore";
        /**
         * Holds the _ID of the game row this score belongs to; several score rows, one per player,
         * can share one game id.
         */
        public static final String COLUMN_NAME_GAME_ID = "gameid";
        public static final String COLUMN_NAME_PLAYER_NAME = "playername";
        public static final String COLUMN_NAME_HOLE_1 = "hole1";
        public static final String COLUMN_NAME_HOLE_2 = "hole2";
        public static final String COLUMN_NAME_HOLE_3 = "hole3";
        public static final String COLUMN_NAME_HOLE_4 = "hole4";
        public static final String COLUMN_NAME_HOLE_5 = "hole5";
        public static final String COLUMN_NAME_HOLE_6 = "hole6";
        public static final String COLUMN_NAME_HOLE_7 = "hole7";
        public static final String COLUMN_NAME_HOLE_8 = "hole8";
        public static final String COLUMN_NAME_HOLE_9 = "hole9";
        public static final String COLUMN_NAME_HOLE_10 = "hole10";
        public static final String COLUMN_NAME_HOLE_11 = "hole11";
        public static final String COLUMN_NAME_HOLE_12 = "hole12";
        public static final String COLUMN_NAME_HOLE_13 = "hole13";
        public static final String COLUMN_NAME_HOLE_14 = "hole14";
        public static final String COLUMN_NAME_HOLE_15 = "hole15";
        public static final String COLUMN_NAME_HOLE_16 = "hole16";
        public static final String COLUMN_NAME_HOLE_17 = "hole17";
        public static final String COLUMN_NAME_HOLE_18 = "hole18";
    }
}

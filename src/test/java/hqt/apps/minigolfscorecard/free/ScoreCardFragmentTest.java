/*
 * Drives the whole score card screen through MainActivity under Robolectric. Tests answer its
 * dialogs, click menu items and score cells, then check views, toasts, started intents and what
 * the database helper holds. Every UI helper ends by draining the main looper, so the dialog or
 * view change a click queues has happened before the next assertion. The screen resumes the latest
 * stored game, so tests that need one store it before launching. Without a stored game, the screen
 * asks for a player count first.
 */
package hqt.apps.minigolfscorecard.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import hqt.apps.minigolf.scorecard.db.ScoreCardDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScoreCardFragmentTest {
  /**
   * Uses the same application database as the activity, so games stored here are what the screen
   * loads, and what the screen saves can be read back.
   */
  private final ScoreCardDbHelper db = new ScoreCardDbHelper(RuntimeEnvironment.getApplication());
  private ActivityController<MainActivity> controller;
  private MainActivity activity;

  private void launch() {
    // setup() runs create, start and resume in order, and the idle then runs whatever startup
    // queued, such as the first dialog.
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
    idle();
  }

  /** Launches with no stored game and confirms the player-count dialog at its preset. */
  private void launchNew() {
    launch();
    click(AlertDialog.BUTTON_POSITIVE);
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static AlertDialog dialog() {
    // The most recent dialog shown. Each step therefore acts on whatever dialog the previous click
    // opened.
    return (AlertDialog) ShadowAlertDialog.getLatestDialog();
  }

  private static void click(int button) {
    dialog().getButton(button).performClick();
    idle();
  }

  private void menu(int id) {
    shadowOf(activity).clickMenuItem(id);
    idle();
  }

  private TextView view(int id) {
    return (TextView) activity.findViewById(id);
  }

  private TextView child(int tableId, int index) {
    // Header tables hold one view per card row. In left_header, Par is at 1 and players start at
    // 3. In right_header, Total is at 0, the par total at 1, and players start at 3.
    return (TextView) ((TableLayout) activity.findViewById(tableId)).getChildAt(index);
  }

  /** Score cell of a table row (0 holes, 1 par, 2 separator, 3 on players) and hole. */
  private TextView cell(int row, int hole) {
    TableLayout content = activity.findViewById(R.id.table_content);
    // Holes count from 1 and row children from 0, so hole 18 is child 17.
    return (TextView) ((TableRow) content.getChildAt(row)).getChildAt(hole - 1);
  }

  private void enterScore(int row, int hole, int score) {
    // The click opens a number picker dialog; its value is written to the cell when the dialog is
    // confirmed.
    cell(row, hole).performClick();
    idle();
    ((NumberPicker) shadowOf(dialog()).getView()).setValue(score);
    click(AlertDialog.BUTTON_POSITIVE);
  }

  /** Stores a game named course with par 3 and player 1 on 4 at hole 1. */
  private Game store(String course) {
    // Two players plus par: player 1 sits in card row 3 and at right_header child 3.
    Game g = new Game(2);
    g.setCourseName(course);
    g.getPlayerScore(1).setPlayerName("Ann");
    // Index 0 is the par row.
    g.updateScore(0, 1, 3);
    g.updateScore(1, 1, 4);
    // Stored before launch so the screen resumes it as the latest game.
    db.saveOrUpdateGame(g);
    return g;
  }

  @Test
  public void firstStartAsksPlayerCountThenDrawsCard() {
    launch();
    assertEquals("New Game", shadowOf(dialog()).getTitle());
    NumberPicker picker = (NumberPicker) shadowOf(dialog()).getView();
    assertEquals(1, picker.getMinValue());
    assertEquals(10, picker.getMaxValue());
    assertEquals(2, picker.getValue());
    picker.setValue(3);
    click(AlertDialog.BUTTON_POSITIVE);

    assertEquals("Par", child(R.id.left_header, 1).getText().toString());
    assertEquals(6, ((TableLayout) activity.findViewById(R.id.left_header)).getChildCount());
    assertEquals("Player 3", child(R.id.left_header, 5).getHint().toString());
    // Row 0 carries the hole numbers.
    assertEquals("18", cell(0, 18).getText().toString());
    assertEquals("Total", child(R.id.right_header, 0).getText().toString());
    assertEquals(6, ((TableLayout) activity.findViewById(R.id.right_header)).getChildCount());
    // The date is today in the device's short date format.
    assertEquals(android.text.format.DateFormat.getDateFormat(activity).format(new java.util.Date()),
        view(R.id.scoreCardDate).getText().toString());
    assertNotNull(activity.findViewById(R.id.courseName));
  }

  @Test
  public void startResumesLatestGame() {
    store("Lakeside");
    launch();
    assertEquals("Lakeside", view(R.id.courseName).getText().toString());
    assertEquals("Ann", child(R.id.left_header, 3).getText().toString());
    assertEquals("3", cell(1, 1).getText().toString());
    // Each score is also its row's total, as it is the only hole filled.
    assertEquals("4", cell(3, 1).getText().toString());
    assertEquals("3", child(R.id.right_header, 1).getText().toString());
    assertEquals("4", child(R.id.right_header, 3).getText().toString());
  }

  @Test
  public void scoreEntryUpdatesCellAndRowTotal() {
    launchNew();
    // Par gets 3 at hole 1, and player 2 in row 4 gets 5 and 2. The 7 shows at right_header child
    // 4, and player 1 stays at 0.
    enterScore(1, 1, 3);
    enterScore(4, 2, 5);
    enterScore(4, 3, 2);
    // Reopening a filled cell presets the picker to the stored 5 and names both the hole and the
    // player.
    cell(4, 2).performClick();
    idle();
    assertEquals("Hole 2: Player 2", shadowOf(dialog()).getMessage().toString());
    assertEquals(5, ((NumberPicker) shadowOf(dialog()).getView()).getValue());
    assertEquals("5", cell(4, 2).getText().toString());
    assertEquals("3", child(R.id.right_header, 1).getText().toString());
    assertEquals("0", child(R.id.right_header, 3).getText().toString());
    assertEquals("7", child(R.id.right_header, 4).getText().toString());
  }

  @Test
  public void typedNamesAreStoredWhenScreenIsLeft() {
    launchNew();
    ((EditText) child(R.id.left_header, 4)).setText("Bob");
    view(R.id.courseName).setText("Hilltop");
    // Nothing was saved from the menu, so only the pause can have written the typed course and
    // name.
    controller.pause();
    Game stored = db.getLatestGame();
    assertEquals("Hilltop", stored.getCourseName());
    // Player index 2 is the second player, left_header child 4.
    assertEquals("Bob", stored.getPlayerScore(2).getPlayerName());
  }

  @Test
  public void menuSaveStoresScores() {
    launchNew();
    enterScore(3, 18, 6);
    menu(R.id.save_game);
    assertEquals("Current Scorecard Saved", ShadowToast.getTextOfLatestToast());
    Game stored = db.getLatestGame();
    // 3 counts the par row plus the two preset players.
    assertEquals(3, stored.getNumOfPlayers());
    assertEquals(6, stored.getTotal(1));
  }

  @Test
  public void newGameOnUnsavedGameAsksAndNoLeavesItUnstored() {
    launchNew();
    menu(R.id.new_game);
    assertEquals("Save current game?", shadowOf(dialog()).getMessage().toString());
    assertEquals("Cancel", dialog().getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
    // No discards the unsaved game and goes straight to the player-count dialog.
    click(AlertDialog.BUTTON_NEGATIVE);
    assertEquals("New Game", shadowOf(dialog()).getTitle());
    ((NumberPicker) shadowOf(dialog()).getView()).setValue(1);
    click(AlertDialog.BUTTON_POSITIVE);
    // One player gives four left_header children. Nothing was ever written, so there is no latest
    // game.
    assertEquals(4, ((TableLayout) activity.findViewById(R.id.left_header)).getChildCount());
    assertNull(db.getLatestGame());
  }

  @Test
  public void newGameOnStoredGameSavesItFirst() {
    store("Lakeside");
    launch();
    // A game that is already stored is saved without asking before the player-count dialog opens.
    menu(R.id.new_game);
    assertEquals("Current Scorecard Saved", ShadowToast.getTextOfLatestToast());
    assertEquals("New Game", shadowOf(dialog()).getTitle());
  }

  /** Starts on stored game "Lakeside", then opens an unnamed, unsaved new game. */
  private void launchWithOtherStoredGame() {
    store("Lakeside");
    launch();
    menu(R.id.new_game);
    // Confirms the preset count, leaving a new game that isn't stored. The list that opens then
    // holds only the game saved silently before.
    click(AlertDialog.BUTTON_POSITIVE);
    menu(R.id.savedScorecards);
  }

  @Test
  public void savedScorecardOpensAfterSavingCurrent() {
    launchWithOtherStoredGame();
    // The open game isn't listed, only the other stored one.
    assertEquals(1, dialog().getListView().getAdapter().getCount());
    shadowOf(dialog()).clickOnItem(0);
    idle();
    // Leaving a game that isn't stored asks first. Yes saves it, then loads the chosen game.
    assertEquals("Save current game?", shadowOf(dialog()).getMessage().toString());
    click(AlertDialog.BUTTON_POSITIVE);
    assertEquals("Lakeside", view(R.id.courseName).getText().toString());

    menu(R.id.savedScorecards);
    // The game saved by that Yes is now the other entry. With no course name, its label is
    // MiniGolfCourse plus its id, followed by its short-format date.
    Game unnamed = (Game) dialog().getListView().getAdapter().getItem(0);
    TextView row = (TextView) dialog().getListView().getAdapter()
        .getView(0, null, dialog().getListView()).findViewById(android.R.id.text1);
    assertEquals("MiniGolfCourse" + unnamed.getId() + " - "
        + android.text.format.DateFormat.getDateFormat(activity).format(unnamed.getDate()),
        row.getText().toString());
  }

  @Test
  public void savedScorecardsWithNoOtherGameSaysSo() {
    launchNew();
    menu(R.id.savedScorecards);
    // Only the current game exists, so a toast replaces the list.
    assertEquals("No other saved scorecards", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void deleteAllEmptiesBothTables() {
    launchWithOtherStoredGame();
    // The saved list's neutral button starts delete-all, which asks for confirmation first.
    click(AlertDialog.BUTTON_NEUTRAL);
    assertEquals("Are you sure?", shadowOf(dialog()).getMessage().toString());
    click(AlertDialog.BUTTON_POSITIVE);
    assertEquals("All scorecards deleted", ShadowToast.getTextOfLatestToast());
    assertNull(db.getLatestGame());
    // Player rows are gone as well as games.
    assertEquals(0, db.getReadableDatabase().rawQuery("SELECT * FROM playerscore", null).getCount());
  }

  @Test
  public void resetClearsPlayerScoresAndKeepsPar() {
    store("Lakeside");
    launch();
    menu(R.id.resetScores);
    assertEquals("Are you sure?", shadowOf(dialog()).getMessage().toString());
    click(AlertDialog.BUTTON_POSITIVE);
    // Par stays, while player cells go blank and their total drops to 0.
    assertEquals("3", cell(1, 1).getText().toString());
    assertEquals("", cell(3, 1).getText().toString());
    assertEquals("0", child(R.id.right_header, 3).getText().toString());
  }

  @Test
  public void removeAdsOpensStorePage() {
    launchNew();
    menu(R.id.removeAds);
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    // The store app's page for the package, opened with ACTION_VIEW.
    assertEquals("market://details?id=hqt.apps.minigolfscorecard", intent.getDataString());
  }

  @Test
  public void removeAdsFallsBackToWebWithoutStoreApp() {
    launchNew();
    // With activity checks on, starting an intent that nothing resolves fails. Only the web page
    // gets a handler, so the store URI fails and the web page must open instead.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    Intent web = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(
        "https://play.google.com/store/apps/details?id=hqt.apps.minigolfscorecard"));
    shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
    menu(R.id.removeAds);
    assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
  }

  @Test
  public void resumeLoadsAdBanner() {
    launchNew();
    // Resume loads an ad request into adView, which then reads "Ad".
    assertEquals("Ad", view(R.id.adView).getText().toString());
  }

  @Test
  public void deleteGameRemovesStoredCopyOnYesOnly() {
    store("Lakeside");
    launch();
    menu(R.id.delete_game);
    assertEquals("Delete current game?", shadowOf(dialog()).getMessage().toString());
    // No keeps the stored copy; Yes then removes it and shows a toast.
    click(AlertDialog.BUTTON_NEGATIVE);
    assertNotNull(db.getLatestGame());
    menu(R.id.delete_game);
    click(AlertDialog.BUTTON_POSITIVE);
    assertEquals("Current Game Deleted From Saved Games", ShadowToast.getTextOfLatestToast());
    assertNull(db.getLatestGame());
  }
}

/*
 * Shows and edits a miniature-golf scorecard as three side-by-side tables: a fixed left column of
 * labels and player names, a horizontally scrolling 18-hole grid, and a fixed right column of
 * totals. onCreateView loads the latest game from ScoreCardDbHelper, or asks for a player count
 * first. makeTable rebuilds all three tables from the shared game field, and every menu action or
 * dialog that swaps, resets or replaces the game calls makeTable again. Tapping a par or score
 * cell opens a number picker whose result goes into the game and refreshes the matching total. The
 * game is written back on each onPause and on explicit save.
 */
package hqt.apps.minigolfscorecard.free;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.NumberPicker;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import hqt.apps.minigolf.scorecard.db.ScoreCardDbHelper;
import hqt.apps.minigolfscorecard.free.model.PlayerScore;
import hqt.apps.minigolfscorecard.free.model.ScoreCellInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.List;

public class ScoreCardFragment extends Fragment {

	/**
	 * Cell size in scale-independent pixels. It is converted through spToPixels for the width of
	 * each hole column and the height of ordinary cells, so the left, middle and right tables line
	 * up row by row.
	 */
	private static final int CELL_SIZE_SP = 45;
	private ScoreCardDbHelper db;
	private Game game;
	/**
	 * The grid cell currently drawn highlighted. openNumberPicker restores its normal background
	 * before highlighting the next one, choosing the par or score background from its tag.
	 */
	private TextView lastSelectedView;
	private Typeface font;
	/**
	 * Assigned in makeTable. openNumberPicker reads rightHeader and scrollView, and it can only be
	 * reached from cells that makeTable created, so these are set by then.
	 */
	private TableLayout leftHeader;
	private TableLayout rightHeader;
	private TableLayout tableContent;
	private HorizontalScrollView scrollView;
	private View rootView;
	private View scoreCard;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.fragment_main, container,
				false);

		setHasOptionsMenu(true);

		// This one typeface is applied to every cell, input and dialog the fragment creates.
		font = Typeface.createFromAsset(getActivity().getAssets(),
				"Lifeisgoofy.ttf");

		db = new ScoreCardDbHelper(getActivity());

		// get latest editable game or null if no games
		game = db.getLatestGame();

		scoreCard = rootView.findViewById(R.id.scoreCard);
		scoreCard.setDrawingCacheEnabled(true); 
		
		// With no stored game, the table is built only after the player count dialog is confirmed,
		// because makeTable reads game.
		if (game == null) {
			startNewGame();
		} else {
			makeTable(rootView);
		}

		return rootView;
	}

	private void startNewGame() {
		numOfPlayersDialog();
	}

	private void numOfPlayersDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		// Not cancelable, so OK is the only way out, and game is always set before the table is
		// drawn.
		dialog.setCancelable(false);
		dialog.setTitle("New Game");
		dialog.setMessage("Choose number of players:");

		final NumberPicker np = new NumberPicker(getActivity());
		// Allows 1 to 10, starting at 2.
		np.setMaxValue(10);
		np.setMinValue(1);
		np.setValue(2);
		dialog.setView(np);

		dialog.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						game = new Game(np.getValue());
						makeTable(rootView);
					}
				});

		AlertDialog alert = dialog.create();
		alert.setOnShowListener(new FontOnShowListener());
		alert.show();
		// The message is styled after show(), once the dialog's content views have been created;
		// looking it up earlier would not find it.
		TextView textView = (TextView) alert.findViewById(android.R.id.message);
		textView.setTextSize(30);
		textView.setTypeface(font);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Every pause writes the current game, so leaving the screen keeps edits without an
		// explicit save.
		saveGame();
	}

	private void saveGame() {
		db.saveOrUpdateGame(game);
		Toast.makeText(getActivity(), "Current Scorecard Saved",
				Toast.LENGTH_SHORT).show();
	}

	

	/**
	 * Asks for confirmation, then removes the game from storage. The in-memory game and the table
	 * on screen stay as they are, and No only closes the dialog.
	 */
	private void deleteGame() {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					deleteCurrentGame();
					Toast.makeText(getActivity(),
							"Current Game Deleted From Saved Games",
							Toast.LENGTH_SHORT).show();
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("Delete current game?")
				.setPositiveButton("Yes", dialogClickListener)
				.setTitle("Delete Game")
				.setNegativeButton("No", dialogClickListener);
		AlertDialog alert = builder.create();
		alert.setOnShowListener(new FontOnShowListener());
		alert.show();
		TextView textView = (TextView) alert.findViewById(android.R.id.message);
		textView.setTextSize(30);
		textView.setTypeface(font);
	}

	/**
	 * Clears and refills the three tables from game. Row index i runs from 0 to getNumOfPlayers():
	 * row 0 holds the hole numbers, row 1 the par (player index 0), and each row i above 1 holds
	 * player i - 1. With getNumOfPlayers() of 3, the loop makes rows 0 to 3, names players 1 and 2
	 * on the left, and shows their scores in rows 2 and 3.
	 */
	private void makeTable(View rootView) {

		TextView textView;

		// left and right are fixed , center is scrolling
		leftHeader = (TableLayout) rootView.findViewById(R.id.left_header);
		rightHeader = (TableLayout) rootView.findViewById(R.id.right_header);
		tableContent = (TableLayout) rootView.findViewById(R.id.table_content);
		scrollView = (HorizontalScrollView) rootView
				.findViewById(R.id.horizontal_scroll);

		TextView date = (TextView) rootView.findViewById(R.id.scoreCardDate);

		DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getActivity());

		date.setText(dateFormat.format(game.getDate()));

		// clear the views incase of updating current game to
		// prepare for a new game
		leftHeader.removeAllViews();
		rightHeader.removeAllViews();
		tableContent.removeAllViews();

		// The course name field is part of the inflated layout, so it is refilled from game rather
		// than added to a table.
		EditText et = makeCourseNameInput(rootView);

		// the top left of the table
		textView = makeTopHeaderTextView("Hole");
		leftHeader.addView(textView);

		// the top left fixed cell "Par"
		textView = makeParTableCell("Par", 0, 0);
		leftHeader.addView(textView);

		textView = makeSeparatorView();
		leftHeader.addView(textView);

		// the top right fixed cell "Total"
		textView = makeTopHeaderTextView("Total");
		rightHeader.addView(textView);

		//  draw the contents of the score card
		for (int i = 0; i < game.getNumOfPlayers() + 1; i++) {
			// draw left fixed player name rows
			if (i < game.getNumOfPlayers() - 1) {
				et = makePlayerCell(game.getPlayerScore(i + 1));
				leftHeader.addView(et);
			}

			TableRow row = new TableRow(getActivity());
			row.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL);
			row.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			
			TableRow seperatorRow = new TableRow(getActivity());
			row.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			// the 18 holes rows
			SparseIntArray scores = null;
			// Only rows above 1 read a player's scores; scores stays null for rows 0 and 1, which
			// never use it.
			if (i > 1) {
				PlayerScore player = game.getPlayerScore(i - 1);
				scores = player.getScores();
			}

			PlayerScore par = game.getPlayerScore(0);

			// Holes 1 to 18 are the SparseIntArray keys; a hole with no entry reads as 0.
			for (int y = 1; y <= 18; y++) {

				TextView tv;
				if (i == 0) {
					// first row is hole #
					tv = makeTopHeaderTextView(y + "");
					tv.setWidth(spToPixels(CELL_SIZE_SP));
				} else {
					if (i == 1) {
						// 2nd row is PAR
						tv = makeParTableCell(
								par.getScores().get(y) == 0 ? "" : par.getScores()
										.get(y) + "", y, 0);
						// One separator per hole, so the separator row has 18 cells matching the
						// grid's columns.
						seperatorRow.addView(makeSeparatorView());

					} else {
						// default row is player score for the same hole
						String score = "";
						// Only positive scores are shown. A stored 0 therefore appears blank after
						// a rebuild, even though the picker writes "0" into the cell when that
						// value is chosen.
						if (scores.get(y) > 0) {
							score = scores.get(y) + "";
						}

						// make the table cell
						tv = makeScoreCell(score, y, i - 1);
					}
					// A fixed width for every cell keeps the hole columns aligned across rows.
					tv.setWidth(spToPixels(CELL_SIZE_SP));
					
					// The hole number row gets no click handler, so only par and score cells,
					// which carry a ScoreCellInfo tag, reach openNumberPicker.
					final TextView finalTV = tv;
					tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openNumberPicker(finalTV);
						}
					});
				}

				row.addView(tv);
			}

			// last total cell for row
			if (i == 0) {

				// PAR for total row
				textView = makeParTableCell(game.getTotal(0)
						+ "", 0,0);
				rightHeader.addView(textView);
				textView = makeSeparatorView();
				rightHeader.addView(textView);

			} else if (i < game.getNumOfPlayers()) {
				String total = game.getTotal(i) + "";
				textView = makeFixedCell(total);
				rightHeader.addView(textView);
			}

			tableContent.addView(row);
			// The separator row goes right after the par row, matching the spacers in both fixed
			// columns.
			if (i == 1) {
				tableContent.addView(seperatorRow);
			}
		}
	}

	/**
	 * Highlights the tapped cell, scrolls the grid toward its hole, and asks for a value from 0 to
	 * 10, prefilled from the cell's text; an empty cell starts at 0. On OK the value is written to
	 * the cell and to the game through updateScore, and the matching total in the right column is
	 * refreshed from game.getTotal.
	 */
	private void openNumberPicker(final TextView tv) {
		// Undoes the previous highlight; par cells (player index 0) and score cells use different
		// backgrounds.
		if (lastSelectedView != null) {
			ScoreCellInfo info = (ScoreCellInfo) lastSelectedView.getTag();
			if (info.getPlayerIndex() == 0) {
				lastSelectedView.setBackgroundResource(R.layout.par_table_cell);
			} else {
				lastSelectedView.setBackgroundResource(R.layout.cell_shape);
			}
		}
		lastSelectedView = tv;
		tv.setBackgroundResource(R.layout.highlighted_cell);

		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

		// get the player name from the cell's tag

		ScoreCellInfo holeScore = (ScoreCellInfo) tv.getTag();
		String player = game.getPlayerScore(holeScore.getPlayerIndex())
				.getPlayerName();

		// scroll to the hole we are looking at
		scrollView.smoothScrollTo((tv.getWidth() * (holeScore.getHole() - 3)),
				(int) scrollView.getY());

		dialog.setMessage("Hole " + holeScore.getHole() + ": " + player);

		final NumberPicker np = new NumberPicker(getActivity());
		np.setMaxValue(10);
		np.setMinValue(0);

		int score = 0;
		// Cells hold only digits written by makeTable or this method, or nothing, so parseInt
		// either sees a number or is skipped.
		if (!tv.getText().toString().isEmpty()) {
			score = Integer.parseInt(tv.getText().toString());
		}
		np.setValue(score);
		dialog.setView(np);

		dialog.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						tv.setText(String.valueOf(np.getValue()));
						ScoreCellInfo info = (ScoreCellInfo) tv.getTag();
						int score = 0;

						// After setText the text is never empty, so this always parses the picked
						// value.
						if (!tv.getText().toString().isEmpty()) {
							score = Integer.parseInt(tv.getText().toString());
						}
						game.updateScore(info.getPlayerIndex(), info.getHole(), score);

						// Right column children are 0 "Total", 1 par total, 2 spacer, then player
						// totals. Par's total is child 1 and player p's is child p + 2; for
						// example, player 2's total is child 4.
						if (info.getPlayerIndex() == 0) {
							// update PAR's total which is row 1 in table
							TextView tv = (TextView) rightHeader
									.getChildAt(info.getPlayerIndex() + 1);
							tv.setText(game.getTotal(info.getPlayerIndex()) + "");
						} else {
							TextView tv = (TextView) rightHeader
									.getChildAt(info.getPlayerIndex() + 2);
							tv.setText(game.getTotal(info.getPlayerIndex()) + "");
						}
					}
				});

		dialog.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		AlertDialog alert = dialog.create();
		alert.setOnShowListener(new FontOnShowListener());
		alert.show();
		TextView textView = (TextView) alert.findViewById(android.R.id.message);
		textView.setTextSize(30);
		textView.setTypeface(font);
	}

	/**
	 * Sets up the course name field from the layout: words capitalized, at most 20 characters, one
	 * line. Each text change or Done action copies the text into game.setCourseName. The listeners
	 * read the game field when they fire, so after a game switch they write to the game now
	 * loaded.
	 */
	private EditText makeCourseNameInput(View rootView) {
		final EditText input = (EditText) rootView.findViewById(R.id.courseName);
		input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		input.setTypeface(font);
		input.setTextSize(30);

		InputFilter filter = new InputFilter.LengthFilter(20);
		input.setFilters(new InputFilter[] { filter });
		input.setSingleLine();
		input.setText(game.getCourseName());

		input.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		input.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Done drops focus and hides the keyboard. Returning false leaves the action unconsumed,
		// so default Done handling still runs.
		input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					input.clearFocus();

					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(input.getWindowToken(), 0);

					game.setCourseName(input.getText().toString());
				}
				return false;
			}
		});
		input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				game.setCourseName(input.getText().toString());
			}
		});

		input.setImeOptions(EditorInfo.IME_ACTION_DONE);
		return input;
	}

	/**
	 * Builds an editable name cell for one player, limited to 8 characters on one line, with the
	 * same height as the score rows. Edits go straight to the given PlayerScore, so names change
	 * in the game without a separate step.
	 */
	private EditText makePlayerCell(final PlayerScore playerScore) {
		final EditText et = new EditText(getActivity());
		et.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);

		InputFilter filter = new InputFilter.LengthFilter(8);
		et.setFilters(new InputFilter[] { filter });
		et.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		et.setBackgroundResource(R.layout.fixed_header_column);
		// A name containing "Player" goes in as a hint and leaves the field empty. The stored name
		// changes only once the user types, and clearing the field afterward sets it to an empty
		// string.
		if (!playerScore.getPlayerName().contains("Player")) {
			et.setText(playerScore.getPlayerName());
		} else {
			et.setHint(playerScore.getPlayerName());
		}
		et.setSingleLine();
		et.setHeight(spToPixels(CELL_SIZE_SP));
	
		et.setTextSize(30);
		et.setTextColor(Color.parseColor("#bf000033"));
		et.setTypeface(font);

		et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					et.clearFocus();

					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et.getWindowToken(), 0);

					playerScore.setPlayerName(et.getText().toString());
				}
				return false;
			}
		});

		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				playerScore.setPlayerName(et.getText().toString());
			}
		});

		et.setImeOptions(EditorInfo.IME_ACTION_DONE);
		return et;
	}

	/**
	 * Tagged with parPlayerIndex and the hole, so openNumberPicker treats par cells like score
	 * cells; makeTable always passes 0. The 30sp height is shorter than ordinary cells, and every
	 * par-row cell in all three tables uses it, so they stay level.
	 */
	private TextView makeParTableCell(String text, int hole, int parPlayerIndex) {
		TextView tv = makeTextView(text);
		tv.setTag(new ScoreCellInfo(parPlayerIndex, hole));
		tv.setBackgroundResource(R.layout.par_table_cell);
		tv.setTextColor(Color.WHITE);
		tv.setHeight(spToPixels(30));
		return tv;
	
	}

	private TextView makeTopHeaderTextView(String text) {
		TextView tv = makeTextView(text);
		tv.setBackgroundResource(R.layout.top_header_row_cell);
		tv.setTextColor(Color.WHITE);
		return tv;
	
	}

	/**
	 * The tag lets openNumberPicker find the player and hole behind a cell without a separate
	 * lookup.
	 */
	private TextView makeScoreCell(String text, int hole, int playerIndex) {

		TextView tv = makeTableCell(text);
		tv.setTag(new ScoreCellInfo(playerIndex, hole));
		return tv;
	
	}

	private TextView makeTableCell(String text) {
		TextView tv = makeTextView(text);
		tv.setBackgroundResource(R.layout.cell_shape);
		return tv;
	}

	private TextView makeFixedCell(String text) {
		TextView tv = makeTextView(text);
		tv.setBackgroundResource(R.layout.fixed_header_column);
		return tv;
	}

	/**
	 * Deletes through the helper; the game field keeps referring to the same game object.
	 */
	private void deleteCurrentGame() {
		db.deleteCurrentGame(game);

	}

	/**
	 * If the current game has an id that the database still finds, it is saved and a new game
	 * begins at once. Otherwise the user picks Yes to save it, No to delete it, or Cancel, which
	 * matches no case in the switch and leaves everything as is. In both other paths, game is
	 * replaced only when the player count dialog is confirmed.
	 */
	private void newGameAction() {

		// game is currently saved, so don't ask to save it
		if (game.getId() != null && db.getGame(game.getId()) != null) {
			saveGame();
			startNewGame();
		} else {
			// game not saved yet ask to keep it
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						saveGame();
						startNewGame();
						break;

					case DialogInterface.BUTTON_NEGATIVE:
						deleteCurrentGame();
						startNewGame();
						break;
					}
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("Save current game?")
					.setPositiveButton("Yes", dialogClickListener)
					.setTitle("Start a new game")
					.setNegativeButton("No", dialogClickListener)
					.setNeutralButton("Cancel", dialogClickListener);
			AlertDialog alert = builder.create();
			alert.setOnShowListener(new FontOnShowListener());
			alert.show();
			TextView textView = (TextView) alert
					.findViewById(android.R.id.message);
			textView.setTextSize(30);
			textView.setTypeface(font);
		}
	
	}

	/**
	 * Lists the games from db.getSavedGames(game) in a dialog; an empty list shows only a toast.
	 * Picking one saves or deletes the current game by the same rule as newGameAction, then loads
	 * the pick by id and rebuilds the table.
	 */
	private void showSavedScorecards() {
		List<Game> games = db.getSavedGames(game);

		if (games.isEmpty()) {
			Toast.makeText(getActivity(), "No other saved scorecards",
					Toast.LENGTH_SHORT).show();
		} else {

			final ArrayAdapter<Game> arrayAdapter = new ArrayAdapter<Game>(
					getActivity(), android.R.layout.select_dialog_singlechoice) {

				public View getView(int position, View convertView,
						ViewGroup parent) {
					Game g = getItem(position);
					// Reuses a recycled row when one is given; otherwise it inflates a two-line
					// list item, of which only text1 is filled.
					if (convertView == null) {
						LayoutInflater inflater = (LayoutInflater) getActivity()
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						convertView = inflater.inflate(
								android.R.layout.simple_list_item_2, null);
					}
					TextView tv = (TextView) convertView
							.findViewById(android.R.id.text1);
					// When the course name is null or empty, the title falls back to the id, e.g.
					// "MiniGolfCourse7" for id 7.
					String courseName = "MiniGolfCourse" + g.getId();
					if (g.getCourseName() != null && !g.getCourseName().isEmpty()) {
						courseName = g.getCourseName();
					}

					DateFormat dateFormat = android.text.format.DateFormat
							.getDateFormat(getActivity());

					tv.setText(courseName + " - " + dateFormat.format(g.getDate()));
					tv.setTypeface(font);
					tv.setTextSize(30);
					return convertView;
				}
			};

			for (Game g : games) {
				arrayAdapter.add(g);
			}

			AlertDialog.Builder builderSingle = new AlertDialog.Builder(
					getActivity());
			builderSingle.setTitle("Open Saved Scorecard");
			builderSingle.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			builderSingle.setNeutralButton("Delete All",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										// Removes every stored game through the helper.
										db.deleteAllGames();
										Toast.makeText(getActivity(),
												"All scorecards deleted",
												Toast.LENGTH_SHORT).show();
										arrayAdapter.notifyDataSetChanged();
										break;

									case DialogInterface.BUTTON_NEGATIVE:
										break;
									}
								}
							};

							AlertDialog.Builder builder = new AlertDialog.Builder(
									getActivity());
							builder.setMessage("Are you sure?")
									.setPositiveButton("Yes",
											dialogClickListener)
									.setTitle("Delete All Scorecards")
									.setNegativeButton("No",
											dialogClickListener);
							AlertDialog alert = builder.create();
							alert.setOnShowListener(new FontOnShowListener());
							alert.show();
							TextView textView = (TextView) alert
									.findViewById(android.R.id.message);
							textView.setTextSize(30);
							textView.setTypeface(font);
						}

					});
					

			builderSingle.setAdapter(arrayAdapter,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// This local game shadows the field, which is why the current game is
							// reached through ScoreCardFragment.this.game.
							final Game game = arrayAdapter.getItem(which);

							if (ScoreCardFragment.this.game.getId() != null
									&& db.getGame(ScoreCardFragment.this.game.getId()) != null) {
								saveGame();
								ScoreCardFragment.this.game = db.getGame(game.getId());
								makeTable(rootView);

							} else {
								AlertDialog.Builder builderInner = new AlertDialog.Builder(
										getActivity());
								builderInner.setMessage("Save current game?");
								builderInner.setTitle("Open Saved Scorecard");
								builderInner.setPositiveButton("Yes",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												saveGame();
												ScoreCardFragment.this.game = db.getGame(game.getId());
												makeTable(rootView);
											}
										});
								builderInner.setNegativeButton("No",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												deleteCurrentGame();
												ScoreCardFragment.this.game = db.getGame(game.getId());
												makeTable(rootView);
											}
										});

								builderInner.setNeutralButton("Cancel",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
								AlertDialog alert = builderInner.create();
								alert.setOnShowListener(new FontOnShowListener());
								alert.show();
							}
						}
					});
			AlertDialog alert = builderSingle.create();
			alert.setOnShowListener(new FontOnShowListener());
			alert.show();
		}
	}

	/**
	 * Dispatches menu actions by item id and then returns the superclass result in every case.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.new_game) {
			newGameAction();
		} else if (id == R.id.savedScorecards) {
			showSavedScorecards();
		} else if (id == R.id.save_game) {
			saveGame();
		} else if (id == R.id.resetScores) {
			resetScores();
		} else if (id == R.id.delete_game) {
			deleteGame();
		} else if (id == R.id.removeAds) {
			
			  // Tries the store app's market scheme first. If no activity handles it,
			  // ActivityNotFoundException leads to the same listing opened as a web page.
			  try{
				  startActivity(new Intent(Intent.ACTION_VIEW,
						  Uri.parse("market://details?id=hqt.apps.minigolfscorecard")));
			  }catch(ActivityNotFoundException  exception){
				  startActivity(new Intent(Intent.ACTION_VIEW,
						  Uri.parse("https://play.google.com/store/apps/details?id=hqt.apps.minigolfscorecard")));
			  }
			 
		}  

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Renders the view with id scrollView into a bitmap of its current size and encodes it as JPEG
	 * at quality 100. The bytes are written to one fixed file name in external storage, replacing
	 * earlier content. Errors while creating or writing the file are caught and dropped.
	 */
	private void takeScreenShot() {
		View hsv = rootView.findViewById(R.id.scrollView);
		Bitmap image = loadBitmapFromView(hsv, hsv.getWidth(), hsv.getHeight());

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

		File f = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "v2i.jpg");
		try {
			f.createNewFile();
			FileOutputStream fo = new FileOutputStream(f);
			fo.write(bytes.toByteArray());
			fo.close();
		} catch (Exception e) {

		}

	}

	/**
	 * Allocates a width by height ARGB_8888 bitmap, lays v out from the origin using the scroll
	 * view's layout width and v's layout height, and draws v onto it; anything beyond the bitmap's
	 * size is clipped.
	 */
	public Bitmap loadBitmapFromView(View v, int width, int height) {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);

		v.layout(0, 0, scrollView.getLayoutParams().width, v.getLayoutParams().height);
		v.draw(c);
		return b;
	}

	/**
	 * Asks for confirmation. Yes clears the scores with game.resetScores and rebuilds the table so
	 * cells and totals show the reset values; Cancel only closes.
	 */
	private void resetScores() {

		AlertDialog.Builder builderInner = new AlertDialog.Builder(getActivity());
		builderInner.setMessage("Are you sure?");
		builderInner.setTitle("Reset scores");
		builderInner.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						game.resetScores();
						makeTable(rootView);
					}
				});

		builderInner.setNeutralButton("Cancel",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		AlertDialog alert = builderInner.create();
		alert.setOnShowListener(new FontOnShowListener());
		alert.show();

	}

	/**
	 * Base for every cell: given text, 45sp height, centered, 30sp text, the shared color and
	 * font. Callers change the background, color, height or tag as needed.
	 */
	private TextView makeTextView(String text) {
		TextView tv = new TextView(getActivity());

		tv.setText(text);
		tv.setHeight(spToPixels(CELL_SIZE_SP));
		tv.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		tv.setTextSize(30);
		tv.setTextColor(Color.parseColor("#bf000033"));
		tv.setTypeface(font);
		return tv;
	}
	
	/**
	 * A blank spacer 11sp tall, placed after the par row in all three tables to keep them level.
	 */
	private TextView makeSeparatorView() {
		TextView tv = makeTextView("");
		tv.setHeight(spToPixels(11));
		return tv;
	}

	/**
	 * Converts scale-independent pixels to pixels with the display's scaling and drops the
	 * fraction; for example, 45sp at a scale of 2.0 gives 90 pixels, and at 1.5 gives 67.
	 */
	private int spToPixels(int sp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Attached to each AlertDialog before show(). Once the dialog is shown, it sets the shared
	 * font and 30sp text on the positive, negative and neutral buttons.
	 */
	private class FontOnShowListener implements DialogInterface.OnShowListener {
		@Override
		public void onShow(DialogInterface dialog) {
			Button btnPositive = ((AlertDialog) dialog)
					.getButton(DialogInterface.BUTTON_POSITIVE);
			btnPositive.setTypeface(font);
			btnPositive.setTextSize(30);

			Button btnNegative = ((AlertDialog) dialog)
					.getButton(DialogInterface.BUTTON_NEGATIVE);
			btnNegative.setTypeface(font);
			btnNegative.setTextSize(30);

			Button netural = ((AlertDialog) dialog)
					.getButton(DialogInterface.BUTTON_NEUTRAL);
			netural.setTypeface(font);
			netural.setTextSize(30);
		}
	}
	
	/**
	 * Loads a fresh ad request into the AdView from the activity's layout on every resume.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Look up the AdView as a resource and load a request.
		AdView adView = (AdView) getActivity()
				.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

	}
}

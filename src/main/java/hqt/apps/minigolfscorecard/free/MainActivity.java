/*
 * Shows the score card screen. On a fresh start it adds one ScoreCardFragment to the container
 * view, and it fills the options menu from the main menu resource.
 */
package hqt.apps.minigolfscorecard.free;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;

/**
 * Start activity: hosts ScoreCardFragment above the ad banner and inflates the options menu.
 */
public class MainActivity extends FragmentActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    // Only on a fresh start: after recreation the fragment manager restores the fragment it
    // already holds, so adding another here would stack a second card.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .add(R.id.container, new ScoreCardFragment()).commit();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.main, menu);
    return true;
  }
}

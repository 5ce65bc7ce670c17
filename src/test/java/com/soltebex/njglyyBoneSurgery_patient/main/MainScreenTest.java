/*
 * Checks that the bottom tabs of MainActivity switch between three fragments by hiding and showing
 * them, not by replacing them. tap() clicks a tab, lets pending work run and returns the single
 * visible fragment that shown() finds. Going back to the first tab must give back the very same
 * instance. After all the taps, the fragment manager must still hold exactly three fragments.
 */
package com.soltebex.njglyyBoneSurgery_patient.main;

import static com.soltebex.njglyyBoneSurgery_patient.TestSupport.*;
import static org.junit.Assert.*;

import android.support.v4.app.Fragment;

import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.main.activity.MainActivity;
import com.soltebex.njglyyBoneSurgery_patient.main.fragment.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen's tabs (update check, request 15: AppUpdaterTest). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private MainActivity main;

    @Test
    public void tabsSwitchFragments() {
        server();
        main = launch(MainActivity.class);
        Fragment first = shown();
        assertTrue(first instanceof FirstPageFragment);
        assertTrue(tap(R.id.rb_main_tools) instanceof ToolsFragment);
        assertTrue(tap(R.id.rb_main_personal) instanceof PersonalFragment);
        // assertSame proves that the first-page fragment is reused, not rebuilt.
        assertSame(first, tap(R.id.rb_main_first));
        // tapping the tab already shown changes nothing
        assertSame(first, tap(R.id.rb_main_first));
        // Exactly three fragments: repeated taps never add a duplicate.
        assertEquals(3, main.getSupportFragmentManager().getFragments().size());
    }

    private Fragment tap(int tab) {
        main.findViewById(tab).performClick();
        // Runs pending work so the tab's fragment change has taken effect before shown() reads it.
        idle();
        return shown();
    }

    private Fragment shown() {
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                // Fails once a second fragment is found visible, so at most one fragment may be
                // shown at a time.
                assertNull(shown);
                shown = f;
            }
        }
        return shown;
    }
}

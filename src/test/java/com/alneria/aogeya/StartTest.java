/*
 * Checks that, with nothing logged in, MainActivity opens on the rb_index tab. It also checks that
 * clicking the rb_lvxin tab or the rb_mine tab each asks for LoginActivity instead of switching
 * tabs.
 */
package com.alneria.aogeya;

import android.content.Intent;
import android.widget.RadioButton;

import com.alneria.aogeya.activity.LoginActivity;
import com.alneria.aogeya.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start with nobody logged in: the tab bar shows, and the filter and "mine" tabs ask for a login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void standIns() throws Exception {
        // Runs once for the whole class, before any test.
        Ui.startStandIns();
    }

    @Test
    public void tabsNeedingAUserOpenLogin() {
        MainActivity main = Ui.launch();
        assertTrue(((RadioButton) main.findViewById(R.id.rb_index)).isChecked());
        main.findViewById(R.id.rb_lvxin).performClick();
        // getNextStartedActivity removes the intent it returns, so the following check sees only
        // what the rb_mine click started.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        main.findViewById(R.id.rb_mine).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}

package com.alneria.aogeya;

import android.content.Context;
import android.content.Intent;

import com.alneria.aogeya.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The start: runs the stand-ins (shop server, MQTT broker and devices), launches the manifest's launcher
 * activity under Robolectric (the Android runtime here) and prints what the screen shows.
 * Run it with: mvn -B -ntp test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Ui.startStandIns();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity", launch);
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Ui.idle(2000);
        System.out.println("=== " + main.getClass().getSimpleName() + " ===");
        System.out.println(Ui.screenText(main));
        assertNotNull(main.findViewById(R.id.rb_index));
    }
}

/*
 * Robolectric tests check that each login card of MainMenuDashboardActivity starts its login
 * activity. They also check that a stored user_login value skips the cards, starting the matching
 * main activity and finishing the launcher.
 */
package com.velvilor.gontracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher's cards and its shortcut for a stored session. */
@RunWith(RobolectricTestRunner.class)
public class LauncherRoutingTest {

    private static String next(MainMenuDashboardActivity a) {
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // starts.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void cardsOpenTheirLoginScreens() {
        MainMenuDashboardActivity a = LoginTest.open(MainMenuDashboardActivity.class);
        a.findViewById(R.id.vehicle_login).performClick();
        assertEquals(LoginActivity.class.getName(), next(a));
        a.findViewById(R.id.smart_city_login).performClick();
        assertEquals(LoginSmartActivity.class.getName(), next(a));
    }

    @Test
    public void storedSessionGoesStraightToItsMainScreen() {
        // Each pair gives a stored user_login value and the main activity it must lead to.
        String[][] cases = {{"1", MainActivity.class.getName()}, {"2", SmartCityMainActivity.class.getName()}};
        for (String[] c : cases) {
            // commit writes synchronously, so the value is stored before the activity reads it.
            AppHarness.prefs().edit().putString("user_login", c[0]).commit();
            MainMenuDashboardActivity a = LoginTest.open(MainMenuDashboardActivity.class);
            assertEquals(c[1], next(a));
            assertTrue(a.isFinishing());
        }
    }
}

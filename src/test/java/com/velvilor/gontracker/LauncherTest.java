package com.velvilor.gontracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherShowsBothLoginCards() {
        MainMenuDashboardActivity activity = Robolectric.buildActivity(MainMenuDashboardActivity.class).setup().get();
        View vehicle = activity.findViewById(R.id.vehicle_login);
        View smartCity = activity.findViewById(R.id.smart_city_login);
        assertNotNull(vehicle);
        assertNotNull(smartCity);
        assertEquals(View.VISIBLE, vehicle.getVisibility());
        assertEquals(View.VISIBLE, smartCity.getVisibility());
    }
}

/*
 * Builds a three-entry list from string resources and maps each tapped position to a new settings
 * fragment. The adapter's order and the switch's cases must stay aligned, because reordering only
 * one of them opens the wrong screen without any error.
 */
package com.velvilor.gontracker.setting;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velvilor.gontracker.Notification.EmailAlertFragment;
import com.velvilor.gontracker.Notification.NotificationAlertFragment;
import com.velvilor.gontracker.R;
import com.velvilor.gontracker.overspeed.OverSpeedChangeFragment;

/**
 * Settings: a list of the vehicle app's settings screens. A tap opens the screen in
 * frame_container, added to the back stack so back returns here.
 */
public class SettingsFragment extends Fragment {

    /**
     * Assigned anew each time onCreateView inflates the layout.
     */
    ListView SettingsList;

    /**
     * Empty public constructor, which the framework needs to recreate the fragment on its own.
     */
    public SettingsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        SettingsList = rootView.findViewById(R.id.settings_list);
        // This order defines the positions below: 0 speed limits, 1 notifications, 2 alerts.
        SettingsList.setAdapter(new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_list_item_1, new String[]{getString(R.string.speed_limits_setting),
                getString(R.string.notifications_setting), getString(R.string.alerts_setting)}));
        SettingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Fragment fragment;
                // Each tap creates a fresh fragment, so no state carries over between visits.
                switch (position) {
                    case 0:
                        fragment = new OverSpeedChangeFragment();
                        break;
                    case 1:
                        fragment = new NotificationAlertFragment();
                        break;
                    case 2:
                        fragment = new EmailAlertFragment();
                        break;
                    // Only three rows exist, so this never runs; returning keeps fragment
                    // definitely assigned before the transaction.
                    default:
                        return;
                }
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                // replace removes whatever fills frame_container, here this list, before adding
                // the new screen.
                fragmentTransaction.replace(R.id.frame_container, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set here rather than at inflation time, so the title returns to Settings whenever the
        // view is recreated, for example after back from a subscreen.
        getActivity().setTitle("Settings");
    }
}

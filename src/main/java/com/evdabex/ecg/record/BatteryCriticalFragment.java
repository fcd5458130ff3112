/*
 * Shows the battery-low error screen on top of the shared one-button error layout, filling in its
 * title, message, icon and button after the parent builds the view. The button closes the hosting
 * activity, and the help action opens a help page.
 */
package com.evdabex.ecg.record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Displays the critical battery alert
 *
 */
public class BatteryCriticalFragment extends RecordingErrorOneButtonFragment {

    private void onHelpClicked(View v) {
        getActivity().finish();
    }

    @Override
    void showHelp() {
        // Default help page, replaced by the "help url" entry when the fragment's arguments carry
        // one.
        String url = HelpLinks.getUrl("app-redirect/i-need-help-battery-critical");
        if (getArguments() != null && getArguments().containsKey("help url")) {
            url = getArguments().getString("help url");
        }
        IntentLauncher.open(requireContext(), url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        titleView.setText(R.string.recording_error_triangle_battery_low_title);
        messageView.setText(R.string.recording_error_triangle_battery_low_message);
        iconView.setImageResource(R.drawable.bat_icon_large);
        primaryButton.setText(R.string.got_it);
        primaryButton.setOnClickListener(this::onHelpClicked);

        return view;
    }
}

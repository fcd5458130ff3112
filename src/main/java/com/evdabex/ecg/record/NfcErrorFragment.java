/*
 * Shows the one-button recording error screen for an NFC problem. It keeps the parent's layout and
 * fills in an NFC title, icon and a message naming the device. The button opens the system NFC
 * settings, and the help action opens a web page that a fragment argument can replace.
 */
package com.evdabex.ecg.record;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import javax.inject.Inject;

public class NfcErrorFragment extends RecordingErrorOneButtonFragment {

    @Inject @a.a.a.c.c RecordingController controller;

    private void onSettingsClicked(View view) {
        openNfcSettings();
    }

    private void openNfcSettings() {
        startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
    }

    @Override
    void showHelp() {
        String helpPageUrl = HelpLinks.buildUrl("app-redirect/i-need-help-nfc-error");
        // When the "help url" argument is present, it replaces the default page built by
        // HelpLinks.
        if (getArguments() != null && getArguments().containsKey("help url")) {
            helpPageUrl = getArguments().getString("help url");
        }

        IntentLauncher.openUrl(requireContext(), helpPageUrl);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the view first; the title, message, icon and button fields are used
        // only after this call.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        titleView.setText(R.string.recording_error_nfc_title);

        // An "override_device_name" argument takes priority over the name of the device held in
        // the view model.
        String deviceName = "";
        if (getArguments() != null && getArguments().containsKey("override_device_name")) {
            deviceName = getArguments().getString("override_device_name");
        }

        // Fall back to the connected device's name when no override was passed
        if (TextUtils.isEmpty(deviceName) &&
                getViewModel().getDeviceState() != null &&
                getViewModel().getDeviceState().device != null &&
                getViewModel().getDeviceState().device.getName() != null) {

            deviceName = getViewModel().getDeviceState().device.getName();
        }
        // The chosen name fills the message's format argument; it stays empty when neither source
        // gives a name.
        messageView.setText(getString(R.string.recording_error_nfc_message, deviceName));
        iconView.setImageResource(R.drawable.nfc_icon);
        primaryButton.setText(R.string.go_to_settings);
        // Clicks go through onSettingsClicked, which ignores the clicked view and launches the NFC
        // settings intent.
        primaryButton.setOnClickListener((v) -> onSettingsClicked(v));

        return view;
    }

}

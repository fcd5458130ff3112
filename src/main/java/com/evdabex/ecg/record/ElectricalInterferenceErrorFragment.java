/*
 * Error screen for electrical interference during recording. It fills the one-button layout with
 * its title, message and icon, and its got-it button asks the shared RecordingViewModel to retry.
 * Help opens the URL passed in the arguments under helpUrlKey, or a default HelpLinks page.
 */
package com.evdabex.ecg.record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ElectricalInterferenceErrorFragment extends RecordingErrorOneButtonFragment {
	private void onGotItClicked(View clickedView) {
		getViewModel().retryRecording();
	}

	@Override
	void showHelp() {
		String defaultUrl = HelpLinks.getUrl("app-redirect/i-need-help-electrical-interference");
		// The argument URL wins only when arguments exist and contain the key; a key stored with a
		// null value still passes null to openUrl.
		String url = getArguments() != null && getArguments().containsKey(helpUrlKey) ?
				getArguments().getString(helpUrlKey) : defaultUrl;
		IntentLauncher.openUrl(requireContext(), url);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// super inflates the layout and binds the view fields, so it must run before any of them
		// are set here.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		titleView.setText(R.string.recording_error_mains_title);
		messageView.setText(R.string.recording_error_mains_message);
		iconView.setImageResource(R.drawable.electrical_interference);
		primaryButton.setText(R.string.got_it);
		primaryButton.setOnClickListener(this::onGotItClicked);
		helpButton.setText(R.string.learn_more);

		return view;
	}
}

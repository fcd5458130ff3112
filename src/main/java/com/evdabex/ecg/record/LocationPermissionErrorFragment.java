/*
 * Error screen shown when fine location permission is missing. The allow-access button requests it
 * through PermissionRequester; the result callback retries recording through the shared view model
 * when granted, or records a denial. After a denial, once Android no longer shows a rationale, the
 * button opens the app's settings page instead of asking again.
 */
package com.evdabex.ecg.record;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import java.util.Arrays;

import timber.log.Timber;

public class LocationPermissionErrorFragment extends RecordingErrorOneButtonFragment {
	/**
	 * Set only by onRequestPermissionsResult after a refusal and never cleared; it lets the next
	 * click tell a first request from a permanent denial.
	 */
	private boolean permissionDenied;

	private void onAllowAccessClicked(View clickedView) {
		requestLocationPermission();
	}

	private void requestLocationPermission() {
		Timber.tag("EEEE").d("requestPermission(): Show Rationale? %b", ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION));

		// shouldShowRequestPermissionRationale is false both before the first request and after a
		// permanent denial, so the denied flag is what tells the two apart.
		if (permissionDenied &&
				!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
			// Permission permanently denied by user.  Show setting page.
			try {
				// Opening settings is the only route left once Android stops showing the
				// permission prompt.
				IntentLauncher.openAppSettings(requireActivity());
			} catch (ActivityNotFoundException activityNotFoundException) {
				// No settings screen available; ignore.
			}
		} else {
			PermissionRequester.requestWithCheck(this);
		}
	}

	@Override
	void showHelp() {
		String url = HelpLinks.getUrl("app-redirect/i-need-help-in-recording-location-error");
		IntentLauncher.openUrl(requireContext(), url);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		titleView.setText(R.string.recording_error_triangle_location_permission_title);
		messageView.setText(R.string.recording_error_triangle_location_permission_message);
		iconView.setImageResource(R.drawable.location_icon);
		primaryButton.setText(R.string.allow_access);
		primaryButton.setOnClickListener(this::onAllowAccessClicked);
		helpButton.setText(R.string.learn_more);

		return view;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		Timber.v("onRequestPermissionsResult: %d:\n%s\n%s", requestCode, Arrays.toString(permissions), Arrays.toString(grantResults));
		boolean permissionGranted = false;
		// Walks permissions in step with grantResults; the flag holds the check for the entry
		// visited last, and an empty result, as from a cancelled request, leaves it false and
		// counts as a denial.
		for (int i = 0; i < permissions.length; i++) {
			String permission = permissions[i];
			int result = grantResults[i];
			permissionGranted = permission.equals(Manifest.permission.ACCESS_FINE_LOCATION) && result == PackageManager.PERMISSION_GRANTED;
		}

		if (permissionGranted) {
			// Sends the flow back to retrying the recording through the activity-scoped view
			// model.
			getViewModel().retryRecording();
		} else {
			Timber.w("User denied location permission");
			permissionDenied = true;
		}
	}
}

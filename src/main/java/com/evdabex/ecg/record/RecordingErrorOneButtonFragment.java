/*
 * Base for recording error screens with one main button and a help link. onCreateView inflates the
 * shared layout, binds the five views into package fields and wires the help link to the
 * subclass's showHelp. Subclasses call super first, then set text, icon and the primary button's
 * action. getViewModel returns the RecordingViewModel scoped to the host activity, so every screen
 * shares it.
 */
package com.evdabex.ecg.record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

public abstract class RecordingErrorOneButtonFragment extends Fragment {
    /**
     * Argument key a subclass may read for its help URL; ElectricalInterferenceErrorFragment reads
     * it, LocationPermissionErrorFragment does not.
     */
    protected static final String helpUrlKey = "help url";

    TextView titleView;
    TextView messageView;
    ImageView iconView;
    TextView primaryButton;
    TextView helpButton;

    private void onHelpClicked(@SuppressWarnings("unused") View clickedView) {
        showHelp();
    }

    abstract void showHelp();

    protected RecordingViewModel getViewModel() {
        // Scoped to requireActivity, so calling it while the fragment is detached throws.
        return ViewModelProviders.of(requireActivity()).get(RecordingViewModel.class);
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recording_error_1_button, container, false);
        titleView = view.findViewById(R.id.recording_error_1_btn_title);
        messageView = view.findViewById(R.id.recording_error_1_btn_message);
        iconView = view.findViewById(R.id.recording_error_1_btn_icon);
        primaryButton = view.findViewById(R.id.recording_error_1_btn_button);
        helpButton = view.findViewById(R.id.recording_error_1_btn_help);
        helpButton.setOnClickListener(this::onHelpClicked);

        return view;
    }
}

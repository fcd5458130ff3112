/*
 * Base for recording error screens with a positive and a negative button. onCreateView inflates
 * the two-button layout and binds title, message, help and both buttons into package fields.
 * Unlike the one-button base it attaches no listeners, so subclasses set texts and actions after
 * calling super. getViewModel returns the activity-scoped RecordingViewModel.
 */
package com.evdabex.ecg.record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

public abstract class RecordingErrorTwoButtonFragment extends Fragment {
    TextView titleView;
    TextView messageView;
    TextView helpView;
    TextView positiveButton;
    TextView negativeButton;

    protected RecordingViewModel getViewModel() {
        return ViewModelProviders.of(requireActivity()).get(RecordingViewModel.class);
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_recording_error_2_button, container, false);
        titleView = rootView.findViewById(R.id.recording_error_2_btn_title);
        messageView = rootView.findViewById(R.id.recording_error_2_btn_message);
        helpView = rootView.findViewById(R.id.recording_error_2_btn_help);
        positiveButton = rootView.findViewById(R.id.recording_error_2_btn_button_positive);
        negativeButton = rootView.findViewById(R.id.recording_error_2_btn_button_negative);

        return rootView;
    }
}

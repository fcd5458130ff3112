/*
 * Intro overlay for a recording session: it loops an instruction video, fills the instruction
 * texts with a device name, and shows a first-ECG panel with a scrolling progress strip while the
 * activity's RecordingViewModel reports capturing. The device name comes from the arguments set by
 * newInstance and falls back to a default model's display name. Video playback follows onStart and
 * onStop, and capture-state updates arrive through an observer bound to the view lifecycle.
 */
package com.evdabex.ecg.record;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.evdabex.ecg.core.model.DeviceModel;

public class IntroHudFragment extends Fragment {

    View firstEcgPanel;

    View firstEcgProgress;

    TextView instructionsText;

    TextView keepFingersText;

    VideoView introVideo;

    private Uri getIntroVideoUri() {
        return Uri
                .parse("android.resource://" + requireContext().getPackageName() + "/" + R.raw.complete_instruction);
    }

    /**
     * A null deviceName is stored as is and makes onCreateView use the default device name.
     */
    public static IntroHudFragment newInstance(String deviceName) {
        IntroHudFragment fragment = new IntroHudFragment();
        Bundle args = new Bundle();
        args.putString("override_device_name", deviceName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Null states are ignored. CAPTURING fades the panel in from fully transparent, LISTENING
     * removes it from the layout, and any other state leaves it unchanged.
     */
    private void applyCaptureState(RecordingViewModel.CaptureState state) {
        if (state == null) {
            return;
        }
        switch (state) {
            case CAPTURING:
                firstEcgPanel.setAlpha(0f);
                firstEcgPanel.animate().alpha(1f).start();
                firstEcgPanel.setVisibility(View.VISIBLE);
                break;
            case LISTENING:
                firstEcgPanel.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Scoped to the activity, so this fragment shares one view model with other users of the same
     * activity.
     */
    private RecordingViewModel getViewModel() {
        return ViewModelProviders.of(requireActivity()).get(RecordingViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sakura_intro_hud, container, false);

        firstEcgPanel = view.findViewById(R.id.sakura_intro_first_ecg_panel);
        firstEcgProgress = view.findViewById(R.id.sakura_intro_first_ecg_progress);
        instructionsText = view.findViewById(R.id.sakura_intro_instructions);
        keepFingersText = view.findViewById(R.id.sakura_intro_first_ecg_keep_fingers);
        introVideo = view.findViewById(R.id.sakura_intro_texture);
        introVideo.setVideoURI(getIntroVideoUri());
        // Loop the intro video
        introVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                introVideo.start();
            }
        });

        // Background that tiles the progress image and scrolls it by one tile per second
        firstEcgProgress.setBackground(new Drawable() {
            Drawable progressImage = getResources().getDrawable(R.drawable.img_bkg_progress_first_ecg_48x24);

            @Override
            public void draw(Canvas canvas) {
                int w = progressImage.getIntrinsicWidth();
                int boundsW = getBounds().width();

                // The offset follows the millisecond part of the clock and moves one tile width
                // per second. For example, with a 48 px tile at 250 ms past the second, shift is
                // 12. The first tile then starts 12 px left of the bounds, and tiles repeat every
                // 48 px until x reaches the bounds width.
                double shift = (System.currentTimeMillis() % 1000) / 1000.0 * w;

                int start = getBounds().left - (int) shift;

                for (int x = start; x < boundsW; x += w) {
                    progressImage.setBounds(x, getBounds().top, x + w, getBounds().bottom);
                    progressImage.draw(canvas);
                }

                // Requesting another draw from inside draw keeps the strip animating on every
                // frame.
                invalidateSelf();
            }

            // Alpha and color filter are ignored, and getOpacity reports translucent so the view
            // does not treat the background as opaque.
            @Override
            public void setAlpha(int alpha) {}

            @Override
            public void setColorFilter(ColorFilter colorFilter) {}

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }
        });

        // Requires arguments, as set by newInstance; a fragment created without them fails here
        // with a NullPointerException.
        String deviceName = getArguments().getString("override_device_name", null);
        if (deviceName == null) {
            deviceName = DeviceModel.SAKURA_ONE.getDisplayName();
        }

        instructionsText.setText(getString(R.string.ecg_realtime_help_sakura_3, deviceName));
        keepFingersText.setText(getString(R.string.ecg_realtime_first_ecg_keep_fingers_sakura, deviceName));

        getViewModel().getCaptureState().observe(getViewLifecycleOwner(), this::applyCaptureState);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Playback is started here and stopped in onStop, which ties the video to the fragment's
        // started state.
        introVideo.start();
    }

    @Override
    public void onStop() {
        introVideo.stopPlayback();
        super.onStop();
    }
}

package com.torvovel.esharapp.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.utils.ButtonListner;

/**
 * First page of the start-up instructions; its Next button (handled by ButtonListner) goes on to
 * the loading screen.
 */
public class FragmentStartup extends Fragment {
    Button btnNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (container == null) {
            return null;
        }
        View rootView = inflater.inflate(R.layout.fragment_startup,
                container, false);

        btnNext = (Button) rootView.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new ButtonListner(getActivity()));

        return rootView;
    }
}

/*
 * Inflates the second startup screen and hands its continue button's clicks to a ButtonListner
 * built with the host activity.
 */
package com.torvovel.esharapp.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.utils.ButtonListner;

public class FragmentStartup2 extends Fragment {
    int text = 1;
    Button btnContinue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // With no parent container there is nothing to attach to, so no view is inflated.
        if (container == null) {
            return null;
        }
        View rootView = inflater.inflate(R.layout.fragment_startup2,
                container, false);

        btnContinue = (Button) rootView.findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(new ButtonListner(getActivity()));

        return rootView;
    }
}

/*
 * Hosts a PaymentFragment in setting_container. Each onResume builds a new fragment and replaces
 * the current one under the tag "Payment", so the payment list reloads every time the screen
 * returns.
 */
package com.torvovel.esharapp.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torvovel.esharapp.R;

public class PaymentScreenActivity extends AppCompatActivity {

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private PaymentFragment mPaymentFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_screen_activity);

        fragmentManager = getSupportFragmentManager();
    }

    private void openPaymentFragment(){
        fragmentTransaction = fragmentManager.beginTransaction();
        mPaymentFragment = new PaymentFragment();
        fragmentTransaction.replace(R.id.setting_container, mPaymentFragment, "Payment");
        // onSaveInstanceState does not call super, so nothing is saved, and this commit runs
        // regardless of saved state.
        fragmentTransaction.commitAllowingStateLoss();
    }
    @Override
    protected void onResume() {
        openPaymentFragment();
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}

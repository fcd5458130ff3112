/*
 * Hosts SettingFragment under a black toolbar with a white up arrow. On first creation it adds the
 * fragment under the tag "Setting", passing a "fromPatientList" argument when the launching intent
 * carries that extra. On recreation it looks up the fragment the FragmentManager restored instead
 * of adding another. The up button finishes the activity.
 */
package com.torvovel.esharapp.activity;

import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.utils.Helper;

public class SettingScreenActivity extends AppCompatActivity {

    private SettingFragment fragment;
    private FragmentManager fragmentManager;
    private Toolbar toolbar;
    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_msg_activity);
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(" Settings");
        getSupportActionBar().setBackgroundDrawable( new ColorDrawable(this.getColor(R.color.black)));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Helper.changeNotificatonBarColor(this,this.getColor(R.color.black));
        // tint the up arrow white
        Drawable upArrow =   getResources().getDrawable(R.drawable.arrow_left_new);
        upArrow.setColorFilter(this.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        fragmentManager = getSupportFragmentManager();
        // After recreation the FragmentManager restores the fragment itself, so adding one here as
        // well would stack a second copy.
        if (savedInstanceState == null) {
            openSettingFragment();
        } else {
            fragment = (SettingFragment) fragmentManager.findFragmentByTag("Setting");
        }
    }

    private void openSettingFragment(){
        if(getIntent().getExtras()!=null){
            // Only the presence of the extra matters. Its value is ignored and the bundle always
            // stores the literal "fromPatientList".
            if(getIntent().hasExtra("fromPatientList")) {
                bundle=new Bundle();
                bundle.putString("fromPatientList","fromPatientList");
            }
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragment = new SettingFragment();
        // Without a bundle the fragment has no arguments, so its help and app-lock intents carry
        // no "fromPatientList" extra.
        if(bundle!=null)
           fragment.setArguments(bundle);

        // This adds a new fragment under the tag "Setting" when there is no saved state.
        fragmentTransaction.add(R.id.setting_container, fragment, "Setting");
        fragmentTransaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up closes this screen, and the item still passes to super afterwards.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}

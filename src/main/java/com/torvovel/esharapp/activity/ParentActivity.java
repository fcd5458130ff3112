/*
 * Base activity that loads the shared parent layout, hides the support action bar, and lets
 * subclasses bind the widgets of a custom title bar from a view they pass in.
 */
package com.torvovel.esharapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.torvovel.esharapp.R;

public class ParentActivity extends AppCompatActivity {

    protected ImageView iv_action_back, roundedimage, menu_home_icon;
    protected TextView tv_title, menu_etmo;
    protected CardView myCardView;
    protected RelativeLayout rl_action_bar_containor;
    ActionBar actionBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent);
        ActionBar actionBar = getSupportActionBar();

        // getSupportActionBar returns null when the theme supplies no action bar, so the hide call
        // is guarded.
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * The given view must contain every one of these ids: the back arrow, home icon and container
     * are used right after lookup with no null check. The back arrow stays laid out but invisible
     * and unclickable, while the home icon is GONE and takes no space.
     */
    protected void parentInitView(View v) {
        iv_action_back = (ImageView) v.findViewById(R.id.iv_action_back);
        iv_action_back.setVisibility(View.INVISIBLE);
        iv_action_back.setClickable(false);
        roundedimage = (ImageView) v.findViewById(R.id.roundedimage);
        menu_home_icon = (ImageView) v.findViewById(R.id.menu_home_icon);
        menu_home_icon.setVisibility(View.GONE);
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        menu_etmo = (TextView) v.findViewById(R.id.menu_etmo);
        myCardView = (CardView) v.findViewById(R.id.myCardView);
        rl_action_bar_containor = (RelativeLayout) v.findViewById(R.id.rl_action_bar_containor);
        rl_action_bar_containor.setBackgroundColor(getResources().getColor(R.color.black));
    }


}

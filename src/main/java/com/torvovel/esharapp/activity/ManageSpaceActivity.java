/*
 * Closes itself as soon as it is created, so starting it shows no screen.
 */
package com.torvovel.esharapp.activity;

import android.app.Activity;
import android.os.Bundle;

public class ManageSpaceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        finish();
    }
}

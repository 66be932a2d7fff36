/*
 * Shows the payable screen, setting the toolbar's title, back icon and logo, and makes the back
 * icon leave the screen.
 */
package com.talvemex.omtech.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.talvemex.omtech.R;

public class LegerActivity extends AppCompatActivity {
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leger);

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("  Payable");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));
        mToolbar.setLogo(getResources().getDrawable(R.drawable.ic_outstanding_pay_icon));
        // The toolbar's back icon acts like the system back key, finishing this screen by default.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

    }
}

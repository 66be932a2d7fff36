/*
 * Reads the user's name, mobile number and email from Config's preferences and shows them. The
 * back arrow finishes this screen and starts HomeActivity with a left-to-right slide. Logout calls
 * Config.sessionclose and then starts LoginActivity in a fresh task.
 */
package com.talvemex.omtech.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvemex.omtech.R;
import com.talvemex.omtech.model.Config;

/**
 * Shows the signed-in user saved at sign-in; Logout clears the session and opens LoginActivity.
 */
public class AccountProfileActivity extends AppCompatActivity {
    ImageView ivback;
    TextView usernameTV,mobileTV,emailTV,logoutBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_profile);

        ivback = findViewById(R.id.ivback);
        usernameTV = findViewById(R.id.usernameTV);
        mobileTV = findViewById(R.id.mobileTV);
        emailTV = findViewById(R.id.emailTV);
        logoutBtn = findViewById(R.id.logoutBtn);

        // The values are read once in onCreate, so a change saved while this screen is open
        // appears only after it is recreated.
        usernameTV.setText(Config.getSharedPreferences(getApplicationContext(),"username"));
        mobileTV.setText(Config.getSharedPreferences(getApplicationContext(),"mobileno"));
        emailTV.setText(Config.getSharedPreferences(getApplicationContext(),"email"));

        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() runs before startActivity, so this screen leaves the back stack and
                // HomeActivity is started on top of whatever is below.
                finish();
                startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });

        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session is cleared first, so HomeActivity's launcher check no longer finds a
                // verified user.
                Config.sessionclose(getApplicationContext());
                finish();
                Intent in = new Intent(getApplicationContext(), LoginActivity.class);
                // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back from
                // LoginActivity cannot return to a signed-in screen.
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in);
            }
        });
    }
}

package com.talvemex.omtech.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.talvemex.omtech.R;
import com.talvemex.omtech.model.Config;

/**
 * Launcher and home screen. Without a verified session it opens LoginActivity; otherwise it shows
 * HomeFragment, and its menu leads to the user management (main user only) and the profile.
 */
public class HomeActivity extends AppCompatActivity {
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing key gives null, which never equals "Y", so a fresh install goes to sign-in.
        // The return skips setContentView and the fragment setup.
        if(!"Y".equalsIgnoreCase(Config.getSharedPreferences(getApplicationContext(),"isverified"))){
            finish();
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            return;
        }
        setContentView(R.layout.activity_home);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // HomeFragment reads "is_restore" from its arguments; "Y" asks it for a full resync.
        Bundle bn = new Bundle();
        String is_restore = getIntent().getStringExtra("is_restore");
        // A missing extra becomes "N", so a launcher start does not force a full resync.
        bn.putString("is_restore", is_restore == null ? "N" : is_restore);
        Fragment fragment = new HomeFragment();
        fragment.setArguments(bn);
        // Each onCreate, including one after recreation, replaces the fragment in the container
        // with a new HomeFragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        // "is_main" is read only when the menu is built. Users who are not the main user never see
        // the item.
        menu.findItem(R.id.action_manage_user).setVisible("Y".equalsIgnoreCase(Config.getSharedPreferences(getApplicationContext(),"is_main")));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_manage_user){
            // Back returns to HomeFragment.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new ManageUserFragment())
                    .addToBackStack(null).commit();
        }
        if (item.getItemId() == R.id.action_profile){
            // HomeActivity is not finished here, so it stays below the profile.
            startActivity(new Intent(getApplicationContext(), AccountProfileActivity.class));
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        }
        return super.onOptionsItemSelected(item);
    }
}

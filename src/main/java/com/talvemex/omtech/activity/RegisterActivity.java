/*
 * Collects name, email, mobile number, password and primary number, then validates them. When
 * online, RegisterTask posts them to Config's register endpoint together with the device id read
 * from TelephonyManager. On code 101 the reply's otp and userid are saved in preferences, this
 * screen finishes and OtpActivity is started with the otp and primary_no extras. Other codes show
 * the server's message; a reply that cannot be parsed shows a generic error.
 */
package com.talvemex.omtech.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talvemex.omtech.R;
import com.talvemex.omtech.model.Config;

import org.json.JSONObject;

/**
 * Sign up under the client of a main user, named by that user's mobile number (the primary
 * number). The new user is verified through OtpActivity, as at sign-in.
 */
public class RegisterActivity extends AppCompatActivity {
    EditText edname,edemail,edmobile,edpassword,edprimaryno;
    TextView btnsignup;
    ImageView ivback;
    SweetAlertDialog sd;
    /**
     * Sent as serialno. It keeps its initial value when reading the device id is refused.
     */
    String serial_no = "";

    @Override
    @SuppressLint("MissingPermission")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        edname = findViewById(R.id.edname);
        edemail = findViewById(R.id.edemail);
        edmobile = findViewById(R.id.edmobile);
        edpassword = findViewById(R.id.edpassword);
        edprimaryno = findViewById(R.id.edprimaryno);
        btnsignup = findViewById(R.id.btnsignup);
        ivback = findViewById(R.id.ivback);

        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });

        // The id is read once at creation, before any tap, so every sign-up attempt from this
        // screen sends the same id.
        TelephonyManager telephonyManager = ((TelephonyManager)getApplicationContext().getSystemService(
                Context.TELEPHONY_SERVICE));
        try {
            // A SecurityException is only logged and serial_no stays unchanged; registration can
            // still go ahead.
            serial_no = telephonyManager.getDeviceId();
        }
        catch (SecurityException e){
            Log.e("Exception ","Message is : "+e.getMessage());
        }

        btnsignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = edname.getText().toString();
                String email = edemail.getText().toString();
                String mobile = edmobile.getText().toString();
                String password = edpassword.getText().toString();
                String primary_no = edprimaryno.getText().toString();

                // All five checks run even after one fails; each failure clears res and calls
                // showSnackBar.
                boolean res = true;
                if (name.equalsIgnoreCase("")) {
                    res = false;
                    Config.showSnackBar(RegisterActivity.this, "Must Enter Name.");
                }
                if (email.equalsIgnoreCase("")) {
                    res = false;
                    Config.showSnackBar(RegisterActivity.this, "Must Enter Email.");
                }
                if (mobile.length() !=10) {
                    res = false;
                    Config.showSnackBar(RegisterActivity.this, "Please enter 10 digit Mobile Number.");
                }
                if (password.equalsIgnoreCase("")) {
                    res = false;
                    Config.showSnackBar(RegisterActivity.this, "Must Enter Password.");
                }
                // Only the length of 10 is checked, whether or not the characters are digits.
                if (primary_no.length() !=10) {
                    res = false;
                    Config.showSnackBar(RegisterActivity.this, "Please enter 10 digit Primary Mobile Number.");
                }
                // Offline, the internet alert is shown whatever res is.
                if (Config.isConnectingToInternet(RegisterActivity.this)) {
                    if (res){
                        // The order matters. doInBackground reads strings[0] to strings[5] by
                        // position as username, email, mobileno, password, primary_no and
                        // serialno.
                        new RegisterTask().execute(name, email, mobile, password, primary_no, serial_no);
                    }
                }
                else{
                    Config.showAlertForInternet(RegisterActivity.this);
                }
            }
        });
    }

    class RegisterTask extends AsyncTask<String,Void,String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            sd = new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            sd.setTitleText("Loading");
            sd.setCancelable(true);
            sd.setCanceledOnTouchOutside(true);
            sd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            return Config.postForm(Config.MYURL + Config.register, new Uri.Builder()
                    .appendQueryParameter("username", strings[0])
                    .appendQueryParameter("email", strings[1])
                    .appendQueryParameter("mobileno", strings[2])
                    .appendQueryParameter("password", strings[3])
                    .appendQueryParameter("primary_no", strings[4])
                    .appendQueryParameter("serialno", strings[5]));
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            sd.dismiss();
            try {
                JSONObject j=new JSONObject(result);
                int code = j.getInt("code");
                // Code 101 is the only success path. Its reply must carry otp, userid and
                // primary_no, or the catch shows the generic error.
                if(code==101){
                    String otp = j.getString("otp");
                    String userid = j.getString("userid");
                    // OtpActivity receives the primary_no from the reply, not the number typed
                    // into the form.
                    String primary_no= j.getString("primary_no");

                    // userid and otp are stored in preferences before OtpActivity starts.
                    Config.saveSharedPreferences(getApplicationContext(),"userid",userid);
                    Config.saveSharedPreferences(getApplicationContext(),"otp", otp);
                    finish();
                    Intent in = new Intent(getApplicationContext(), OtpActivity.class);
                    in.putExtra("otp",otp);
                    in.putExtra("primary_no",primary_no);
                    // With CLEAR_TOP, if an OtpActivity is already in the task, the activities
                    // above it are removed and that instance receives this intent.
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);
                }
                else {
                    // Replies other than 101 must carry message; without it the catch shows the
                    // generic error instead.
                    Config.showSnackBar(RegisterActivity.this,j.getString("message"));
                }
            }
            catch (Exception e){
                Log.e("JSON Exception","Message : " + e.getMessage());
                Config.showSnackBar(RegisterActivity.this,"Something went wrong, please try again.");
            }
        }
    }
}

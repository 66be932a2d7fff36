/*
 * Signs a user in with a phone number and password, and tags the request with the device ID read
 * from the telephony service. onCreate wires the navigation links and the sign-in button. The
 * button validates the fields and starts LoginTask, which shows a progress dialog, posts the form
 * to the server off the main thread and hands the raw response text to onPostExecute. That method
 * reads a numeric code from the JSON reply. Depending on the code it stores the profile in shared
 * preferences and opens HomeActivity, hands off to OtpActivity for verification, or shows the
 * server's message.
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

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    EditText edmobile,edpassword;
    TextView signuplinkBtn,forgotlinkBtn,btnsignin,serialno;
    ImageView ivback;
    /**
     * Progress dialog created in LoginTask.onPreExecute and dismissed in onPostExecute; each
     * request makes a new one.
     */
    SweetAlertDialog sd;
    /**
     * mobile and password are refilled from the inputs on every sign-in tap; serial_no is set once
     * in onCreate and stays empty if the device ID cannot be read.
     */
    String password = "",mobile = "",serial_no= "";

    @Override
    @SuppressLint({"SetTextI18n", "MissingPermission"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        edmobile = findViewById(R.id.edmobile);
        edpassword = findViewById(R.id.edpassword);
        signuplinkBtn = findViewById(R.id.signuplinkBtn);
        forgotlinkBtn = findViewById(R.id.forgotlinkBtn);
        btnsignin = findViewById(R.id.btnsignin);
        serialno = findViewById(R.id.serialno);
        ivback = findViewById(R.id.ivback);

        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen before opening AccountProfileActivity, so going back from
                // there does not return here.
                finish();
                Intent back = new Intent(getApplicationContext(), AccountProfileActivity.class);
                startActivity(back);
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });

        TelephonyManager telephonyManager = ((TelephonyManager)getApplicationContext().getSystemService(
                Context.TELEPHONY_SERVICE));
        // getDeviceId throws SecurityException when the phone-state permission is not granted; the
        // exception is only logged, so serial_no stays empty and a later sign-in tap reports that
        // the device ID was not found.
        try {
            serial_no = telephonyManager.getDeviceId();
        }
        catch (SecurityException e){
            Log.e("Exception ","Message is : "+e.getMessage());
        }

        forgotlinkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(LoginActivity.this, ForgotpassActivity.class);
                startActivity(in);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });

        signuplinkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(in);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });
        signuplinkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(in);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);           }
        });
        btnsignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read on every tap, so the task always sends what is on screen at that moment.
                mobile = edmobile.getText().toString();
                password = edpassword.getText().toString();

                // Both field checks run even when the first fails, so each problem shows its own
                // snackbar; res only decides whether the request is sent below.
                boolean res = true;
                if (mobile.length() !=10) {
                    res = false;
                    Config.showSnackBar(LoginActivity.this, "Please enter 10 digit Mobile Number.");
                }
                if (password.equalsIgnoreCase("")) {
                    res = false;
                    Config.showSnackBar(LoginActivity.this, "Must Enter Password.");
                }
                // The request goes out only when a connection is available, a device ID was read
                // and both fields passed; for example a 9-digit number with a device ID present
                // shows the length snackbar and sends nothing.
                if (Config.isConnectingToInternet(LoginActivity.this)) {
                    // getDeviceId may return null, hence the null test before the empty test.
                    if(serial_no != null && !serial_no.equalsIgnoreCase("")) {
                        if (res){
                            new LoginTask().execute(mobile, password,serial_no);
                        }              }
                    else{
                        Config.showSnackBar(LoginActivity.this,"Device ID not found");
                    }
                }
                else{
                    Config.showAlertForInternet(LoginActivity.this);
                }
            }
        });
    }

    /**
     * Runs one login request; its parameters are mobile, password and device ID in that order,
     * matching the query keys built in doInBackground.
     */
    class LoginTask extends AsyncTask<String,Void,String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            sd = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            sd.setTitleText("Loading");
            // Dismissing the dialog does not cancel the request; onPostExecute still runs when the
            // reply arrives.
            sd.setCancelable(true);
            sd.setCanceledOnTouchOutside(true);
            sd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Stays empty on a non-200 status or any exception; onPostExecute then fails to parse
            // it and shows the generic error.
            String result="";
            try {
                Log.e("Link", "Link is : " + Config.MYURL + Config.login);
                URL url = new URL(Config.MYURL + Config.login);
                HttpURLConnection con=(HttpURLConnection)url.openConnection();
                con.setRequestMethod("POST");
                con.setDoInput(true);
                con.setDoOutput(true);
                con.connect();
                // Builds a form-encoded body: mobile 1234567890 and password p@ss give
                // mobileno=1234567890&password=p%40ss&serialno=..., which is written as UTF-8.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("mobileno", strings[0])
                        .appendQueryParameter("password", strings[1])
                        .appendQueryParameter("serialno", strings[2]);
                String query = builder.build().getEncodedQuery();
                OutputStream outputStream = con.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                outputStream.close();
                // getResponseCode waits for the server's reply after the body is sent; only an
                // HTTP 200 body is read, line by line, with the line breaks dropped.
                int responseCode=con.getResponseCode();
                Log.e("Response code", "Respose code is : " + responseCode);
                if (responseCode == HttpURLConnection.HTTP_OK){
                    BufferedReader br=new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String line;
                    while ((line=br.readLine()) != null){
                        result+=line;
                    }
                    br.close();
                }
                else{
                    result = "";
                }
                con.disconnect();
            }
            catch (Exception e){
                Log.e("Exception ","Message is : "+e.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before parsing, so the dialog closes whatever the reply is.
            sd.dismiss();
            try {
                // An empty result throws here and lands in the catch below.
                JSONObject j=new JSONObject(result);
                int code = j.getInt("code");
                String message = j.getString("message");
                // Code 100 carries the full profile; every field is read before any is saved, so a
                // missing key throws, saves nothing and shows the generic error.
                if(code==100) {
                    String isverified = j.getString("isverified");
                    int userid = j.getInt("userid");
                    String username = j.getString("username");
                    String email = j.getString("email");
                    String mobile = j.getString("mobileno");
                    String client_id = j.getString("client_id");
                    String is_main = j.getString("is_main");

                    // All values are stored as strings; ManageUserFragment later reads client_id
                    // and mobileno back from these keys.
                    Config.saveSharedPreferences(LoginActivity.this,"userid", userid+"");
                    Config.saveSharedPreferences(LoginActivity.this,"username",username);
                    Config.saveSharedPreferences(LoginActivity.this,"email", email);
                    Config.saveSharedPreferences(LoginActivity.this,"mobileno",  mobile);
                    Config.saveSharedPreferences(LoginActivity.this,"client_id",  client_id);
                    Config.saveSharedPreferences(LoginActivity.this,"isverified",  isverified);
                    Config.saveSharedPreferences(LoginActivity.this,"is_main", is_main);
                    // finish removes this screen, and FLAG_ACTIVITY_CLEAR_TOP clears anything
                    // above an existing HomeActivity instance.
                    finish();
                    Intent in = new Intent(LoginActivity.this, HomeActivity.class);
                    in.putExtra("is_restore","Y");
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);
                }
                else if(code==101){
                    // Code 101 means the account still needs verification: userid and the expected
                    // code are saved, and the code and number go to OtpActivity as extras, which
                    // compares the user's entry with them.
                    String otp = j.getString("otp");
                    String userid = j.getString("userid");
                    String primary_no= j.getString("primary_no");

                    Config.saveSharedPreferences(getApplicationContext(),"userid",userid);
                    Config.saveSharedPreferences(getApplicationContext(),"otp", otp);
                    finish();
                    Intent in = new Intent(getApplicationContext(), OtpActivity.class);
                    in.putExtra("otp",otp);
                    in.putExtra("primary_no",primary_no);
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);

                }
                else if(code==102){
                    Config.showSnackBar(LoginActivity.this,message);
                }
                else if(code==103){
                    Config.showSnackBar(LoginActivity.this,message);
                }
            }
            catch (Exception e){
                Log.e("JSON Exception","Message : " + e.getMessage());
                Config.showSnackBar(LoginActivity.this,"Something went wrong, please try again.");
            }
        }
    }
}

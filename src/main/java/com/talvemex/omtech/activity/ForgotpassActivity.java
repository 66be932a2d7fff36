/*
 * Collects a mobile number and a new password typed twice, and checks them on the UI thread. When
 * the device is online, ChangePasswordTask posts the number and password to Config's
 * change-password endpoint. The task shows a progress dialog and parses the JSON reply. On code
 * 100 it toasts the server's message and finishes; any other code shows that message in a
 * snackbar. A reply that cannot be parsed shows a generic error.
 */
package com.talvemex.omtech.activity;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talvemex.omtech.R;
import com.talvemex.omtech.model.Config;

import org.json.JSONObject;

/**
 * Sets a new password for a mobile number; the user then passes the OTP check at the next sign-in.
 */
public class ForgotpassActivity extends AppCompatActivity {
    EditText edmobile,edpassword,edconfirmpassword;
    TextView btnchange;
    ImageView ivback;
    SweetAlertDialog sd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpass);

        edmobile = findViewById(R.id.edmobile);
        edpassword = findViewById(R.id.edpassword);
        edconfirmpassword = findViewById(R.id.edconfirmpassword);
        btnchange = findViewById(R.id.btnchange);
        ivback = findViewById(R.id.ivback);

        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only finishes, so the screen that opened this one is shown again with a
                // slide back to the right.
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });

        btnchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = edmobile.getText().toString();
                String password = edpassword.getText().toString();

                // res starts true and each failed check clears it. The checks do not stop at the
                // first failure, so one tap can make several showSnackBar calls.
                boolean res = true;
                // Only the length is checked. For example, ten characters with a space in them
                // pass, while nine digits fail.
                if (mobile.length() !=10) {
                    res = false;
                    Config.showSnackBar(ForgotpassActivity.this, "Please enter 10 digit Mobile Number.");
                }
                if (password.equalsIgnoreCase("")) {
                    res = false;
                    Config.showSnackBar(ForgotpassActivity.this, "Must Enter Password.");
                }
                else if (!password.equals(edconfirmpassword.getText().toString())) {
                    res = false;
                    Config.showSnackBar(ForgotpassActivity.this, "Password and Confirm Password do not match.");
                }
                // Connectivity is tested before res, so offline the internet alert appears even if
                // validation failed. Online, a failed validation sends nothing.
                if (Config.isConnectingToInternet(ForgotpassActivity.this)) {
                    if (res){
                        new ChangePasswordTask().execute(mobile, password);
                    }
                }
                else{
                    Config.showAlertForInternet(ForgotpassActivity.this);
                }
            }
        });
    }

    /**
     * The parameters are the mobile number and then the password, by position. The result is the
     * raw reply body returned by Config.postForm.
     */
    class ChangePasswordTask extends AsyncTask<String,Void,String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            sd = new SweetAlertDialog(ForgotpassActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            sd.setTitleText("Loading");
            // The user can dismiss the dialog while the request still runs; onPostExecute
            // dismisses it again when the reply arrives.
            sd.setCancelable(true);
            sd.setCanceledOnTouchOutside(true);
            sd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The fields mobileno and password are built on a Uri.Builder and passed to postForm,
            // together with the endpoint path appended to MYURL.
            return Config.postForm(Config.MYURL + Config.changepassword, new Uri.Builder()
                    .appendQueryParameter("mobileno", strings[0])
                    .appendQueryParameter("password", strings[1]));
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            sd.dismiss();
            try {
                // A null or non-JSON result throws here and reaches the catch below. So does a
                // reply that lacks message or code.
                JSONObject j=new JSONObject(result);
                String message = j.getString("message");
                // message is read before code, so even a successful reply without message ends in
                // the catch.
                if(j.getInt("code")==100){
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    // LoginActivity is still below this screen.
                    finish();
                }
                else {
                    Config.showSnackBar(ForgotpassActivity.this, message);
                }
            }
            catch (Exception e){
                Log.e("JSON Exception","Message : " + e.getMessage());
                Config.showSnackBar(ForgotpassActivity.this,"Something went wrong, please try again.");
            }
        }
    }
}

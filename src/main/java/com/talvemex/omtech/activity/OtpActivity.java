/*
 * Confirms a sign-in that LoginActivity routed here for verification. onCreate takes the expected
 * code and phone number from the intent extras. The verify button compares the typed code with
 * that extra, and on a match VerifyOtpTask posts the userid saved in shared preferences together
 * with the number. onPostExecute stores the returned profile under the same preference keys
 * LoginActivity uses and opens HomeActivity, or shows the server's message.
 */
package com.talvemex.omtech.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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

public class OtpActivity extends AppCompatActivity {
    TextView verifyBtn;
    TextView enterotpTV;
    EditText edotp;
    /**
     * otp and primary_no come from the extras LoginActivity puts on the intent; each is null if
     * its extra is absent.
     */
    String otp = null,primary_no = null,userid = null;
    Boolean isValid;
    SweetAlertDialog sd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        enterotpTV = findViewById(R.id.enterotpTV);
        verifyBtn = findViewById(R.id.verifyBtn);
        edotp = findViewById(R.id.edotp);

        Intent in = getIntent();
        otp = in.getStringExtra("otp");
        primary_no = in.getStringExtra("primary_no");

        enterotpTV.setText("Please type the verification code sent to \n +91-"+primary_no);

        verifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isValid = true;
                // An empty entry and a mismatch get different messages; the else if keeps an empty
                // entry from also being reported as invalid.
                if(edotp.getText().toString().equalsIgnoreCase("")){
                    isValid = false;
                    Config.showSnackBar(OtpActivity.this,"Must enter otp");
                }
                else if(!edotp.getText().toString().equalsIgnoreCase(otp)){
                    isValid = false;
                    Config.showSnackBar(OtpActivity.this,"Invalid otp");
                }
                if(isValid){
                    if(Config.isConnectingToInternet(OtpActivity.this)){
                        // userid is read from preferences, where LoginActivity saved it before
                        // opening this screen; primary_no comes from the intent.
                        new VerifyOtpTask().execute(Config.getSharedPreferences(getApplicationContext(), "userid"), primary_no);
                    }
                    else{
                        Config.showAlertForInternet(OtpActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Its parameters are userid then primary_no; the result is the response body, or an empty
     * string on a non-200 status or an exception.
     */
    class VerifyOtpTask extends AsyncTask<String,Void,String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            sd = new SweetAlertDialog(OtpActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            sd.setTitleText("Loading");
            // Cancelling the dialog only hides it; the request keeps running and onPostExecute
            // still handles the reply.
            sd.setCancelable(true);
            sd.setCanceledOnTouchOutside(true);
            sd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String result="";
            try {
                URL url = new URL(Config.MYURL + Config.otpverified);
                Log.e("Link","Link is : " + Config.MYURL + Config.otpverified);
                HttpURLConnection con=(HttpURLConnection)url.openConnection();
                con.setRequestMethod("POST");
                con.setDoInput(true);
                con.setDoOutput(true);
                con.connect();
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("userid", strings[0])
                        .appendQueryParameter("primary_no", strings[1]);
                // For example userid 7 and primary_no 1234567890 give
                // userid=7&primary_no=1234567890, which is written as UTF-8.
                String query = builder.build().getEncodedQuery();
                Log.e("Query", "Query is : " + query);
                OutputStream outputStream = con.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                outputStream.close();
                int responseCode=con.getResponseCode();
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
                Log.e("Exception ","Message is : " + e.getMessage());
            }
            Log.e("Response","Value is : " + result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed first, so the dialog closes on every reply, including one that fails to
            // parse.
            sd.dismiss();
            try {
                JSONObject j=new JSONObject(result);
                int code = j.getInt("code");
                String message = j.getString("message");
                // Code 100 carries the verified profile; every field is read before any is saved,
                // so a missing key saves nothing and shows the generic error.
                if(code== 100) {
                    String isverified = j.getString("isverified");
                    int userid = j.getInt("userid");
                    // client_id is read as a number here but stored as text, the same form
                    // LoginActivity stores under this key.
                    int client_id = j.getInt("client_id");
                    String mobileno = j.getString("mobileno");
                    String email = j.getString("email");
                    String username = j.getString("username");
                    String is_main = j.getString("is_main");

                    Config.saveSharedPreferences(OtpActivity.this,"userid",userid + "");
                    Config.saveSharedPreferences(OtpActivity.this,"isverified", isverified);
                    Config.saveSharedPreferences(OtpActivity.this,"username",username);
                    Config.saveSharedPreferences(OtpActivity.this,"mobileno", mobileno);
                    Config.saveSharedPreferences(OtpActivity.this,"email", email);
                    Config.saveSharedPreferences(OtpActivity.this,"client_id", client_id+ "");
                    Config.saveSharedPreferences(OtpActivity.this,"is_main", is_main);


                    Config.showSnackBar(OtpActivity.this,message);
                    // finish removes this screen, FLAG_ACTIVITY_CLEAR_TOP clears anything above an
                    // existing HomeActivity, and is_restore Y is the same extra LoginActivity
                    // passes.
                    finish();
                    Intent in = new Intent(OtpActivity.this,HomeActivity.class);
                    in.putExtra("is_restore","Y");
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);

                }
                else {
                    // Any other code shows the server's message and leaves the user on this screen
                    // to try again.
                    Config.showSnackBar(OtpActivity.this, message);
                }
            }
            catch (Exception e){
                Log.e("JSON Exception"," Message : " + e.getMessage());
                Config.showSnackBar(OtpActivity.this,"Something went wrong, please try again.");
            }
        }
    }
}

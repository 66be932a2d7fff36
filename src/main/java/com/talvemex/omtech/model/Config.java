/*
 * Holds the server base address and endpoint file names, plus static helpers shared across
 * screens: a styled snackbar, string storage in two private preference files, a connectivity check
 * with its alert dialog, and a blocking form POST. The "MyPref" file keeps single values, and
 * "MyArrayPref" keeps lists joined into comma-terminated strings. sessionclose wipes both files.
 * List strings saved here end with a comma, which Dal's query builders strip before placing the
 * codes inside an IN clause.
 */
package com.talvemex.omtech.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.talvemex.omtech.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class Config {

    /**
     * Base address ending in a slash; each endpoint name below is a bare file name with no leading
     * slash.
     */
    public static final String MYURL = "http://www.service.example/app_json/";

    public static final String login = "login.php";

    public static final String register = "register.php";

    public static final String otpverified = "otp.php";

    public static final String primarynocheck = "primarymobilecheck.php";

    public static final String getalluser = "getuserlist.php";

    public static final String getrestore = "getrestore.php";

    public static final String getallarea = "getarea.php";

    public static final String getallcompany = "getcompany.php";

    public static final String blockuser = "blockunblockuser.php";

    public static final String checkblockuser = "checkblockuser.php";

    public static final String changepassword = "changepassword.php";

    public static final String lastupdate = "getlastupdatedate.php";

    public static final String updatedeviceid = "updatedeviceid.php";

    public static void showSnackBar(Activity activity, String message)
    {
        // Anchors the snackbar to the activity's root content view, so it works from any activity
        // whatever its layout.
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.WHITE);
        // Looks up the snackbar's own message view by the support library id so it can be
        // recoloured, giving red text on a white bar.
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.RED);
        snackbar.show();
    }

    public static void saveSharedPreferences(Context context, String key, String value){
        SharedPreferences.Editor editor = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes synchronously and returns only after the value is stored, so a read right
        // after this call sees the new value.
        editor.commit();
    }

    public static String getSharedPreferences(Context context, String key){
        SharedPreferences prefs = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // Returns null, not an empty string, when the key was never saved or after sessionclose
        // has cleared the file.
        return prefs.getString(key,null);
    }

    public static void saveArraySharedPreferences(Context context, String key, List<String> firmids){
        SharedPreferences prefs = context.getSharedPreferences("MyArrayPref", Context.MODE_PRIVATE);
        // Each element is followed by a comma, so ["3","7"] is stored as "3,7," and an empty list
        // stores "". A null list throws when the loop starts.
        String myString = "";
        for(String companyid : firmids)
            myString += companyid+",";
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, myString);
        editor.commit();
    }


    public static void saveArraySharedPreferencesInt(Context context, String key, List<Integer> firmids){
        SharedPreferences prefs = context.getSharedPreferences("MyArrayPref", Context.MODE_PRIVATE);

        // Same joining as above with integers: [12, 5] is stored as "12,5,".
        String myString = "";
        for(Integer companyid : firmids)
            myString += companyid+",";

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, myString);
        editor.commit();
    }

    public static String getArraySharedPreferences(Context context, String key){
        SharedPreferences prefs = context.getSharedPreferences("MyArrayPref", Context.MODE_PRIVATE);
        // Returns the raw comma-terminated string, or null if the key is absent, so callers split
        // or trim it themselves.
        return prefs.getString(key,null);
    }

    /**
     * Checking for all possible internet producers
     * */
    public static boolean isConnectingToInternet(Context _context){
        // Returns true as soon as any listed network is CONNECTED, whatever its type. A null
        // service or a null list falls through to false.
        ConnectivityManager connectivity =
                (ConnectivityManager) _context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            // get network info for all producers
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                // if producer is connected then return true
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Shows an alert dialog telling the user there is no internet connection
     * */
    public static void showAlertForInternet(final Activity _ctx) {

        final android.app.AlertDialog alertDialog =
                new android.app.AlertDialog.Builder(_ctx).create();
        // Setting Dialog Title
        alertDialog.setTitle("No Internet Connection");
        // Setting Dialog Message
        alertDialog.setMessage("Please make sure that you are connected to the internet");

        alertDialog.setCancelable(true);
        // Setting Icon to Dialog
        alertDialog.setIcon(R.drawable.ic_net);

        // The button only hides the dialog rather than dismissing it. setCancelable(true) also
        // lets the back key close it.
        alertDialog.setButton("Close",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int arg1) {
                alertDialog.hide();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Posts the builder's parameters form-encoded to link and returns the answer, or "" on a
     * failure or a status other than HTTP_OK.
     */
    public static String postForm(String link, Uri.Builder builder){
        // Starts empty so that every failure path returns "" rather than null. Callers therefore
        // cannot tell a failure from an empty reply.
        String result="";
        try {
            Log.e("Link", "Link is : " + link);
            HttpURLConnection con=(HttpURLConnection)new URL(link).openConnection();
            con.setRequestMethod("POST");
            con.setDoInput(true);
            con.setDoOutput(true);
            con.connect();
            OutputStream outputStream = con.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            // The request body is the builder's encoded query, so a builder holding user=a and
            // pin=1 sends "user=a&pin=1" as UTF-8.
            writer.write(builder.build().getEncodedQuery());
            writer.flush();
            writer.close();
            outputStream.close();
            // Only a 200 reply is read; any other status leaves result empty. Lines are joined
            // with no separator, so a reply spread over several lines loses its line breaks.
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK){
                BufferedReader br=new BufferedReader(new InputStreamReader(con.getInputStream()));
                String line;
                while ((line=br.readLine()) != null){
                    result+=line;
                }
                br.close();
            }
            con.disconnect();
        }
        catch (Exception e){
            // Every exception is logged and swallowed here. This includes Android's
            // NetworkOnMainThreadException when the method is called on the main thread, in which
            // case the method returns "".
            Log.e("Exception ","Message is : "+e.getMessage());
        }
        return result;
    }

    /**
     * Ends the session by clearing both preference files, so every later single-value or list read
     * returns null.
     */
    public static void sessionclose(Context context){
        SharedPreferences.Editor editor = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
        SharedPreferences.Editor editor2 = context.getSharedPreferences("MyArrayPref", Context.MODE_PRIVATE).edit();
        editor2.clear();
        editor2.commit();
    }
}

/*
 * Drives the home screen: it keeps a local table of outstanding bills in step with a server, and
 * routes the two home buttons to other screens. onCreateView wires the views and may start a full
 * sync (GetAllDataList) in two cases: when the stored app version differs, or when the arguments
 * ask for a restore. LastUpdateTask can also start one once it finds that the server's
 * last_updated differs from the local one. The refresh menu item, the sync text and the retry text
 * start the same sync, each only when Config reports a connection. Both tasks post client_id from
 * shared preferences and share the fragment's view fields, which GetAllDataList switches between
 * progress, content and no-data states.
 */
package com.talvemex.omtech.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvemex.omtech.R;
import com.talvemex.omtech.model.Config;
import com.talvemex.omtech.model.Dal;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    FrameLayout btnoutstandingrecv,btnoutstandingpay;
    TextView tvlastupdate,retriveTV,retryTV,tvsync;
    /**
     * Cursor over the local last-update query; it is opened and closed inside
     * LastUpdateTask.onPostExecute.
     */
    Cursor datecur;
    ProgressBar progressBar;
    LinearLayout content_page,nodata_content;
    Fragment fragment = null;
    String is_restore = "";
    private MenuItem menuItemrefresh ;
    ArrayList<String> acclist = new ArrayList<String>();
    /**
     * Overwritten with each inserted row's last_updated during a sync, so it ends holding the
     * final row's value; the delayed runnable in GetAllDataList reads it afterwards to show and
     * save the date.
     */
    String lastdatedisplay = "";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called, so the refresh item would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu items
        getActivity().getMenuInflater().inflate(R.menu.refresh_menu, menu);
        menuItemrefresh = menu.findItem(R.id.action_refresh);
        menuItemrefresh.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the refresh item starts a sync; every item, refresh included, still goes on to the
        // superclass handler.
        if (item.getItemId() == R.id.action_refresh){
            if(Config.isConnectingToInternet(getContext())){
                new GetAllDataList().execute(Config.getSharedPreferences(getContext(),"client_id"));
            }else {
                Config.showAlertForInternet(getActivity());
            }
        }
        return super.onOptionsItemSelected(item);
    }




    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        btnoutstandingrecv = rootView.findViewById(R.id.btnoutstandingrecv);
        btnoutstandingpay = rootView.findViewById(R.id.btnoutstandingpay);
        tvlastupdate = rootView.findViewById(R.id.tvlastupdate);
        retriveTV = rootView.findViewById(R.id.retriveTV);
        retryTV = rootView.findViewById(R.id.retryTV);
        tvsync = rootView.findViewById(R.id.tvsync);
        content_page = rootView.findViewById(R.id.content_page);
        nodata_content = rootView.findViewById(R.id.nodata_content);
        progressBar = rootView.findViewById(R.id.progressBar);

        // The saved "lastupdate" text is the display form written after a successful sync; null
        // means none has been saved yet.
        if(Config.getSharedPreferences(getContext(),"lastupdate") == null){
            tvlastupdate.setText("No Data Found, Try Again.");
        }else{
            tvlastupdate.setText("Last Updated : " +Config.getSharedPreferences(getContext(),"lastupdate"));
        }

        if(Config.isConnectingToInternet(getContext())){
            // The check runs asynchronously: its answer arrives in LastUpdateTask.onPostExecute,
            // which may start a full sync.
            new LastUpdateTask().execute(Config.getSharedPreferences(getContext(),"client_id"));
        }

        PackageInfo pInfo = null;
        String version = "";
        try {
            pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            // If the package lookup fails, version stays empty and is compared as the empty string
            // below.
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // a new app version forces a full resync
        if(!version.equalsIgnoreCase(Config.getSharedPreferences(getActivity(),"version"))){
            if(Config.isConnectingToInternet(getContext())){
                new GetAllDataList().execute(Config.getSharedPreferences(getContext(),"client_id"));
                // Saved as soon as the task is queued, not when it succeeds, so this check does
                // not retry a failed download on the next start; offline, nothing is saved and the
                // check repeats next time.
                Config.saveSharedPreferences(getActivity(),"version",version);
            }else {
                Config.showAlertForInternet(getActivity());
            }
        }


        // Arguments must be set and carry an "is_restore" string; with either missing, this line
        // throws a NullPointerException.
        Bundle bn = getArguments();
        if(bn.getString("is_restore").equalsIgnoreCase("Y")){
            is_restore  = bn.getString("is_restore");
            if(Config.isConnectingToInternet(getContext())){
                new GetAllDataList().execute(Config.getSharedPreferences(getContext(),"client_id"));
            }else {
                Config.showAlertForInternet(getActivity());
            }
        }

        // Sync, retry and refresh all run the same connectivity check and the same full download.
        tvsync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Config.isConnectingToInternet(getContext())){
                    new GetAllDataList().execute(Config.getSharedPreferences(getContext(),"client_id"));
                }else {
                    Config.showAlertForInternet(getActivity());
                }
            }
        });

        btnoutstandingrecv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When all three saved filter lists are null, or the filter was never applied
                // (Apply alone saves "salesmanwise"), the user goes to the filter screen first.
                // Otherwise the outstanding list opens directly.
                if((Config.getArraySharedPreferences(getContext(),"tempcompanylist") == null && Config.getArraySharedPreferences(getContext(),"temparealist") == null
                        && Config.getArraySharedPreferences(getContext(),"tempaccountlist") == null)
                        || Config.getSharedPreferences(getContext(),"salesmanwise") == null){

                    Intent intent = new Intent(getContext(), OutstandingFilterActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_from_right,
                            R.anim.slide_to_left);

                }else{
                    Intent intent = new Intent(getContext(), OutstandingActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_from_right,
                            R.anim.slide_to_left);
                }

            }
        });

        btnoutstandingpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), LegerActivity.class);
                // With SINGLE_TOP, a LegerActivity already at the top of the task is reused
                // instead of stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_from_right,
                        R.anim.slide_to_left);
            }
        });
        retryTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Config.isConnectingToInternet(getContext())){
                    new GetAllDataList().execute(Config.getSharedPreferences(getContext(),"client_id"));
                }else {
                    Config.showAlertForInternet(getActivity());
                }
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Asks the server for its last_updated stamp and compares it with the local table to decide
     * whether a full sync is needed.
     */
    class LastUpdateTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {

            String result = "";
            try{
                // The client id travels in the POST body, not in this URL.
                URL url = new URL(Config.MYURL + Config.lastupdate);
                Log.e("URL", "URL is : "+ url.toString());

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.connect();

                // Builds a form-encoded body, for example client_id=42 for a stored id of 42.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("client_id", params[0]);
                String query = builder.build().getEncodedQuery();
                Log.e("Query", "Query is : "+ query);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();


                int responseCode=conn.getResponseCode();

                // Any status other than 200 leaves result empty; onPostExecute then fails to parse
                // it, and the comparison and resync are skipped.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in=new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    String line="";
                    // readLine strips line breaks, so the body is joined into one line; the JSON
                    // parse does not depend on them.
                    while((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                    in.close();
                    result = sb.toString();
                }
                conn.disconnect();
            }catch(Exception e){
                Log.e("Exception ", "Message is : "+e.getMessage());
            }

            Log.e("Response", "Value is : "+ result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject json = new JSONObject(result);
                String lastupdate = json.getString("last_updated");
                String lastupdatefromdb = "";

                Dal dal = new Dal(getContext());
                dal.openDB();
                // parseInt throws if no client_id is saved; the catch below logs it and no sync
                // starts.
                datecur = dal.getlastdateforupdate(Integer.parseInt(Config.getSharedPreferences(getActivity(),"client_id")));

                // Keeps only the last row's value. With no rows it stays empty, which never equals
                // a non-empty server stamp, so an empty local table triggers a sync.
                while (datecur.moveToNext()){
                    lastupdatefromdb = datecur.getString(datecur.getColumnIndex("last_updated"));
                }
                datecur.close();
                dal.closeDB();

                Log.e("DATETIME", lastupdatefromdb);
                if(!lastupdatefromdb.equalsIgnoreCase(lastupdate)){
                    // server data differs from the local copy, resync
                    if(Config.isConnectingToInternet(getContext())){
                        new GetAllDataList().execute(Config.getSharedPreferences(getContext(),"client_id"));
                    }else {
                        Config.showAlertForInternet(getActivity());
                    }
                }

            }catch (Exception ex){
                Log.e("JSON Exception","Message : "+ex.getMessage());
            }
        }
    }



    /**
     * Downloads all outstanding rows for the client and replaces the local table with them.
     */
    class GetAllDataList extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Content and no-data views are hidden while the progress bar and retrieving text
            // show. Content is shown again on success; the no-data view with Retry on an empty
            // array or a failure.
            content_page.setVisibility(View.GONE);
            nodata_content.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            retriveTV.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String... params) {

            String result = "";
            try{
                URL url = new URL(Config.MYURL + Config.getrestore);
                Log.e("URL", "URL is : "+ url.toString());

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.connect();

                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("client_id", params[0]);
                String query = builder.build().getEncodedQuery();
                Log.e("Query", "Query is : "+ query);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();


                int responseCode=conn.getResponseCode();

                // As in LastUpdateTask, a status other than 200 returns an empty string, which
                // onPostExecute treats as a failure.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in=new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    String line="";
                    while((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                    in.close();
                    result = sb.toString();
                }
                conn.disconnect();
            }catch(Exception e){
                Log.e("Exception ", "Message is : "+e.getMessage());
            }

            Log.e("Response", "Value is : "+ result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject json = new JSONObject(result);
                JSONArray jArray = json.getJSONArray("data");
                Dal dal = new Dal(getContext());
                dal.openDB();
                // The local table is cleared before the length check, so an empty array also
                // leaves it empty.
                dal.removetable();
                // An empty array takes the else branch; getJSONArray throws when "data" is
                // missing, which the catch below handles.
                if(jArray.length() > 0){

                    for (int i = 0; i < jArray.length(); i++) {
                        // Every numeric field arrives as a string and is parsed here. A
                        // non-numeric value throws, which ends the loop with the earlier rows
                        // already inserted and jumps to the catch.
                        JSONObject jsonObject = (JSONObject) jArray.get(i);

                        dal.insertOutstanding(Integer.parseInt(jsonObject.getString("outstanding_id")),
                                Integer.parseInt(jsonObject.getString("client_id")),
                                Integer.parseInt(jsonObject.getString("company_code")),
                                jsonObject.getString("company_name"),
                                Integer.parseInt(jsonObject.getString("account_code")),
                                jsonObject.getString("account_name"),
                                jsonObject.getString("mobileno"),
                                Integer.parseInt(jsonObject.getString("area_code")),
                                jsonObject.getString("area_name"),
                                jsonObject.getString("address"),
                                Integer.parseInt(jsonObject.getString("year_code")),
                                jsonObject.getString("bill_no"),
                                jsonObject.getString("bill_date"),
                                jsonObject.getString("due_date"),
                                Integer.parseInt(jsonObject.getString("due_days")),
                                Double.parseDouble(jsonObject.getString("bill_amount")),
                                Double.parseDouble(jsonObject.getString("tot_received")),
                                Double.parseDouble(jsonObject.getString("balance")),
                                Integer.parseInt(jsonObject.getString("salesman_code")),
                                jsonObject.getString("salesman_name"),
                                jsonObject.getString("contact_person"),
                                jsonObject.getString("remark"),
                                jsonObject.getString("last_updated"));

                        lastdatedisplay = jsonObject.getString("last_updated");
                    }
                    // The progress view stays up another 2000 ms after inserting before content is
                    // shown. The callback touches only views and their context, so it still runs
                    // after the fragment has left its activity.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            content_page.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            retriveTV.setVisibility(View.GONE);

                            try {
                                // Reorders the server's year-month-day stamp into day-month-year
                                // with the time unchanged. The same text is shown and saved, so
                                // onCreateView shows it on the next start.
                                SimpleDateFormat m = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

                                // If the final row's stamp does not match the pattern, the catch
                                // leaves the old label and saved value in place.
                                String date_display = f.format(m.parse(lastdatedisplay));

                                tvlastupdate.setText("Last Updated : " + date_display);
                                Config.saveSharedPreferences(tvlastupdate.getContext(),"lastupdate", date_display);
                            }catch (ParseException ex){
                                Log.e("JSON Exception","Message : "+ex.getMessage());
                            }

                        }
                    }, 2000L);  // delay in milliseconds


                }else{
                    nodata_content.setVisibility(View.VISIBLE);
                    content_page.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    retriveTV.setVisibility(View.GONE);
                }
                dal.closeDB();
            }catch (Exception ex){
                Log.e("JSON Exception","Message : "+ex.getMessage());
                // content_page is still hidden from onPreExecute, so the user sees only the
                // no-data view with its Retry text.
                nodata_content.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                retriveTV.setVisibility(View.GONE);
            }
        }
    }




}

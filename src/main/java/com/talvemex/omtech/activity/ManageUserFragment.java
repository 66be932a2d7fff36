/*
 * Shows the users belonging to the signed-in account's client in a RecyclerView. onCreateView
 * reads client_id and mobileno, which the login and OTP screens saved. It then either reuses the
 * rows already held in list or starts GetAllUserList. That task posts both values to the server in
 * the background and rebuilds list from the users array in the JSON reply, and each row is a map
 * of string fields handed to GetAllUserAdapter.
 */
package com.talvemex.omtech.activity;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.omtech.R;
import com.talvemex.omtech.adapter.GetAllUserAdapter;
import com.talvemex.omtech.model.Config;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManageUserFragment extends Fragment {
    RecyclerView userlist;
    GetAllUserAdapter adapter;
    /**
     * Kept on the fragment instance, so when the view is recreated while the fragment survives,
     * the rows are shown again without a new request.
     */
    ArrayList<HashMap<String, String>> list = new ArrayList<>();
    String client_id = "",mobileno = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manage_user, container, false);
        userlist = view.findViewById(R.id.userlist);

        // Keys match those written by LoginActivity and OtpActivity after a successful sign-in or
        // verification.
        client_id = Config.getSharedPreferences(getContext(),"client_id");
        mobileno = Config.getSharedPreferences(getContext(),"mobileno");
        // An empty list triggers a fetch; the adapter is attached only in onPostExecute, so the
        // RecyclerView stays blank until the reply arrives.
        if(list.isEmpty()){
            if (Config.isConnectingToInternet(getActivity())) {
                new GetAllUserList().execute(client_id,mobileno);
            }
            else{
                Config.showAlertForInternet(getActivity());
            }
        }else{
            adapter = new GetAllUserAdapter(getActivity(), list);
            userlist.setAdapter(adapter);
            // The layout manager is set together with the adapter, because RecyclerView lays out
            // nothing without one.
            userlist.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        return view;
    }

    /**
     * Takes client_id then mobileno, and returns the response body, or an empty string on a
     * non-200 status or an exception.
     */
    class GetAllUserList extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = "";
            try {
                URL url = new URL(Config.MYURL + Config.getalluser);
                Log.e("URL", "URL is : " + url.toString());
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setDoInput(true);
                con.setDoOutput(true);
                con.connect();

                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("client_id", strings[0])
                        .appendQueryParameter("mobileno", strings[1]);
                // For example client_id 5 and mobileno 1234567890 give
                // client_id=5&mobileno=1234567890 as the POST body.
                String query = builder.build().getEncodedQuery();
                Log.e("Query", "Query is : " + query);
                OutputStream outputStream = con.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                outputStream.close();
                int responseCode = con.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String line;
                    while ((line = br.readLine()) != null) {
                        result += line;
                    }
                    br.close();
                } else {
                    result = "";
                }
                con.disconnect();
            } catch (Exception e) {
                Log.e("Exception ", "Message is : " + e.getMessage());
            }
            Log.e("Response", "Value is : " + result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Cleared first, so a repeated fetch replaces rows rather than appending to them.
            list.clear();
            try {
                // An empty result, or a reply without a users array, throws and shows the generic
                // error.
                JSONObject obj = new JSONObject(result);
                JSONArray res = obj.getJSONArray("users");
                if(res.length()>0) {
                    for (int i = 0; i < res.length(); i++) {
                        JSONObject jo = (JSONObject) res.get(i);

                        // Each user becomes a map keyed userid, username, mobileno and is_active,
                        // all as strings, and the whole list is passed to GetAllUserAdapter.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("userid", jo.getString("userid"));
                        map.put("username", jo.getString("username"));
                        map.put("mobileno", jo.getString("mobileno"));
                        map.put("is_active", jo.getString("is_active"));
                        list.add(map);
                    }
                    Log.e("List Data :::: ","List : " + list);
                    adapter = new GetAllUserAdapter(getActivity(), list);
                    userlist.setAdapter(adapter);
                    userlist.setLayoutManager(new LinearLayoutManager(getActivity()));
                }
                else{
                    // An empty users array shows a notice instead of the generic error, and no
                    // adapter is set.
                    Config.showSnackBar(getActivity(),"None of the Users are available yet...");
                }
            } catch (Exception e) {
                Log.e("JSON Exception", "RequestList Message : " + e.getMessage());
                Config.showSnackBar(getActivity(),"Something went wrong, please try again.");
            }
        }
    }
}

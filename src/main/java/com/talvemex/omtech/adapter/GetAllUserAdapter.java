/*
 * Lists users in a RecyclerView, with a button on each row that opens a confirm dialog. After Yes,
 * the button posts the user's id to the block endpoint and updates the row's is_active from the
 * reply. Each row's map in list is the source of state: onBindViewHolder derives the button label,
 * colour and holder.is_active from that map. The click handler flips the button at once, then
 * BlockUserTask sends the request on a background thread. On the UI thread it writes the server's
 * answer into the same map and calls notifyDataSetChanged. Rebinding from the map is what keeps or
 * undoes that first flip.
 */
package com.talvemex.omtech.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talvemex.omtech.R;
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

import org.json.JSONObject;

public class GetAllUserAdapter extends RecyclerView.Adapter<GetAllUserAdapter.MyViewHolder>
{
    /**
     * The constructor replaces this empty list with the caller's list, which is shared by
     * reference rather than copied.
     */
    ArrayList<HashMap<String, String>> list=new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    String msg="";

    class BlockUserTask extends AsyncTask<String, Void, String>
    {
        /**
         * This is the row map to update. It must be set before execute, because onPostExecute
         * writes into it.
         */
        HashMap<String, String> user;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // result stays empty on a non-200 response or on any exception, so the JSON parse in
            // onPostExecute then throws and the error toast is shown.
            String result = "";

            try
            {
                URL url = new URL(Config.MYURL + Config.blockuser);
                Log.e("URL", "URL is : " + url.toString());
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                urlConnection.connect();

                // The POST body is a URL-encoded query string holding the single userid parameter,
                // written through the connection's output stream.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("userid", params[0]);
                String query = builder.build().getEncodedQuery();
                Log.e("Query", "Query is : " + query);

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                int responseCode = urlConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                    while ((line = br.readLine()) != null) {
                        result += line;
                    }
                    br.close();
                } else {
                    result = "";
                }
                urlConnection.disconnect();
            } catch (Exception e)
            {
                Log.e("Exception ", "Message is : " + e.getMessage());
            }
            Log.e("Response", "Value is : " + result);
            return result;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);

            try
            {
                JSONObject jsonObj = new JSONObject(result);
                // The reply must be JSON with a code field holding a number as text and a message
                // field. A missing or non-numeric field throws into the catch below.
                int code = Integer.parseInt(jsonObj.getString("code"));
                String message = jsonObj.getString("message");

                // Only codes 100 and 101 change the map: 100 sets is_active to N and 101 sets it
                // to Y. Any other code leaves the map as it was, so the rebind that follows
                // restores the button.
                if (code == 100)
                {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    user.put("is_active", "N");
                }
                else if (code == 101)
                {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    user.put("is_active", "Y");
                }
            }
            catch (Exception e)
            {
                Log.e("JSON Exception","List Message : "+e.getMessage());
                Toast.makeText(context, "Something went wrong, please try again.", Toast.LENGTH_SHORT).show();
            }
            // Rebinds the rows: to the server's answer, or back to their old state on a failure.
            GetAllUserAdapter.this.notifyDataSetChanged();
        }
    }

    public GetAllUserAdapter(Context c, ArrayList<HashMap<String, String>> listObj)
    {
        context=c;
        inflater = LayoutInflater.from(context);
        list=listObj;
    }


    @Override
    public MyViewHolder  onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.row_user_list_layout, parent, false);
        // The listener is attached once per holder when the holder is created, and it looks up its
        // row only when clicked, so it follows whatever row the holder is bound to.
        final MyViewHolder holder = new MyViewHolder(view);

        holder.is_blockbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        switch (which)
                        {
                            case DialogInterface.BUTTON_POSITIVE:
                                // The position is read after Yes is pressed, not when the listener
                                // is made, because holders are reused across rows.
                                int position = holder.getAdapterPosition();
                                String userid = list.get(position).get("userid");

                                // holder.is_active holds the opposite of the map's value. A map
                                // value of Y binds as holder N with a red Block button. A Yes
                                // press turns that into holder Y with a green Unblock button,
                                // which is the same look a rebind gives once the reply sets the
                                // map to N.
                                if (holder.is_active.equalsIgnoreCase("Y"))
                                {
                                    holder.is_active="N";
                                    holder.is_blockbtn.setText("Block");
                                    holder.is_blockbtn.setBackgroundColor(context.getResources().getColor(R.color.colorRed));
                                }
                                else
                                    {
                                    holder.is_active="Y";
                                    holder.is_blockbtn.setText("Unblock");
                                    holder.is_blockbtn.setBackgroundColor(context.getResources().getColor(R.color.colorDarkGreen));
                                }

                                if(Config.isConnectingToInternet(context))
                                {
                                    BlockUserTask blockUserTask = new BlockUserTask();
                                    // The task receives the map object itself, so its reply
                                    // updates the same entry that onBindViewHolder reads.
                                    blockUserTask.user = list.get(position);
                                    blockUserTask.execute(userid);
                                }
                                else
                                {
                                    // This cast needs context to be an Activity.
                                    // notifyDataSetChanged then rebinds from the unchanged map,
                                    // which undoes the flip made above.
                                    Config.showAlertForInternet((Activity) context);
                                    notifyDataSetChanged();
                                }
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Are you sure to performe this operation?")
                        .setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position)
    {
        HashMap<String, String> temp = list.get(position);

        holder.nameTV.setText(temp.get("username"));
        holder.mobileTV.setText(temp.get("mobileno"));
        // The map must contain is_active, or equalsIgnoreCase is called on null and throws
        // NullPointerException.
        holder.is_active = temp.get("is_active");

        // The stored value is inverted here. Y gives holder.is_active N with a red Block button,
        // and any other value gives Y with a green Unblock button.
        if(holder.is_active.equalsIgnoreCase("Y"))
        {
            holder.is_active="N";
            holder.is_blockbtn.setText("Block");
            holder.is_blockbtn.setBackgroundColor(context.getResources().getColor(R.color.colorRed));
        }
        else
        {
            holder.is_active="Y";
            holder.is_blockbtn.setText("Unblock");
            holder.is_blockbtn.setBackgroundColor(context.getResources().getColor(R.color.colorDarkGreen));
        }

    }

    @Override
    public int getItemCount()
    {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView nameTV,mobileTV,is_blockbtn;
        /**
         * This holds the inverse of the bound map's is_active, and the click handler reads it to
         * decide which way to flip the button.
         */
        String is_active ="";

        public MyViewHolder(View itemView)
        {
            super(itemView);
            nameTV=itemView.findViewById(R.id.nameTV);
            mobileTV=itemView.findViewById(R.id.mobileTV);
            is_blockbtn=itemView.findViewById(R.id.is_blockbtn);
        }
    }

}

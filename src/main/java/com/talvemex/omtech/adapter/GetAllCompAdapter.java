/*
 * Shows company rows as checkboxes ticked according to the activity's companylistTemp, and filters
 * them by the start of the company name. list is what getCount, getItem and getView read.
 * originalList keeps the list given to the constructor so that every search runs over all
 * companies. The filter works on a background thread and hands its result to publishResults on the
 * UI thread, which replaces list and notifies the view.
 */
package com.talvemex.omtech.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;

import com.talvemex.omtech.R;
import com.talvemex.omtech.activity.OutstandingFilterActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class GetAllCompAdapter extends BaseAdapter implements Filterable
{
    Context context;
    /**
     * At first this is the very object held in originalList; filtering later replaces it with a
     * fresh list of matches.
     */
    public ArrayList<HashMap<String, String>> list;
    ArrayList<HashMap<String, String>> originalList;
    LayoutInflater inflater;
    OutstandingFilterActivity fa;
    private Filter typeFilter;

    public GetAllCompAdapter(Context contextObj, ArrayList<HashMap<String,String>> listObj,OutstandingFilterActivity faObj)
    {
        context=contextObj;
        list=listObj;
        originalList = listObj;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fa=faObj;
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in the current, possibly filtered, list rather than the company
        // code.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        if(convertView==null)
        {
            convertView=inflater.inflate(R.layout.row_simple_layout,null);
            holder = new ViewHolder();
            convertView.setTag(holder);
        }
        else
        {
            holder=(ViewHolder) convertView.getTag();
        }

        holder.checkBoxCB=convertView.findViewById(R.id.checkBoxCB);
        HashMap<String,String> res=list.get(position);
        // company_code must hold an integer string, or Integer.parseInt throws and the row cannot
        // be drawn.
        final int code=Integer.parseInt(res.get("company_code"));
        final String name=res.get("company_name");

        holder.checkBoxCB.setText(name);

        // The checked state and colour are set on both paths because recycled rows would otherwise
        // show the previous company's tick.
        if(fa.companylistTemp.contains(code))
        {
            holder.checkBoxCB.setChecked(true);
            holder.checkBoxCB.setTextColor(context.getResources().getColor(R.color.colorTheme));
        }
        else
        {
            holder.checkBoxCB.setChecked(false);
            holder.checkBoxCB.setTextColor(context.getResources().getColor(R.color.colorGrey));
        }

        return convertView;
    }

    @Override
    public Filter getFilter()
    {
        // The filter is created lazily once per adapter and shared by later calls.
        if (typeFilter == null)
        {
            typeFilter = new TypeFilter();
        }
        return typeFilter;
    }


    private class TypeFilter extends Filter
    {

        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            FilterResults results = new FilterResults();
            // An empty or null query gives back originalList, so clearing the search shows all
            // companies again.
            if (constraint != null && constraint.length() != 0) {
                ArrayList<HashMap<String, String>> filteredItemList = new ArrayList<>();

                // Search the full original list so that shortening the query widens the results again
                for (int i = 0, l = originalList.size(); i < l; i++)
                {
                    HashMap<String, String> item = originalList.get(i);
                    String company_name=item.get("company_name");
                    // Both sides are upper-cased before startsWith, so "ac" matches "Acme Ltd" but
                    // not "Pacific".
                    String temp=company_name.toUpperCase();
                    String temp1=constraint.toString().toUpperCase();
                    if (temp.startsWith(temp1)) {
                        filteredItemList.add(item);
                    }
                }

                results.values = filteredItemList;
                results.count = filteredItemList.size();
            } else {
                results.values = originalList;
                results.count = originalList.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            // With zero matches, list is not replaced; the adapter only calls
            // notifyDataSetInvalidated.
            if (results.count == 0) {
                notifyDataSetInvalidated();
            } else {
                list = (ArrayList<HashMap<String, String>>) results.values;
                notifyDataSetChanged();
            }
        }
    }



    static class ViewHolder
    {
        CheckBox checkBoxCB;
    }

}

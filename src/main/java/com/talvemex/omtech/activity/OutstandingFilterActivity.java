/*
 * Lets the user choose how the outstanding list is filtered and shown, stores the choices in
 * shared preferences through Config, and then opens OutstandingActivity. There are four tabs:
 * company, area, account and salesman. They share one list view, one search box and two spinner
 * labels, and the current tab is tracked by flage and srchflage. Company and area choices are
 * toggled in the shared list view and kept as integer code lists. Account and salesman choices are
 * picked from a SpinnerDialog and kept as label text. onCreate first wires the listeners, then
 * sessionData restores the saved state, and the apply button writes everything back.
 */
package com.talvemex.omtech.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvemex.omtech.R;
import com.talvemex.omtech.adapter.GetAllAreaAdapter;
import com.talvemex.omtech.adapter.GetAllCompAdapter;
import com.talvemex.omtech.model.Config;
import com.talvemex.omtech.model.Dal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Holds the filter selections in memory between tab switches, and writes them to preferences when
 * a checkbox is unchecked or apply is pressed.
 */
public class OutstandingFilterActivity extends AppCompatActivity {

    ImageView backIV;
    TextView applyBtn,isalesmanTV,iaccountTV,iareaTV,icompanyTV,salesSpinnerTV,accountSpinnerTV;
    CheckBox compvisibleCB,addressvisibleCB,mobilevisibleCB,companywiseCB,areawiseCB,salesmanwiseCB;
    EditText searchBox;
    ListView filterLV;
    /**
     * flage picks the adapter for list clicks and srchflage picks the adapter for search: 1
     * company, 2 area, 3 account, 4 salesman. dailogflage records which spinner dialog was opened
     * last: 2 account, 3 salesman.
     */
    int flage = 1,srchflage = 1,dailogflage=1;
    GetAllCompAdapter getAllCompAdapter;
    /**
     * Company rows loaded from Dal; each map is read by the keys "company_code" and "company_name"
     * in the click handler.
     */
    ArrayList<HashMap<String,String>> clist = new ArrayList<HashMap<String,String>>();
    /**
     * Selected company codes. A code is added or removed on each row click, so no code appears
     * twice.
     */
    public ArrayList<Integer> companylistTemp = new ArrayList<Integer>();
    GetAllAreaAdapter getAllAreaAdapter;
    ArrayList<HashMap<String,String>> alist = new ArrayList<HashMap<String,String>>();
    /**
     * Selected area codes, kept the same way as companylistTemp but keyed by "area_code".
     */
    public ArrayList<Integer> arealistTemp = new ArrayList<Integer>();
    LinearLayout is_lock,companyblock,areablock,accountblock,salesmanblock;
    /**
     * Account names shown in the account SpinnerDialog; the list object is replaced on each
     * refreshAccountData call.
     */
    ArrayList<String> acclist = new ArrayList<String>();
    ArrayList<String> saleslist= new ArrayList<String>();
    SpinnerDialog spinnerDialog;
    /**
     * Values saved under "tempaccountlist" and "tempsalesmanlist". An empty string means no
     * account or salesman is chosen.
     */
    String accountTemp = "",salesmantemp = "";

    @Override
    public void onBackPressed() {
        // Comparing from the literal means a missing "from_ot" extra counts as not "Y" and leads
        // to HomeActivity.
        if("Y".equalsIgnoreCase(getIntent().getStringExtra("from_ot")))
        {
            finish();
            Intent intent = new Intent(getApplicationContext(),OutstandingActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_left);
        }else
        {
            finish();
            Intent intent = new Intent(getApplicationContext(),HomeActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_left);
        }
        // Runs after the replacement activity has been started, so this screen closes no matter
        // which branch was taken.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outstanding_filter);

        backIV = findViewById(R.id.backIV);
        applyBtn = findViewById(R.id.applyBtn);
        icompanyTV = findViewById(R.id.icompanyTV);
        iaccountTV = findViewById(R.id.iaccountTV);
        iareaTV = findViewById(R.id.iareaTV);
        isalesmanTV = findViewById(R.id.isalesmanTV);
        salesSpinnerTV = findViewById(R.id.salesSpinnerTV);
        accountSpinnerTV = findViewById(R.id.accountSpinnerTV);
        compvisibleCB = findViewById(R.id.compvisibleCB);
        addressvisibleCB = findViewById(R.id.addressvisibleCB);
        mobilevisibleCB = findViewById(R.id.mobilevisibleCB);
        companywiseCB = findViewById(R.id.companywiseCB);
        areawiseCB = findViewById(R.id.areawiseCB);
        salesmanwiseCB = findViewById(R.id.salesmanwiseCB);
        searchBox = findViewById(R.id.searchBox);
        filterLV = findViewById(R.id.filterLV);
        is_lock = findViewById(R.id.is_lock);
        companyblock = findViewById(R.id.companyblock);
        areablock = findViewById(R.id.areablock);
        accountblock = findViewById(R.id.accountblock);
        salesmanblock = findViewById(R.id.salesmanblock);

        /*-----------Filter by code-------------*/
        companywiseCB.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                // setChecked also fires this listener when the state changes, so the restore in
                // sessionData runs it too.
                if(companywiseCB.isChecked())
                {
                    companyblock.setVisibility(View.VISIBLE);
                    companyClick();
                    refreshCompanyData();
                } else {
                    companyblock.setVisibility(View.GONE);
                    // With no company filter, the company column is turned back on, because the
                    // rule that hides it for a single company no longer applies.
                    compvisibleCB.setChecked(true);
                    // The current selection is saved but not cleared; apply clears it when the box
                    // is still unchecked.
                    Config.saveArraySharedPreferencesInt(getApplicationContext(), "tempcompanylist", companylistTemp);
                    // Leaves the now hidden company tab and shows the account tab, the default
                    // view.
                    accountClick();
                    refreshAccountData();
                }
            }
        });

        areawiseCB.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                // Same flow as the company box: checking opens the area tab, and unchecking hides
                // the block and falls back to the account tab.
                if(areawiseCB.isChecked())
                {
                    areablock.setVisibility(View.VISIBLE);
                    areaClick();
                    refreshAreaData();
                } else {
                    areablock.setVisibility(View.GONE);
                    Config.saveArraySharedPreferencesInt(getApplicationContext(), "temparealist", arealistTemp);
                    accountClick();
                    refreshAccountData();
                }
            }
        });

        salesmanwiseCB.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                if(salesmanwiseCB.isChecked())
                {
                    salesmanblock.setVisibility(View.VISIBLE);
                    salesmanClick();
                    refreshSalesmanData();
                } else {
                    salesmanblock.setVisibility(View.GONE);
                    // Resets the label to its placeholder, so apply later reads it as no salesman
                    // and stores "".
                    salesSpinnerTV.setText("Select Salesman");
                    // Still saves the salesmantemp field, which is only set by apply or
                    // sessionData, not by the picks made in the dialog.
                    Config.saveSharedPreferences(getApplicationContext(), "tempsalesmanlist", salesmantemp);
                    accountClick();
                    refreshAccountData();
                }
            }
        });

        salesSpinnerTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a new dialog over the current saleslist on each tap, so it reflects the
                // last refreshSalesmanData call.
                spinnerDialog = new SpinnerDialog(OutstandingFilterActivity.this,saleslist,"Select or Search Salesman",OutstandingFilterActivity.this);
                dailogflage = 3;
                spinnerDialog.bindOnSpinerListener(new OnSpinerItemClick() {
                    @Override
                    public void onClick(String item, int position) {
                        // Only the label changes here; the name is read back from the label when
                        // apply is pressed.
                        salesSpinnerTV.setText(item);
                    }
                });
                spinnerDialog.showSpinerDialog();
            }
        });

        accountSpinnerTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern for accounts: the picked name goes into accountSpinnerTV and is
                // read back on apply, where the placeholder "Select Account" counts as empty.
                spinnerDialog = new SpinnerDialog(OutstandingFilterActivity.this,acclist,"Select or Search Account",OutstandingFilterActivity.this);
                dailogflage = 2;
                spinnerDialog.bindOnSpinerListener(new OnSpinerItemClick() {
                    @Override
                    public void onClick(String item, int position) {
                        accountSpinnerTV.setText(item);
                    }
                });

                spinnerDialog.showSpinerDialog();
            }
        });

        // Must run after the listeners above are set, so restored filter-by boxes open their
        // blocks and load their lists through those listeners.
        sessionData();
        // Forces the account tab last, overriding any tab opened by the listeners during the
        // restore.
        accountClick();
        refreshAccountData();

        /*-----search code------*/
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The search box is visible only on the company and area tabs, where
                // refreshCompanyData or refreshAreaData has built the matching adapter.
                if (srchflage == 1)
                {
                    getAllCompAdapter.getFilter().filter(searchBox.getText().toString());
                } else if (srchflage == 2)
                {
                    getAllAreaAdapter.getFilter().filter(searchBox.getText().toString());
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        /*-------List view click code------*/
        filterLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Only the company and area tabs put rows in the list view; flage 3 and 4 leave it
                // hidden, so no other branch is needed.
                if (flage == 1) {

                    // Reads the adapter's own list by the clicked position. company_code must
                    // parse as an int or parseInt throws.
                    HashMap<String, String> obj = getAllCompAdapter.list.get(i);
                    int compcode = Integer.parseInt(obj.get("company_code"));
                    String compname = obj.get("company_name");
                    CheckBox mCheckBox = view.findViewById(R.id.checkBoxCB);

                    // Toggles the code: an absent code is added and the row's checkbox is checked
                    // and themed, and a present code is removed and the row is greyed.
                    if (!companylistTemp.contains(compcode)) // check if contain already in selected company list variable(List variable) or not
                    {
                        companylistTemp.add(compcode); // add to the selected company list
                        mCheckBox.setChecked(true);
                        mCheckBox.setTextColor(getResources().getColor(R.color.colorTheme));

                        // The company column is hidden only when exactly one company is selected.
                        // Example: select 5 gives [5], size 1, so it is unchecked; select 7 gives
                        // [5,7], so it is checked; deselect 5 gives [7], unchecked again; deselect
                        // 7 gives [], checked.
                        if(companylistTemp.size()<=1 && !companylistTemp.isEmpty())
                        {
                            compvisibleCB.setChecked(false);
                        }else
                        {
                            compvisibleCB.setChecked(true);
                        }

                    }
                    else if (companylistTemp.contains(compcode)) // check if contain in selected company list variable (List variable)
                    {
                        // indexOf gives a position and remove(int) drops that position. Passing
                        // the int code straight to remove would treat it as an index, not a value.
                        companylistTemp.remove(companylistTemp.indexOf(compcode)); // remove from selected company list
                        mCheckBox.setChecked(false);
                        mCheckBox.setTextColor(getResources().getColor(R.color.colorGrey));

                        if(companylistTemp.size()<=1 && !companylistTemp.isEmpty())
                        {
                            compvisibleCB.setChecked(false);
                        }else
                        {
                            compvisibleCB.setChecked(true);
                        }

                    }

                } else if (flage == 2)
                {
                    // Area clicks use the same toggle as companies, but do not touch the company
                    // column checkbox.
                    HashMap<String, String> obj = getAllAreaAdapter.list.get(i);
                    int areacode = Integer.parseInt(obj.get("area_code"));
                    String areaname = obj.get("area_name");
                    CheckBox mCheckBox = view.findViewById(R.id.checkBoxCB);

                    if (!arealistTemp.contains(areacode)) // check if contain already in selected area list variable(List variable) or not
                    {
                        arealistTemp.add(areacode); // add to the selected area list
                        mCheckBox.setChecked(true);
                        mCheckBox.setTextColor(getResources().getColor(R.color.colorTheme));

                    }
                    else if (arealistTemp.contains(areacode)) // check if contain in selected area list variable (List variable)
                    {
                        // Removes by position found with indexOf, for the same int/Integer reason
                        // as the company branch.
                        arealistTemp.remove(arealistTemp.indexOf(areacode)); // remove from selected area list
                        mCheckBox.setChecked(false);
                        mCheckBox.setTextColor(getResources().getColor(R.color.colorGrey));

                    }


                }

            }
        });

        /*--------onClick Back Button------------*/
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each visibility box is stored as "Y" or "N"; sessionData reads the same keys
                // back.
                if(compvisibleCB.isChecked())
                {
                    Config.saveSharedPreferences(getApplicationContext(),"compvisible","Y");
                }else
                {
                    Config.saveSharedPreferences(getApplicationContext(),"compvisible","N");
                }
                if(addressvisibleCB.isChecked())
                {
                    Config.saveSharedPreferences(getApplicationContext(),"addressvisible","Y");
                }else
                {
                    Config.saveSharedPreferences(getApplicationContext(),"addressvisible","N");
                }
                if(mobilevisibleCB.isChecked())
                {
                    Config.saveSharedPreferences(getApplicationContext(),"mobilevisible","Y");
                }else
                {
                    Config.saveSharedPreferences(getApplicationContext(),"mobilevisible","N");
                }
                // An unchecked filter-by box also empties its selection, so an old company list is
                // not applied later.
                if(companywiseCB.isChecked())
                {
                    Config.saveSharedPreferences(getApplicationContext(),"companywise","Y");
                }else
                {
                    Config.saveSharedPreferences(getApplicationContext(),"companywise","N");
                    companylistTemp.clear();
                    Config.saveArraySharedPreferencesInt(getApplicationContext(), "tempcompanylist", companylistTemp);
                }
                if(areawiseCB.isChecked())
                {
                    Config.saveSharedPreferences(getApplicationContext(),"areawise","Y");
                }else
                {
                    // Area is handled like company: the list is cleared and saved before the flag
                    // is written.
                    arealistTemp.clear();
                    Config.saveArraySharedPreferencesInt(getApplicationContext(), "temparealist", arealistTemp);
                    Config.saveSharedPreferences(getApplicationContext(),"areawise","N");
                }
                if(salesmanwiseCB.isChecked())
                {
                    Config.saveSharedPreferences(getApplicationContext(),"salesmanwise","Y");
                }else
                {
                    // Resets the in-memory salesman before the label is read below.
                    salesmantemp = "";
                    Config.saveSharedPreferences(getApplicationContext(), "temparealist", salesmantemp);
                    Config.saveSharedPreferences(getApplicationContext(),"salesmanwise","N");
                }

                // The placeholder text means nothing was chosen, and it is stored as "".
                accountTemp = accountSpinnerTV.getText().toString();
                if(accountTemp.equalsIgnoreCase("Select Account"))
                {
                    accountTemp = "";
                }
                // The label has already been reset to "Select Salesman" if the salesman box was
                // unchecked, so this becomes "".
                salesmantemp = salesSpinnerTV.getText().toString();
                if(salesmantemp.equalsIgnoreCase("Select Salesman"))
                {
                    salesmantemp = "";
                }
                // All four selections are written on every apply, even if the salesman check below
                // then keeps the user on this screen.
                Config.saveSharedPreferences(getApplicationContext(), "tempaccountlist", accountTemp);
                Config.saveSharedPreferences(getApplicationContext(), "tempsalesmanlist", salesmantemp);
                Config.saveArraySharedPreferencesInt(getApplicationContext(), "tempcompanylist", companylistTemp);
                Config.saveArraySharedPreferencesInt(getApplicationContext(), "temparealist", arealistTemp);


                // Passes when a salesman is chosen or the salesman filter is off; "salesmanwise"
                // was just written above, so it is not null. Example: box checked and label
                // "Select Salesman" makes both tests false, so the snackbar shows.
                if (!salesSpinnerTV.getText().toString().equalsIgnoreCase("Select Salesman") || !(Config.getSharedPreferences(getApplicationContext(),"salesmanwise").equalsIgnoreCase("Y")))
                {
                    finish();
                    Intent intent = new Intent(getApplicationContext(), OutstandingActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                }else
                {
                    // The activity stays open so the user can pick a salesman or uncheck the
                    // filter.
                    Config.showSnackBar(OutstandingFilterActivity.this,"Select salesman or uncheck salesman from filter by.");

                }



            }
        });

        // The tab headers repeat the listener pattern: switch the tab state first, then load that
        // tab's data.
        icompanyTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                companyClick();
                refreshCompanyData();
            }
        });

        iaccountTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountClick();
                refreshAccountData();
            }
        });

        iareaTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                areaClick();
                refreshAreaData();
            }
        });

        isalesmanTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salesmanClick();
                refreshSalesmanData();
            }
        });

    }

    /**
     * Reads "client_id" from preferences and parses it as an int, so it must be stored and numeric
     * or parseInt throws.
     */
    public void refreshCompanyData()
    {
        final Dal dal = new Dal(getApplicationContext());
        dal.openDB();
        clist = dal.getCompanyData(Integer.parseInt(Config.getSharedPreferences(getApplicationContext(),"client_id")));
        dal.closeDB();

        // specify an GetAllCompAdapter
        getAllCompAdapter = new GetAllCompAdapter(getApplicationContext(),clist,OutstandingFilterActivity.this);
        // Replaces whichever adapter the list view held, which is why the area tab must reload its
        // own adapter when shown.
        filterLV.setAdapter(getAllCompAdapter);

    }

    public void refreshAreaData()
    {
        final Dal dal = new Dal(getApplicationContext());
        dal.openDB();
        // Queries areas for the same client and opens and closes the database around the single
        // call.
        alist = dal.getAreaData(Integer.parseInt(Config.getSharedPreferences(getApplicationContext(),"client_id")));
        dal.closeDB();

        Log.e("AREALIST","LIST : : "+alist);

        // specify an GetAllAreaAdapter
        getAllAreaAdapter = new GetAllAreaAdapter(getApplicationContext(),alist,OutstandingFilterActivity.this);
        // Sets the area adapter on the shared list view, replacing the company adapter.
        filterLV.setAdapter(getAllAreaAdapter);

    }

    public void refreshAccountData()
    {
        final Dal dal = new Dal(getApplicationContext());
        dal.openDB();
        // Only the backing list is replaced; the account spinner reads it the next time its label
        // is tapped.
        acclist = dal.getAccountData(Integer.parseInt(Config.getSharedPreferences(getApplicationContext(),"client_id")));
        dal.closeDB();

        Log.e("ACCOUNTLIST","LIST :: "+acclist);

    }

    public void refreshSalesmanData()
    {
        final Dal dal = new Dal(getApplicationContext());
        dal.openDB();
        // Salesman names for the salesman SpinnerDialog, loaded the same way as accounts.
        saleslist = dal.getSalesmanData(Integer.parseInt(Config.getSharedPreferences(getApplicationContext(),"client_id")));
        dal.closeDB();

        Log.e("SALESMANLIST","LIST :: "+saleslist);

    }

    public void companyClick()
    {
        // Company tab: shows the list and search box, hides both spinner labels, and highlights
        // only this header.
        flage = 1;
        srchflage = 1;
        filterLV.setVisibility(View.VISIBLE);
        searchBox.setVisibility(View.VISIBLE);
        salesSpinnerTV.setVisibility(View.GONE);
        accountSpinnerTV.setVisibility(View.GONE);

        icompanyTV.setBackgroundColor(getResources().getColor(R.color.colorTheme));
        icompanyTV.setTextColor(getResources().getColor(R.color.colorWhite));
        iaccountTV.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        iaccountTV.setTextColor(getResources().getColor(R.color.colorGrey));
        iareaTV.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        iareaTV.setTextColor(getResources().getColor(R.color.colorGrey));
        isalesmanTV.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        isalesmanTV.setTextColor(getResources().getColor(R.color.colorGrey));

    }

    public void accountClick()
    {
        // Account tab: hides the list and search, shows only the account label, and sets both
        // flags to 3 so no search filtering applies.
        flage = 3;
        srchflage = 3;
        filterLV.setVisibility(View.GONE);
        searchBox.setVisibility(View.GONE);
        salesSpinnerTV.setVisibility(View.GONE);
        accountSpinnerTV.setVisibility(View.VISIBLE);

        iaccountTV.setBackgroundColor(getResources().getColor(R.color.colorTheme));
        iaccountTV.setTextColor(getResources().getColor(R.color.colorWhite));
        icompanyTV.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        icompanyTV.setTextColor(getResources().getColor(R.color.colorGrey));
        iareaTV.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        iareaTV.setTextColor(getResources().getColor(R.color.colorGrey));
        isalesmanTV.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        isalesmanTV.setTextColor(getResources().getColor(R.color.colorGrey));

    }

    public void areaClick()
    {
        // Area tab: same layout as the company tab, with flags set to 2 so clicks and search go to
        // the area adapter.
        flage = 2;
        srchflage = 2;
        filterLV.setVisibility(View.VISIBLE);
        searchBox.setVisibility(View.VISIBLE);
        salesSpinnerTV.setVisibility(View.GONE);
        accountSpinnerTV.setVisibility(View.GONE);

        iareaTV.setBackgroundColor(getResources().getColor(R.color.colorTheme));
        iareaTV.setTextColor(getResources().getColor(R.color.colorWhite));
        icompanyTV.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        icompanyTV.setTextColor(getResources().getColor(R.color.colorGrey));
        iaccountTV.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        iaccountTV.setTextColor(getResources().getColor(R.color.colorGrey));
        isalesmanTV.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        isalesmanTV.setTextColor(getResources().getColor(R.color.colorGrey));

    }

    public void salesmanClick()
    {
        // Salesman tab: only the salesman label is visible, and the flags are set to 4.
        flage = 4;
        srchflage = 4;
        filterLV.setVisibility(View.GONE);
        searchBox.setVisibility(View.GONE);
        accountSpinnerTV.setVisibility(View.GONE);
        salesSpinnerTV.setVisibility(View.VISIBLE);

        isalesmanTV.setBackgroundColor(getResources().getColor(R.color.colorTheme));
        isalesmanTV.setTextColor(getResources().getColor(R.color.colorWhite));
        icompanyTV.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        icompanyTV.setTextColor(getResources().getColor(R.color.colorGrey));
        iaccountTV.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        iaccountTV.setTextColor(getResources().getColor(R.color.colorGrey));
        iareaTV.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        iareaTV.setTextColor(getResources().getColor(R.color.colorGrey));

    }

    public void sessionData()
    {
        // On first run the company column defaults to visible. The other visibility keys stay null
        // and so show as unchecked.
        if(Config.getSharedPreferences(getApplicationContext(),"compvisible") == null)
        {
            Config.saveSharedPreferences(getApplicationContext(),"compvisible","Y");
        }

        // A null or any non-"Y" value unchecks the box.
        if(Config.getSharedPreferences(getApplicationContext(),"compvisible")!=null && Config.getSharedPreferences(getApplicationContext(),"compvisible").equalsIgnoreCase("Y"))
        {
            compvisibleCB.setChecked(true);
        }else
        {
            compvisibleCB.setChecked(false);
        }

        if(Config.getSharedPreferences(getApplicationContext(),"addressvisible")!=null && Config.getSharedPreferences(getApplicationContext(),"addressvisible").equalsIgnoreCase("Y"))
        {
            addressvisibleCB.setChecked(true);
        }else
        {
            addressvisibleCB.setChecked(false);
        }

        if(Config.getSharedPreferences(getApplicationContext(),"mobilevisible")!=null && Config.getSharedPreferences(getApplicationContext(),"mobilevisible").equalsIgnoreCase("Y"))
        {
            mobilevisibleCB.setChecked(true);
        }else
        {
            mobilevisibleCB.setChecked(false);
        }

        // Checking the box here fires its listener when the state changes, which also opens the
        // tab and loads its list.
        if(Config.getSharedPreferences(getApplicationContext(),"companywise")!=null && Config.getSharedPreferences(getApplicationContext(),"companywise").equalsIgnoreCase("Y"))
        {
            companywiseCB.setChecked(true);
            companyblock.setVisibility(View.VISIBLE);
        }else
        {
            companyblock.setVisibility(View.GONE);
            companywiseCB.setChecked(false);
        }

        if(Config.getSharedPreferences(getApplicationContext(),"areawise") != null && Config.getSharedPreferences(getApplicationContext(),"areawise").equalsIgnoreCase("Y"))
        {
            areawiseCB.setChecked(true);
            areablock.setVisibility(View.VISIBLE);
        }else
        {
            areablock.setVisibility(View.GONE);
            areawiseCB.setChecked(false);
        }

        if(Config.getSharedPreferences(getApplicationContext(),"salesmanwise") != null && Config.getSharedPreferences(getApplicationContext(),"salesmanwise").equalsIgnoreCase("Y"))
        {
            salesmanwiseCB.setChecked(true);
            salesmanblock.setVisibility(View.VISIBLE);
        }else
        {
            salesmanblock.setVisibility(View.GONE);
            salesmanwiseCB.setChecked(false);
        }

        // Restores the saved codes from a comma-separated string. StringTokenizer skips empty
        // tokens, so "" gives an empty list and "5,7" gives [5,7]; any token that is not an int
        // throws.
        if(Config.getArraySharedPreferences(getApplicationContext(), "tempcompanylist")!=null)
        {

            StringTokenizer st = new StringTokenizer(Config.getArraySharedPreferences(getApplicationContext(),"tempcompanylist"),",");
            ArrayList<Integer> list = new ArrayList<>();
            while(st.hasMoreTokens())
            {
                list.add(Integer.parseInt(st.nextToken()));
            }

            // Replaces the field with a new list object rather than filling the existing one.
            companylistTemp = list;

        }

        if(Config.getArraySharedPreferences(getApplicationContext(), "temparealist")!=null)
        {

            StringTokenizer st = new StringTokenizer(Config.getArraySharedPreferences(getApplicationContext(), "temparealist"), ",");
            ArrayList<Integer> list = new ArrayList<>();
            while(st.hasMoreTokens())
            {
                list.add(Integer.parseInt(st.nextToken()));
            }
            arealistTemp = list;
        }

        // A null value leaves the label as the layout set it; a stored "" shows the placeholder
        // that apply turns back into "".
        if(!(Config.getSharedPreferences(getApplicationContext(),"tempaccountlist")==null))
        {
            if(!Config.getSharedPreferences(getApplicationContext(),"tempaccountlist").equalsIgnoreCase(""))
            {
                accountSpinnerTV.setText(Config.getSharedPreferences(getApplicationContext(),"tempaccountlist"));
            }else {
                accountSpinnerTV.setText("Select Account");
            }
        }
        // Same restore rule as the account label, using "tempsalesmanlist" and the "Select
        // Salesman" placeholder.
        if(!(Config.getSharedPreferences(getApplicationContext(),"tempsalesmanlist")==null))
        {
            if(!Config.getSharedPreferences(getApplicationContext(),"tempsalesmanlist").equalsIgnoreCase(""))
            {
                salesSpinnerTV.setText(Config.getSharedPreferences(getApplicationContext(),"tempsalesmanlist"));
            }else {
                salesSpinnerTV.setText("Select Salesman");
            }
        }

    }

}

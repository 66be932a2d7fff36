/*
 * Builds a receivables report as two tables made in code. headertable holds the column titles and
 * a Grand Total row, and maintable holds each outstanding bill under salesman, area, account and
 * company headings, with subtotal rows between them. onCreate picks font sizes from screen density
 * and reads the client id and filter values from shared preferences. It then calls addHeader,
 * which creates and opens the shared Dal and reads the totals, and addAllRecord, which reopens it,
 * walks the bill cursor and closes it. That walk compares each row with the one before and, when a
 * value changes, calls getCompanySubTotal, getAccountTotal or getAreaTotal with sums it keeps in
 * local variables; landscape adds Bill Amt and Tot Recvd columns to every row type.
 */
package com.talvemex.omtech.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.talvemex.omtech.R;
import com.talvemex.omtech.model.Config;
import com.talvemex.omtech.model.Dal;

import java.math.BigDecimal;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Leaving happens by starting another activity: back and the toolbar arrow go home, filter opens
 * the filter screen, and a name search starts a new instance of this same report with a narrower
 * filter.
 */
public class OutstandingActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    ProgressBar progressBar;
    TextView retriveTV,openfilterTV;
    RelativeLayout content_page;
    /**
     * Row under construction, shared by every builder method; each one assigns a new TableRow here
     * before adding cells, so the value only matters between that assignment and the addView that
     * follows it.
     */
    TableRow tr;
    /**
     * Query results from Dal; curtot is opened and closed inside addHeader, curoutstanding inside
     * addAllRecord.
     */
    Cursor curoutstanding, curtot;
    /**
     * Null until addHeader creates it; addAllRecord replaces it and the search action reopens the
     * instance addAllRecord left closed, so neither may run before addHeader.
     */
    Dal dal;
    /**
     * Grand totals read from the database in addHeader, but getCompanySubTotal later overwrites
     * them with the last company subtotal.
     */
    double total_balance = 0,total_tot_received=0,total_bill_amount=0;
    /**
     * Shown instead of content_page when either query returns no rows; the delayed task in
     * onCreate checks its visibility before showing the report.
     */
    LinearLayout nodata_content;
    /**
     * headertable takes the column titles and the Grand Total row, maintable receives every
     * heading, bill line and total block; being separate tables, their columns line up only
     * through matching layout weights.
     */
    TableLayout headertable,maintable;
    SpinnerDialog spinnerDialog;
    /**
     * Filter values passed to both Dal queries; company and area come from
     * getArraySharedPreferences, account and salesman from plain string preferences, and a name
     * search empties all but the account.
     */
    String scompany_code="", sarea_code="", saccount_name="", ssalesman_name="";
    int sclient_id=0;
    /**
     * Currency formatter for the India locale, shared by every amount cell; it renders each
     * BigDecimal with the currency's two decimal places.
     */
    Format format = NumberFormat.getCurrencyInstance(new Locale("en", "in"));
    int flageSearchHome=1;
    /**
     * Account names offered in the search dialog; replaced by a fresh query each time search is
     * chosen.
     */
    ArrayList<String> acclist = new ArrayList<>();
    /**
     * Text sizes in scaled pixels, as TextView.setTextSize(float) takes them; onCreate may raise
     * them for denser screens before any table is built, and every row builder reads them.
     */
    int accountfont=11,contactdetailfont=9,billfont=11, areafont=12,salesmanfont=12,totalfont=10;

    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(getApplicationContext(), HomeActivity.class));
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outstanding);

        mToolbar = findViewById(R.id.toolbar);
        retriveTV = findViewById(R.id.retriveTV);
        openfilterTV = findViewById(R.id.openfilterTV);
        progressBar = findViewById(R.id.progressBar);
        content_page = findViewById(R.id.content_page);
        nodata_content = findViewById(R.id.nodata_content);
        headertable = findViewById(R.id.headertable);
        maintable = findViewById(R.id.maintable);

        // Font sizes depend on the screen density
        float ds = getResources().getDisplayMetrics().density;
        // The ldpi, mdpi and hdpi branches only log and keep the defaults from the field
        // declarations, while denser screens raise every size. For example a density of 2.75 falls
        // in the xxhdpi range, giving account names size 13 and bill lines size 12.
        if(ds == 0.75f) {
            // ldpi
            Log.e("Density","density:"+ds);
        }else if(ds >= 1.0f && ds < 1.5f) {
            // mdpi
            Log.e("Density","density:"+ds);

        }else if(ds == 1.5f) {
            // hdpi
            Log.e("Density","density:"+ds);

        }else if(ds > 1.5f && ds <= 2f) {
            // xhdpi
            accountfont=12;
            contactdetailfont=10;
            billfont=11;
            areafont=13;
            salesmanfont=13;
            totalfont=10;
            Log.e("Density","density:"+ds);

        }else if(ds > 2f && ds <= 3f) {
            // xxhdpi
            accountfont=13;
            contactdetailfont=11;
            billfont=12;
            areafont=14;
            salesmanfont=14;
            totalfont=11;
            Log.e("Density","density:"+ds);

        }else {
            // xxxhdpi
            accountfont=16;
            contactdetailfont=14;
            billfont=15;
            areafont=17;
            salesmanfont=17;
            totalfont=14;
            Log.e("Density","density:"+ds);

        }

        Intent intent = getIntent();
        // Every branch needs client_id stored as a decimal integer string, since Integer.parseInt
        // throws NumberFormatException otherwise. With the isnamefilter extra, which the search
        // dialog sets, only the account filter survives: company, area and salesman become empty
        // and the account name is read from the tempaccountlist preference the dialog has just
        // saved.
        if (intent != null) {
            if(intent.hasExtra("isnamefilter")) {
                sclient_id = Integer.parseInt(Config.getSharedPreferences(getApplicationContext(), "client_id"));
                scompany_code = "";
                sarea_code = "";
                saccount_name = Config.getSharedPreferences(getApplicationContext(), "tempaccountlist");
                ssalesman_name = "";
            }else {
                // Without that extra all four filter values come from the temp preferences, with
                // company and area read through the array helper.
                sclient_id = Integer.parseInt(Config.getSharedPreferences(getApplicationContext(), "client_id"));
                scompany_code = Config.getArraySharedPreferences(getApplicationContext(), "tempcompanylist");
                sarea_code = Config.getArraySharedPreferences(getApplicationContext(), "temparealist");
                saccount_name = Config.getSharedPreferences(getApplicationContext(), "tempaccountlist");
                ssalesman_name = Config.getSharedPreferences(getApplicationContext(), "tempsalesmanlist");
            }
        }else {
            sclient_id = Integer.parseInt(Config.getSharedPreferences(getApplicationContext(), "client_id"));
            scompany_code = Config.getArraySharedPreferences(getApplicationContext(), "tempcompanylist");
            sarea_code = Config.getArraySharedPreferences(getApplicationContext(), "temparealist");
            saccount_name = Config.getSharedPreferences(getApplicationContext(), "tempaccountlist");
            ssalesman_name = Config.getSharedPreferences(getApplicationContext(), "tempsalesmanlist");
        }

        // The two leading spaces put a gap between the logo set below and the title text.
        mToolbar.setTitle("  Receivable");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));
        mToolbar.setLogo(getResources().getDrawable(R.drawable.ic_outstanding_recv_icon));
        // The navigation arrow does the same as onBackPressed: finish, open HomeActivity, slide
        // left to right.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);

            }
        });


        // Until the delayed task below runs, only the progress bar and retrieving text show, while
        // the two tables are filled inside the hidden content_page.
        content_page.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        retriveTV.setVisibility(View.VISIBLE);
        // Order matters: addHeader creates and opens dal, and addAllRecord begins by closing that
        // same object, so calling addAllRecord first would dereference a null dal.
        addHeader();
        addAllRecord();
        // A 4-pixel theme-coloured bar is appended after every bill and total row, closing off
        // maintable.
        View seprateview = new View(getApplicationContext());
        seprateview.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 4));
        seprateview.setBackgroundColor(getResources().getColor(R.color.colorTheme));
        maintable.addView(seprateview);


        // The tables are already built by the time this is posted; after a fixed 3000 ms the
        // progress views are hidden, the report appears, and a toast names the rotation that gives
        // the other layout.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Either query sets nodata_content visible when it finds no rows; in that case
                // content_page stays hidden, otherwise it is shown.
                content_page.setVisibility(nodata_content.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                retriveTV.setVisibility(View.GONE);

                // Landscape rows carry the Bill Amt and Tot Recvd columns, so the landscape toast
                // points to portrait for the compact report and the portrait toast to landscape
                // for the full one.
                if (getApplicationContext().getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE) {
                    //code for landscape mode
                    Toast.makeText(getApplicationContext(), "Rotate screen to view compact report", Toast.LENGTH_LONG).show();

                } else {
                    //code for portrait mode
                    Toast.makeText(getApplicationContext(), "Rotate screen to view full report", Toast.LENGTH_LONG).show();
                }

            }
        }, 3000);

        // Opens the filter screen without finishing this report and without the from_ot extra that
        // the menu's filter action adds.
        openfilterTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), OutstandingFilterActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // filter_menu supplies the action_search and action_filter items handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.filter_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search) {
            // Loads the account names for the stored client each time search is chosen, then shows
            // them in a searchable dialog. addAllRecord closed dal, so it is opened again here.
            dal.openDB();
            // client_id is parsed again here, with the same integer-string precondition as in
            // onCreate.
            acclist = dal.getAccountData(Integer.parseInt(Config.getSharedPreferences(getApplicationContext(), "client_id")));
            dal.closeDB();
            spinnerDialog = new SpinnerDialog(OutstandingActivity.this, acclist, "Select or Search Account", OutstandingActivity.this);
            flageSearchHome = 4;

            // Picking an account saves it to tempaccountlist and starts a new OutstandingActivity
            // with isnamefilter set; that instance's onCreate reads the name back from the
            // preference, so the save has to happen before startActivity.
            spinnerDialog.bindOnSpinerListener(new OnSpinerItemClick() {
                @Override
                public void onClick(String s, int pos) {
                    Config.saveSharedPreferences(getApplicationContext(), "tempaccountlist", s);
                    Intent intent = new Intent(getApplicationContext(), OutstandingActivity.class);
                    intent.putExtra("isnamefilter","Y");
                    intent.putExtra("acountname",s);
                    startActivity(intent);
                }
            });
            spinnerDialog.showSpinerDialogHome();
        }
        if (id == R.id.action_filter) {
            // Unlike the filter text link, this path finishes the report first and passes from_ot
            // as Y to the filter screen.
            finish();
            Intent intent = new Intent(getApplicationContext(), OutstandingFilterActivity.class);
            intent.putExtra("from_ot","Y");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
        }
        // Both handled actions still fall through to the superclass, so the return value is
        // whatever AppCompatActivity reports for these ids.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the fixed header row and, when the totals query returns a row, a Grand Total row
     * beneath it, both in headertable. It also creates and opens dal, which addAllRecord later
     * closes and replaces, so it must run first. When the totals query is empty it hides
     * content_page and shows nodata_content.
     */
    void addHeader() {

        tr = new TableRow(this);

        TextView tvbillDate = new TextView(this);
        tvbillDate.setText("Bill Date");
        tvbillDate.setTextColor(getResources().getColor(R.color.colorWhite));
        // Each cell gets zero width and a layout weight, so a column's share is its weight over
        // the row's sum: portrait sums 16+8+18+18+18 = 78, giving Bill Date 16/78 of the width.
        // Bill rows in maintable use the same weights, which keeps the two tables aligned.
        tvbillDate.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 16));
        tvbillDate.setPadding(10, 10, 10, 10);
        tvbillDate.setTextSize(totalfont);
        tvbillDate.setBackgroundResource(R.drawable.table_title);
        tvbillDate.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        tr.addView(tvbillDate);

        TextView tvdueDays = new TextView(this);
        tvdueDays.setText("Due Days");
        tvdueDays.setTextColor(Color.WHITE);
        tvdueDays.setTextSize(totalfont);
        tvdueDays.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 8));
        tvdueDays.setPadding(10, 10, 10, 10);
        tvdueDays.setBackgroundResource(R.drawable.table_title);
        tvdueDays.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        tr.addView(tvdueDays);

        TextView tvbillNo = new TextView(this);
        tvbillNo.setText("Bill No");
        tvbillNo.setTextColor(Color.WHITE);
        tvbillNo.setTextSize(totalfont);
        tvbillNo.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 18));
        tvbillNo.setPadding(10, 10, 10, 10);
        tvbillNo.setBackgroundResource(R.drawable.table_title);
        tvbillNo.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        tr.addView(tvbillNo);


        // Landscape inserts Bill Amt and Tot Recvd between Bill No and Balance, raising the weight
        // sum to 114; bill rows and total rows make the same orientation test, so their cells line
        // up with these titles.
        if (getApplicationContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            //code for landscape mode
            TextView tvbillAmt = new TextView(this);
            tvbillAmt.setText("Bill Amt");
            tvbillAmt.setTextColor(Color.WHITE);
            tvbillAmt.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 18));
            tvbillAmt.setPadding(10, 10, 10, 10);
            tvbillAmt.setTextSize(totalfont);
            tvbillAmt.setBackgroundResource(R.drawable.table_title);
            tvbillAmt.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tr.addView(tvbillAmt);

            TextView tvrecAmt = new TextView(this);
            tvrecAmt.setText("Tot Recvd");
            tvrecAmt.setTextColor(Color.WHITE);
            tvrecAmt.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 18));
            tvrecAmt.setPadding(10, 10, 10, 10);
            tvrecAmt.setTextSize(totalfont);
            tvrecAmt.setBackgroundResource(R.drawable.table_title);
            tvrecAmt.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tr.addView(tvrecAmt);
        }

        TextView tvAmt = new TextView(this);
        tvAmt.setText("Balance");
        tvAmt.setTextColor(Color.WHITE);
        tvAmt.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT,18));
        tvAmt.setPadding(10, 10, 10, 10);
        tvAmt.setTextSize(totalfont);
        tvAmt.setBackgroundResource(R.drawable.table_title);
        tvAmt.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        tr.addView(tvAmt);

        TextView tvRunAmt = new TextView(this);
        tvRunAmt.setText("Running Balance");
        tvRunAmt.setTextColor(Color.WHITE);
        tvRunAmt.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 18));
        tvRunAmt.setPadding(10, 10, 10, 10);
        tvRunAmt.setTextSize(totalfont);
        tvRunAmt.setBackgroundResource(R.drawable.table_title);
        tvRunAmt.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        tr.addView(tvRunAmt);
        // The header row is in place before the database is touched, so it is present even when
        // the no-data view replaces the report.
        headertable.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
        dal = new Dal(this);
        dal.openDB();
        // Arguments go client, company, area, account, salesman; getOutstandingData in
        // addAllRecord takes area before company, so the two call shapes are not interchangeable.
        curtot = dal.getTotBillData(sclient_id,scompany_code,sarea_code,saccount_name,ssalesman_name);
        // Only the first row of curtot is read. A positive count with a failed moveToFirst adds no
        // Grand Total row and does not switch to the no-data view either.
        if (curtot.getCount() > 0) {
            if (curtot.moveToFirst()) {

                Log.e("INn", "TOT BAL :" + curtot.getString(curtot.getColumnIndex("total_balanc")));
                // Totals are read as doubles; as text the cursor would round them to six digits.
                total_balance = curtot.getDouble(curtot.getColumnIndex("total_balanc"));
                total_tot_received = curtot.getDouble(curtot.getColumnIndex("total_tot_received"));
                total_bill_amount = curtot.getDouble(curtot.getColumnIndex("total_bill_amount"));

                // The Grand Total label is weighted 45, close to the Bill Date, Due Days and Bill
                // No columns together (16+8+18 = 42 in header weights), followed by amount cells
                // weighted 20 each.
                tr = new TableRow(this);

                TextView tvgrandTT = new TextView(this);
                tvgrandTT.setText("Grand Total");
                tvgrandTT.setTextColor(getResources().getColor(R.color.colorTheme));
                if (getApplicationContext().getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE) {
                    //code for landscape mode

                    tvgrandTT.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 45));
                } else {
                    //code for portrait mode
                    tvgrandTT.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 45));
                }
                tvgrandTT.setPadding(20, 10, 10, 10);
                tvgrandTT.setTypeface(tvgrandTT.getTypeface(), Typeface.BOLD);
                tvgrandTT.setTextSize(totalfont);
                tvgrandTT.setTypeface(tvgrandTT.getTypeface(), Typeface.BOLD);
                tvgrandTT.setBackgroundResource(R.drawable.table_total);
                tvgrandTT.setGravity(Gravity.LEFT);
                tr.addView(tvgrandTT);

                // In landscape the bill and received totals come before the balance, matching the
                // two extra header columns.
                if (getApplicationContext().getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE) {
                    //code for landscape mode
                    TextView tvgrandTBA = new TextView(this);
                    // new BigDecimal(double) keeps the binary error; the currency format rounds it
                    // to two decimals for display.
                    tvgrandTBA.setText(format.format(new BigDecimal(total_bill_amount)));
                    if(total_bill_amount < 0){
                        tvgrandTBA.setTextColor(Color.RED);
                    }else{
                        tvgrandTBA.setTextColor(getResources().getColor(R.color.colorTheme));
                    }
                    tvgrandTBA.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 20));
                    tvgrandTBA.setPadding(10, 10, 10, 10);
                    tvgrandTBA.setTextSize(totalfont);

                    tvgrandTBA.setTypeface(tvgrandTT.getTypeface(), Typeface.BOLD);
                    tvgrandTBA.setBackgroundResource(R.drawable.table_total);
                    tvgrandTBA.setGravity(Gravity.RIGHT);
                    tr.addView(tvgrandTBA);

                    TextView tvgrandTTR = new TextView(this);
                    tvgrandTTR.setText(format.format(new BigDecimal(total_tot_received)));
                    if(total_tot_received < 0){
                        tvgrandTTR.setTextColor(Color.RED);
                    }else{
                        tvgrandTTR.setTextColor(getResources().getColor(R.color.colorTheme));
                    }
                    tvgrandTTR.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 20));
                    tvgrandTTR.setPadding(10, 10, 10, 10);
                    tvgrandTTR.setTextSize(totalfont);

                    tvgrandTTR.setTypeface(tvgrandTT.getTypeface(), Typeface.BOLD);
                    tvgrandTTR.setBackgroundResource(R.drawable.table_total);
                    tvgrandTTR.setGravity(Gravity.RIGHT);
                    tr.addView(tvgrandTTR);
                }

                TextView tvgrandTB = new TextView(this);
                // The balance grand total appears in both orientations and turns red when
                // negative, like every amount cell in the report.
                tvgrandTB.setText(format.format(new BigDecimal(total_balance)));
                if(total_balance < 0){
                    tvgrandTB.setTextColor(Color.RED);
                }else{
                    tvgrandTB.setTextColor(getResources().getColor(R.color.colorTheme));
                }
                tvgrandTB.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 20));
                tvgrandTB.setPadding(10, 10, 10, 10);
                tvgrandTB.setTextSize(totalfont);

                tvgrandTB.setTypeface(tvgrandTT.getTypeface(), Typeface.BOLD);
                tvgrandTB.setBackgroundResource(R.drawable.table_total);
                tvgrandTB.setGravity(Gravity.RIGHT);
                tr.addView(tvgrandTB);

                // This cell has no text; it takes the balance colour and the table_total
                // background so the row reaches across the Running Balance column.
                TextView tvgrandTRB = new TextView(this);
                if(total_balance < 0){
                    tvgrandTRB.setTextColor(Color.RED);
                }else{
                    tvgrandTRB.setTextColor(getResources().getColor(R.color.colorTheme));
                }
                tvgrandTRB.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 20));
                tvgrandTRB.setPadding(10, 10, 10, 10);
                tvgrandTRB.setTextSize(totalfont);
                tvgrandTRB.setTypeface(tvgrandTT.getTypeface(), Typeface.BOLD);
                tvgrandTRB.setBackgroundResource(R.drawable.table_total);
                tvgrandTRB.setGravity(Gravity.RIGHT);
                tr.addView(tvgrandTRB);

                headertable.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));


            }
        } else {
            // With no totals row the page switches to the no-data view, and the delayed task in
            // onCreate then leaves content_page hidden.
            Log.e("IN", "Else Cursor Conditon");
            content_page.setVisibility(View.GONE);
            nodata_content.setVisibility(View.VISIBLE);
        }
        // curtot is closed in both branches, but dal stays open for addAllRecord, which closes it
        // itself.
        curtot.close();
    }

    /**
     * Walks curoutstanding once, emitting rows as values change between consecutive rows: a
     * salesman heading, then at each new account the previous account's totals, an area heading,
     * the account name and contact rows, then a heading at each new company and one line per new
     * bill number. Groups appear once only when rows arrive grouped. Trace: account A with bills 1
     * and 2 under company X and bill 3 under Y, then account B: row 3 prints X's subtotal, row 4
     * prints A's total over all three bills.
     */
    void addAllRecord() {
        // Closes the connection addHeader opened and makes a fresh Dal for the bill query; the one
        // closed at the end of this method is the instance the search action later reopens.
        dal.closeDB();
        dal = new Dal(this);
        dal.openDB();
        // Argument order here is client, area, company, account, salesman.
        curoutstanding = dal.getOutstandingData(sclient_id,sarea_code,scompany_code,saccount_name,ssalesman_name);
        if (curoutstanding.getCount() > 0) {
            // Counts bill lines drawn for the current company; a company subtotal is printed only
            // when it exceeds 1, so a company with a single bill line gets no subtotal row.
            int ccompno = 1;
            // Empty previous values make the first row differ from them, so it opens every
            // heading; a first row whose field is itself empty text matches and skips that
            // heading.
            String prvcomp = "", prvaccname = "", prvbillno = "",prvArea="",prvsalesman="";
            // Totals per company (ca), per account (s) and per area (ar), plus the running balance
            double totcabilamt = 0, totcarecamt = 0, totcarunbal = 0
                    , totsbilamt = 0, totsrecamt = 0, totsrunbal = 0, totarbilamt = 0, totarrecamt = 0, totarrunbal = 0, totcballamt = 0;
            // Stays 1 until the first row is processed and grows by one per row, so recrow != 1
            // means a previous row exists whose totals may be due.
            int recrow=1;
            // moveToNext from the cursor's starting position visits every row, beginning with the
            // first.
            while (curoutstanding.moveToNext()) {
                String accname = curoutstanding.getString(curoutstanding.getColumnIndex("account_name"));
                String conper = curoutstanding.getString(curoutstanding.getColumnIndex("contact_person"));
                String add = curoutstanding.getString(curoutstanding.getColumnIndex("address"));
                String mob = curoutstanding.getString(curoutstanding.getColumnIndex("mobileno"));
                String salesname = curoutstanding.getString(curoutstanding.getColumnIndex("salesman_name"));
                // The salesman heading goes into maintable, above that salesman's bills.
                if(!salesname.equalsIgnoreCase(prvsalesman)){
                    if(Config.getSharedPreferences(getApplicationContext(),"salesmanwise").equalsIgnoreCase("Y")) {
                        tr = new TableRow(this);
                        TextView tvsname = new TextView(this);
                        tvsname.setText("Salesman: "+salesname);
                        tvsname.setTextColor(getResources().getColor(R.color.colorRed));
                        tvsname.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 100));
                        tvsname.setPadding(10, 2, 10, 2);
                        tvsname.setTypeface(tvsname.getTypeface(), Typeface.BOLD);
                        tvsname.setGravity(Gravity.LEFT);
                        tvsname.setTextSize(salesmanfont);
                        tr.addView(tvsname);
                        maintable.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

                    }
                }

                String areaname= curoutstanding.getString(curoutstanding.getColumnIndex("area_name"));
                // Account change: close the previous account's groups first, then start the new
                // account.
                if (!accname.equalsIgnoreCase(prvaccname)) {
                    // Skipped on the first row, which has no previous account. When the previous
                    // company drew more than one bill line and compvisible is Y, its subtotal goes
                    // before the account total; otherwise only the account total is printed.
                    if(recrow!=1) {
                        if(ccompno>1){
                            if(Config.getSharedPreferences(getApplicationContext(),"compvisible").equalsIgnoreCase("Y")){
                                getCompanySubTotal(totcabilamt, totcarecamt, totcarunbal);
                            }

                            getAccountTotal(totsbilamt, totsrecamt, totsrunbal);
                        }else{
                            getAccountTotal(totsbilamt, totsrecamt, totsrunbal);
                        }

                    }

                    // Area changes are only examined here, at an account change, so a new area
                    // under an unchanged account name gets no heading or area total. The previous
                    // area's total follows the account total and precedes the new heading, and the
                    // area sums restart at zero after it.
                    if(Config.getSharedPreferences(getApplicationContext(),"areawise").equalsIgnoreCase("Y")) {
                        if(!areaname.equalsIgnoreCase(prvArea)){
                            if(recrow!=1) {
                                getAreaTotal(totarbilamt, totarrecamt, totarrunbal);
                            }
                            tr = new TableRow(this);
                            TextView tvareaName = new TextView(this);
                            tvareaName.setText("Area: "+areaname);
                            tvareaName.setTextColor(getResources().getColor(R.color.colorDarkGreen));
                            tvareaName.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 100));
                            tvareaName.setPadding(10, 2, 10, 2);
                            tvareaName.setTypeface(tvareaName.getTypeface(), Typeface.BOLD);
                            tvareaName.setGravity(Gravity.LEFT);
                            tvareaName.setTextSize(areafont);
                            tr.addView(tvareaName);
                            maintable.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
                            totarbilamt = 0;
                            totarrecamt = 0;
                            totarrunbal = 0;
                        }
                    }
                    // Account name row, with the contact person in brackets when one is given:
                    // account N with contact C shows as N (C), and an empty contact shows N alone.
                    tr = new TableRow(this);
                    TextView tvaccname = new TextView(this);

                    if(conper.equalsIgnoreCase("")){
                        tvaccname.setText(accname);
                    }else{
                        tvaccname.setText(accname +" (" + conper+")");
                    }

                    tvaccname.setTextColor(Color.BLACK);
                    tvaccname.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 100));
                    tvaccname.setPadding(10, 2, 10, 2);
                    tvaccname.setTypeface(tvaccname.getTypeface(), Typeface.BOLD);
                    tvaccname.setGravity(Gravity.LEFT);
                    tvaccname.setTextSize(accountfont);
                    tr.addView(tvaccname);
                    maintable.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

                    // The address row is added only when addressvisible is Y and the trimmed
                    // address is not empty.
                    if(Config.getSharedPreferences(getApplicationContext(),"addressvisible").equalsIgnoreCase("Y")) {
                        add=add.trim();
                        if(!add.equalsIgnoreCase("")) {
                            tr = new TableRow(this);
                            final TextView  addressTV = new TextView(this);
                            addressTV.setText(Html.fromHtml("<u>" + add + "</u>"));
                            addressTV.setTextColor(Color.GRAY);
                            addressTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_location, 0, 0, 0);
                            addressTV.setCompoundDrawablePadding(10);
                            addressTV.setTextSize(contactdetailfont);

                            addressTV.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                            addressTV.setPadding(10, 2, 10, 2);
                            addressTV.setGravity(Gravity.LEFT);
                            tr.addView(addressTV);
                            maintable.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
                            // The listener reads the text back from the view; since fromHtml
                            // returns styled text, toString gives the address without the
                            // underline markup, and it becomes the google.navigation query.
                            addressTV.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Open navigation to the address in Google Maps
                                    Uri gmmIntentUri = Uri.parse("google.navigation:q=" + addressTV.getText().toString());
                                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                    mapIntent.setPackage("com.google.android.apps.maps");
                                    startActivity(mapIntent);

                                }
                            });
                        }
                    }

                    // Each comma-separated part of mobileno gets its own tappable row when
                    // mobilevisible is Y: a value "a,b" makes two rows, each dialling only its own
                    // part, and an empty value adds none.
                    if(Config.getSharedPreferences(getApplicationContext(),"mobilevisible").equalsIgnoreCase("Y")) {
                        if(!mob.equalsIgnoreCase("")) {
                            List<String> mobileList = Arrays.asList(mob.split(","));

                            for (final String mobl : mobileList) {
                                tr = new TableRow(this);
                                final TextView tvMobile = new TextView(this);
                                tvMobile.setText(Html.fromHtml("<u>" + mobl + "</u>"));
                                tvMobile.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_call, 0, 0, 0);
                                tvMobile.setCompoundDrawablePadding(10);
                                tvMobile.setTextColor(Color.GRAY);
                                tvMobile.setTextSize(contactdetailfont);
                                tvMobile.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                                tvMobile.setPadding(10, 2, 10, 2);
                                tvMobile.setGravity(Gravity.LEFT);
                                tr.addView(tvMobile);
                                maintable.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

                                tvMobile.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                                        // The tel: URI is built from this row's text, so each row
                                        // dials the single number it shows.
                                        dialIntent.setData(Uri.parse("tel:" + tvMobile.getText().toString()));

                                        // The dialer is only opened when the call permission is granted
                                        if (ActivityCompat.checkSelfPermission(OutstandingActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                            return;
                                        }
                                        startActivity(dialIntent);

                                    }
                                });
                            }
                        }
                    }



                    // Setting prvcomp to empty forces the company block below to run for the new
                    // account's first row, printing its company heading and resetting the running
                    // balance and prvbillno. ccompno is zeroed first so that block prints no
                    // second subtotal for the account just closed.
                    ccompno = 0;
                    totsbilamt = 0;
                    totsrecamt = 0;
                    totsrunbal = 0;
                    totcabilamt = 0;
                    totcarecamt = 0;
                    totcarunbal = 0;
                    prvcomp = "";
                }
                String comp_name = curoutstanding.getString(curoutstanding.getColumnIndex("company_name"));
                // A company change within the same account: the previous company's subtotal
                // appears here when it drew more than one line. Right after an account change
                // ccompno is already 0, so this check adds nothing.
                if (!comp_name.equalsIgnoreCase(prvcomp)) {
                    if(recrow!=1){
                        if(ccompno>1){
                            if(Config.getSharedPreferences(getApplicationContext(),"compvisible").equalsIgnoreCase("Y")){
                                getCompanySubTotal(totcabilamt, totcarecamt, totcarunbal);
                            }
                        }
                    }
                    // The company heading needs compvisible to be Y, but the company sums and
                    // counters below reset whether or not it is shown.
                    if(Config.getSharedPreferences(getApplicationContext(),"compvisible").equalsIgnoreCase("Y")) {
                        tr = new TableRow(this);
                        TextView tvcompName2 = new TextView(this);
                        tvcompName2.setText("^ " + comp_name);
                        tvcompName2.setTextColor(getResources().getColor(R.color.colorThemeLight));
                        tvcompName2.setTextSize(billfont);
                        tvcompName2.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 100));
                        tvcompName2.setPadding(20, 2, 10, 2);
                        tvcompName2.setTypeface(tvcompName2.getTypeface(), Typeface.BOLD);
                        tvcompName2.setGravity(Gravity.LEFT);
                        tr.addView(tvcompName2);
                        maintable.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
                    }
                    totcabilamt = 0;
                    totcarecamt = 0;
                    totcarunbal = 0;
                    // Running balance and the repeated-bill check restart for each company.
                    totcballamt = 0;
                    prvbillno = "";
                    ccompno = 0;
                }
                String billno = curoutstanding.getString(curoutstanding.getColumnIndex("bill_no"));
                String billdate = curoutstanding.getString(curoutstanding.getColumnIndex("bill_date"));
                String duedate = curoutstanding.getString(curoutstanding.getColumnIndex("due_date"));
                String duedays = curoutstanding.getString(curoutstanding.getColumnIndex("due_days"));
                // Amounts are read as doubles and turned into text with String.valueOf: 1500.5
                // becomes "1500.5", and 1.0E7 stays in exponent form, which BigDecimal(String) and
                // Double.parseDouble both accept.
                String bill_amt = String.valueOf(curoutstanding.getDouble(curoutstanding.getColumnIndex("bill_amount")));
                String rec_amt = String.valueOf(curoutstanding.getDouble(curoutstanding.getColumnIndex("tot_received")));
                String bill_bal_amt = String.valueOf(curoutstanding.getDouble(curoutstanding.getColumnIndex("balance")));
                // Consecutive rows of a company with the same bill number draw one line, but the
                // sums below still add every row, so totals can exceed the sum of the visible lines.
                if(!billno.equalsIgnoreCase(prvbillno)){
                    // Sum of the balances of bill lines drawn so far in this company, shown as the
                    // Running Balance; balances 100 and -30 show running values 100 and then 70.
                    totcballamt += Double.parseDouble(bill_bal_amt);
                    // bill_date is parsed as yyyy-MM-dd and shown as dd-MM-yyyy; a parse failure
                    // only prints the stack trace.
                    Date datee = null;
                    try {
                        datee = new SimpleDateFormat("yyyy-MM-dd").parse(billdate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    String datenew = new SimpleDateFormat("dd-MM-yyyy").format(datee);

                    tr = new TableRow(this);
                    TextView tvBillDate = new TextView(this);
                    tvBillDate.setText(datenew);
                    tvBillDate.setTextColor(Color.BLACK);
                    tvBillDate.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 16));
                    tvBillDate.setPadding(10, 7, 10, 7);
                    tvBillDate.setTextSize(billfont);

                    tvBillDate.setBackgroundResource(R.drawable.table_left_right_border);
                    tvBillDate.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    tr.addView(tvBillDate);

                    TextView tvduedays = new TextView(this);
                    tvduedays.setText(duedays);
                    tvduedays.setTextColor(Color.BLACK);
                    tvduedays.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 8));
                    tvduedays.setPadding(10, 7, 10, 7);
                    tvduedays.setTextSize(billfont);

                    tvduedays.setBackgroundResource(R.drawable.table_left_right_border);
                    tvduedays.setGravity(Gravity.RIGHT);
                    tr.addView(tvduedays);

                    TextView tvBillNo = new TextView(this);
                    tvBillNo.setText(billno);
                    tvBillNo.setTextColor(Color.BLACK);
                    tvBillNo.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 18));
                    tvBillNo.setPadding(10, 7, 10, 7);
                    tvBillNo.setTextSize(billfont);

                    tvBillNo.setBackgroundResource(R.drawable.table_left_right_border);
                    tvBillNo.setGravity(Gravity.RIGHT);
                    tr.addView(tvBillNo);

                    // Bill and received amount cells exist only in landscape, mirroring the
                    // header's extra columns.
                    if (getApplicationContext().getResources().getConfiguration().orientation
                            == Configuration.ORIENTATION_LANDSCAPE) {
                        //code for landscape mode

                        TextView tvBill_amt = new TextView(this);
                        // The amounts are the cursor's doubles as text, so new BigDecimal(String)
                        // keeps all their digits.
                        tvBill_amt.setText(format.format(new BigDecimal(bill_amt)));
                        // Float.parseFloat serves only the sign test that turns negative amounts
                        // red; the displayed value comes from the BigDecimal above.
                        if(Float.parseFloat(bill_amt) < 0){
                            tvBill_amt.setTextColor(Color.RED);
                        }else{
                            tvBill_amt.setTextColor(Color.BLACK);
                        }
                        tvBill_amt.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 18));
                        tvBill_amt.setPadding(10, 7, 10, 7);
                        tvBill_amt.setTextSize(billfont);

                        tvBill_amt.setBackgroundResource(R.drawable.table_left_right_border);
                        tvBill_amt.setGravity(Gravity.RIGHT);
                        tr.addView(tvBill_amt);

                        TextView tvRec_amt = new TextView(this);
                        tvRec_amt.setText(format.format(new BigDecimal(rec_amt)));
                        if(Float.parseFloat(rec_amt) < 0){
                            tvRec_amt.setTextColor(Color.RED);
                        }else{
                            tvRec_amt.setTextColor(Color.BLACK);
                        }
                        tvRec_amt.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 18));
                        tvRec_amt.setPadding(10, 7, 10, 7);
                        tvRec_amt.setBackgroundResource(R.drawable.table_left_right_border);
                        tvRec_amt.setTextSize(billfont);

                        tvRec_amt.setGravity(Gravity.RIGHT);
                        tr.addView(tvRec_amt);

                    }

                    TextView tvtot_ballAmt = new TextView(this);
                    tvtot_ballAmt.setText(format.format(new BigDecimal(bill_bal_amt)));
                    tvtot_ballAmt.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 18));
                    tvtot_ballAmt.setPadding(10, 7, 10, 7);
                    if(Float.parseFloat(bill_bal_amt) < 0){
                        tvtot_ballAmt.setTextColor(Color.RED);
                    }else{
                        tvtot_ballAmt.setTextColor(Color.BLACK);
                    }
                    tvtot_ballAmt.setTextSize(billfont);

                    tvtot_ballAmt.setGravity(Gravity.RIGHT);
                    tvtot_ballAmt.setBackgroundResource(R.drawable.table_left_right_border);
                    tr.addView(tvtot_ballAmt);

                    TextView tvRunning_bal = new TextView(this);
                    tvRunning_bal.setText(format.format(new BigDecimal(totcballamt)));
                    tvRunning_bal.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 18));
                    tvRunning_bal.setPadding(10, 7, 10, 7);
                    if(totcballamt < 0){
                        tvRunning_bal.setTextColor(Color.RED);
                    }else{
                        tvRunning_bal.setTextColor(Color.BLACK);
                    }
                    tvRunning_bal.setTextSize(billfont);

                    tvRunning_bal.setGravity(Gravity.RIGHT);
                    tvRunning_bal.setBackgroundResource(R.drawable.table_left_right_border);
                    tr.addView(tvRunning_bal);

                    maintable.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
                    // Counts lines drawn, not rows read, so a bill number repeated on consecutive
                    // rows raises it once.
                    ccompno++;
                }
                // Updated for every row, so a bill number repeated on any number of consecutive
                // rows stays merged into one line.
                prvbillno = billno;
                // Every row adds to all three sum levels, company, account and area, including
                // rows merged into an earlier line.
                totcabilamt += Double.parseDouble(bill_amt);
                totcarecamt += Double.parseDouble(rec_amt);
                totcarunbal += Double.parseDouble(bill_bal_amt);

                totsbilamt += Double.parseDouble(bill_amt);
                totsrecamt += Double.parseDouble(rec_amt);
                totsrunbal += Double.parseDouble(bill_bal_amt);

                // Area sums grow even when areawise is not Y; they are shown and reset only in
                // areawise mode.
                totarbilamt += Double.parseDouble(bill_amt);
                totarrecamt += Double.parseDouble(rec_amt);
                totarrunbal += Double.parseDouble(bill_bal_amt);
                recrow++;
                // The previous values are updated last, after every comparison for this row has
                // used the old ones.
                prvcomp = comp_name;
                prvaccname = accname;
                prvArea=areaname;
                prvsalesman=salesname;
            }
            // After the last row, the open groups close in the same order as at an account change:
            // company subtotal (more than one line and compvisible Y), account total, then area
            // total when areawise is Y. The loop has run at least once here, so recrow is above 1
            // and both checks hold.
            if(recrow!=1) {

                if (ccompno>1) {
                    if(Config.getSharedPreferences(getApplicationContext(),"compvisible").equalsIgnoreCase("Y")){
                        getCompanySubTotal(totcabilamt, totcarecamt, totcarunbal);
                    }
                }


                if (recrow > 1) {
                    getAccountTotal(totsbilamt, totsrecamt, totsrunbal);
                    if (Config.getSharedPreferences(getApplicationContext(), "areawise").equalsIgnoreCase("Y")) {
                        getAreaTotal(totarbilamt, totarrecamt, totarrunbal);
                    }
                }
            }



        }else{
            // No bill rows: the no-data view replaces the report, even if addHeader found totals.
            content_page.setVisibility(View.GONE);
            nodata_content.setVisibility(View.VISIBLE);
        }
        // Both the cursor and dal are closed here; the search action must reopen dal before
        // querying.
        curoutstanding.close();
        dal.closeDB();

    }
    /**
     * Appends a dark-green area total block: a 2-pixel green line, the Total Area Receivable row,
     * another green line and a white 2-pixel spacer. The amounts are the area sums addAllRecord
     * passes; bill and received cells exist only in landscape, and a negative amount turns red.
     */
    void getAreaTotal(double billAmount,double receivedAmount,double balanceAmount){
        View seprateview2 = new View(this);
        seprateview2.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 2));
        seprateview2.setBackgroundColor(getResources().getColor(R.color.colorDarkGreen));
        maintable.addView(seprateview2);
        tr = new TableRow(this);
        TextView tvtotcbTitile = new TextView(this);
        tvtotcbTitile.setText("Total Area Receivable");
        tvtotcbTitile.setTypeface(tvtotcbTitile.getTypeface(), Typeface.BOLD);
        tvtotcbTitile.setTextColor(getResources().getColor(R.color.colorDarkGreen));
        if (getApplicationContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            //code for landscape mode

            tvtotcbTitile.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 45));
        } else {
            //code for portrait mode
            tvtotcbTitile.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 45));
        }

        tvtotcbTitile.setPadding(20, 10, 10, 10);
        tvtotcbTitile.setTextSize(totalfont);

        tvtotcbTitile.setBackgroundResource(R.drawable.table_area_tot);
        tvtotcbTitile.setGravity(Gravity.LEFT);
        tr.addView(tvtotcbTitile);

        // Landscape adds the bill and received sums so the block lines up with the header's extra
        // columns.
        if (getApplicationContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            //code for landscape mode
            TextView tvtot_bill_bill_amount = new TextView(this);
            if(billAmount < 0){
                tvtot_bill_bill_amount.setTextColor(Color.RED);
            }else{
                tvtot_bill_bill_amount.setTextColor(getResources().getColor(R.color.colorDarkGreen));
            }
            tvtot_bill_bill_amount.setText(format.format(new BigDecimal(billAmount)));
            tvtot_bill_bill_amount.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 20));
            tvtot_bill_bill_amount.setPadding(10, 10, 10, 10);
            tvtot_bill_bill_amount.setTextSize(totalfont);

            tvtot_bill_bill_amount.setTypeface(tvtotcbTitile.getTypeface(), Typeface.BOLD);
            tvtot_bill_bill_amount.setBackgroundResource(R.drawable.table_area_tot);
            tvtot_bill_bill_amount.setGravity(Gravity.RIGHT);
            tr.addView(tvtot_bill_bill_amount);

            TextView tvtot_tot_received = new TextView(this);
            if(receivedAmount < 0){
                tvtot_tot_received.setTextColor(Color.RED);
            }else{
                tvtot_tot_received.setTextColor(getResources().getColor(R.color.colorDarkGreen));
            }
            tvtot_tot_received.setText(format.format(new BigDecimal(receivedAmount)));
            tvtot_tot_received.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 20));
            tvtot_tot_received.setPadding(10, 10, 10, 10);
            tvtot_tot_received.setTextSize(totalfont);

            tvtot_tot_received.setTypeface(tvtotcbTitile.getTypeface(), Typeface.BOLD);
            tvtot_tot_received.setBackgroundResource(R.drawable.table_area_tot);
            tvtot_tot_received.setGravity(Gravity.RIGHT);
            tr.addView(tvtot_tot_received);
        }

        TextView tvtot_ballAmtc = new TextView(this);
        if(balanceAmount < 0){
            tvtot_ballAmtc.setTextColor(Color.RED);
        }else{
            tvtot_ballAmtc.setTextColor(getResources().getColor(R.color.colorDarkGreen));
        }
        tvtot_ballAmtc.setText(format.format(new BigDecimal(balanceAmount)));
        tvtot_ballAmtc.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 20));
        tvtot_ballAmtc.setPadding(10, 10, 10, 10);
        tvtot_ballAmtc.setTextSize(totalfont);

        tvtot_ballAmtc.setTypeface(tvtotcbTitile.getTypeface(), Typeface.BOLD);
        tvtot_ballAmtc.setBackgroundResource(R.drawable.table_area_tot);
        tvtot_ballAmtc.setGravity(Gravity.RIGHT);
        tr.addView(tvtot_ballAmtc);

        // The last cell has no text; it carries the area background across the Running Balance
        // column.
        TextView tvrunning_ballAmtc = new TextView(this);
        if(billAmount < 0){
            tvrunning_ballAmtc.setTextColor(Color.RED);
        }else{
            tvrunning_ballAmtc.setTextColor(getResources().getColor(R.color.colorDarkGreen));
        }
        tvrunning_ballAmtc.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 20));
        tvrunning_ballAmtc.setPadding(10, 10, 10, 10);
        tvrunning_ballAmtc.setTextSize(totalfont);

        tvrunning_ballAmtc.setTypeface(tvtotcbTitile.getTypeface(), Typeface.BOLD);
        tvrunning_ballAmtc.setBackgroundResource(R.drawable.table_area_tot);
        tvrunning_ballAmtc.setGravity(Gravity.RIGHT);
        tr.addView(tvrunning_ballAmtc);

        maintable.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

        // The closing green line and white spacer separate this block from the next heading or
        // account.
        View seprateview3 = new View(this);
        seprateview3.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 2));
        seprateview3.setBackgroundColor(getResources().getColor(R.color.colorDarkGreen));
        maintable.addView(seprateview3);

        View seprateview4 = new View(this);
        seprateview4.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 2));
        seprateview4.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        maintable.addView(seprateview4);


    }

    /**
     * Account total block, laid out like the area block but in theme colours and labelled Total
     * Receivable. It gets the account sums, which cover every row of the account, including rows
     * merged under a repeated bill number.
     */
    void getAccountTotal(double billAmount,double receivedAmount,double balanceAmount){

        View seprateview2 = new View(this);
        seprateview2.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 2));
        seprateview2.setBackgroundColor(getResources().getColor(R.color.colorThemeLight));
        maintable.addView(seprateview2);
        tr = new TableRow(this);
        TextView tvtotcTitile = new TextView(this);
        tvtotcTitile.setText("Total Receivable");
        tvtotcTitile.setTypeface(tvtotcTitile.getTypeface(), Typeface.BOLD);
        tvtotcTitile.setTextColor(getResources().getColor(R.color.colorTheme));
        if (getApplicationContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            //code for landscape mode

            tvtotcTitile.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 45));
        } else {
            //code for portrait mode
            tvtotcTitile.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 45));
        }


        tvtotcTitile.setPadding(20, 10, 10, 10);
        tvtotcTitile.setTextSize(totalfont);

        tvtotcTitile.setBackgroundResource(R.drawable.table_top_bottom_border_company_tot);
        tvtotcTitile.setGravity(Gravity.LEFT);
        tr.addView(tvtotcTitile);

        // Landscape adds the account's bill and received sums ahead of the balance.
        if (getApplicationContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            //code for landscape mode
            TextView tvtotc_bill_bill_amount = new TextView(this);
            if(billAmount < 0){
                tvtotc_bill_bill_amount.setTextColor(Color.RED);
            }else{
                tvtotc_bill_bill_amount.setTextColor(getResources().getColor(R.color.colorTheme));
            }
            tvtotc_bill_bill_amount.setText(format.format(new BigDecimal(billAmount)));
            tvtotc_bill_bill_amount.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 20));
            tvtotc_bill_bill_amount.setPadding(10, 10, 10, 10);
            tvtotc_bill_bill_amount.setTextSize(totalfont);

            tvtotc_bill_bill_amount.setTypeface(tvtotcTitile.getTypeface(), Typeface.BOLD);
            tvtotc_bill_bill_amount.setBackgroundResource(R.drawable.table_top_bottom_border_company_tot);
            tvtotc_bill_bill_amount.setGravity(Gravity.RIGHT);
            tr.addView(tvtotc_bill_bill_amount);

            TextView tvtotc_tot_received = new TextView(this);
            if(receivedAmount < 0){
                tvtotc_tot_received.setTextColor(Color.RED);
            }else{
                tvtotc_tot_received.setTextColor(getResources().getColor(R.color.colorTheme));
            }
            tvtotc_tot_received.setText(format.format(new BigDecimal(receivedAmount)));
            tvtotc_tot_received.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 20));
            tvtotc_tot_received.setPadding(10, 10, 10, 10);
            tvtotc_tot_received.setTextSize(totalfont);

            tvtotc_tot_received.setTypeface(tvtotcTitile.getTypeface(), Typeface.BOLD);
            tvtotc_tot_received.setBackgroundResource(R.drawable.table_top_bottom_border_company_tot);
            tvtotc_tot_received.setGravity(Gravity.RIGHT);
            tr.addView(tvtotc_tot_received);
        }


        TextView tvtot_ballAmtcb = new TextView(this);
        if(balanceAmount < 0){
            tvtot_ballAmtcb.setTextColor(Color.RED);
        }else{
            tvtot_ballAmtcb.setTextColor(getResources().getColor(R.color.colorTheme));
        }

        tvtot_ballAmtcb.setText(format.format(new BigDecimal(balanceAmount)));
        tvtot_ballAmtcb.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 20));
        tvtot_ballAmtcb.setPadding(10, 10, 10, 10);
        tvtot_ballAmtcb.setTextSize(totalfont);

        tvtot_ballAmtcb.setTypeface(tvtotcTitile.getTypeface(), Typeface.BOLD);
        tvtot_ballAmtcb.setBackgroundResource(R.drawable.table_top_bottom_border_company_tot);
        tvtot_ballAmtcb.setGravity(Gravity.RIGHT);
        tr.addView(tvtot_ballAmtcb);

        // This cell has no text; it fills the Running Balance column with the account total's
        // background and colour.
        TextView tvrunning_ballAmtcb = new TextView(this);
        if(balanceAmount < 0){
            tvrunning_ballAmtcb.setTextColor(Color.RED);
        }else{
            tvrunning_ballAmtcb.setTextColor(getResources().getColor(R.color.colorTheme));
        }
        tvrunning_ballAmtcb.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 20));
        tvrunning_ballAmtcb.setPadding(10, 10, 10, 10);
        tvrunning_ballAmtcb.setTextSize(totalfont);

        tvrunning_ballAmtcb.setTypeface(tvtotcTitile.getTypeface(), Typeface.BOLD);
        tvrunning_ballAmtcb.setBackgroundResource(R.drawable.table_top_bottom_border_company_tot);
        tvrunning_ballAmtcb.setGravity(Gravity.RIGHT);
        tr.addView(tvrunning_ballAmtcb);

        maintable.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

        View seprateview3 = new View(this);
        seprateview3.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 2));
        seprateview3.setBackgroundColor(getResources().getColor(R.color.colorThemeLight));
        maintable.addView(seprateview3);

        View seprateview4 = new View(this);
        seprateview4.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 2));
        seprateview4.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        maintable.addView(seprateview4);
    }
    /**
     * Company subtotal block: a light-theme 2-pixel line, the ^ Sub Total row, and a white 2-pixel
     * spacer. addAllRecord calls it only when compvisible is Y and the company drew more than one
     * bill line, passing that company's sums.
     */
    void getCompanySubTotal(double billAmount,double receivedAmount,double balanceAmount){
        total_balance = balanceAmount;
        total_tot_received = receivedAmount;
        total_bill_amount = billAmount;
        View seprateview = new View(this);
        seprateview.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 2));
        seprateview.setBackgroundColor(getResources().getColor(R.color.colorThemeLight));
        maintable.addView(seprateview);
        tr = new TableRow(this);


        TextView tvtotcTitile = new TextView(this);
        // The caret matches the "^ " prefix of the company heading that this subtotal closes.
        tvtotcTitile.setText("^ Sub Total");
        tvtotcTitile.setTypeface(tvtotcTitile.getTypeface(), Typeface.BOLD);
        tvtotcTitile.setTextColor(getResources().getColor(R.color.colorThemeLight));

        if (getApplicationContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            //code for landscape mode
            tvtotcTitile.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 45));

        } else {
            //code for portrait mode
            tvtotcTitile.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 45));
        }
        tvtotcTitile.setPadding(20, 10, 10, 10);
        tvtotcTitile.setTextSize(totalfont);

        tvtotcTitile.setBackgroundResource(R.drawable.table_top_bottom_border_bill_tot);
        tvtotcTitile.setGravity(Gravity.LEFT);
        tr.addView(tvtotcTitile);

        // Landscape adds the company's bill and received sums ahead of the balance.
        if (getApplicationContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            //code for landscape mode
            TextView tvbil_amount = new TextView(this);
            if(billAmount < 0){
                tvbil_amount.setTextColor(Color.RED);
            }else{
                tvbil_amount.setTextColor(getResources().getColor(R.color.colorThemeLight));
            }
            tvbil_amount.setText(format.format(new BigDecimal(billAmount)));
            tvbil_amount.setTextColor(getResources().getColor(R.color.colorThemeLight));

            tvbil_amount.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 20));
            tvbil_amount.setPadding(10, 10, 10, 10);
            tvbil_amount.setTextSize(totalfont);

            tvbil_amount.setTypeface(tvtotcTitile.getTypeface(), Typeface.BOLD);
            tvbil_amount.setBackgroundResource(R.drawable.table_top_bottom_border_bill_tot);
            tvbil_amount.setGravity(Gravity.RIGHT);
            tr.addView(tvbil_amount);

            TextView tvtot_rec_amount = new TextView(this);
            if(receivedAmount < 0){
                tvtot_rec_amount.setTextColor(Color.RED);
            }else{
                tvtot_rec_amount.setTextColor(getResources().getColor(R.color.colorThemeLight));
            }
            tvtot_rec_amount.setText(format.format(new BigDecimal(receivedAmount)));
            tvtot_rec_amount.setTextColor(getResources().getColor(R.color.colorThemeLight));
            tvtot_rec_amount.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 20));
            tvtot_rec_amount.setPadding(10, 10, 10, 10);
            tvtot_rec_amount.setTextSize(totalfont);

            tvtot_rec_amount.setTypeface(tvtotcTitile.getTypeface(), Typeface.BOLD);
            tvtot_rec_amount.setBackgroundResource(R.drawable.table_top_bottom_border_bill_tot);
            tvtot_rec_amount.setGravity(Gravity.RIGHT);
            tr.addView(tvtot_rec_amount);
        }

        TextView tv_ballAmt = new TextView(this);
        if(balanceAmount < 0){
            tv_ballAmt.setTextColor(Color.RED);
        }else{
            tv_ballAmt.setTextColor(getResources().getColor(R.color.colorThemeLight));
        }

        tv_ballAmt.setText(format.format(new BigDecimal(balanceAmount)));
        tv_ballAmt.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 20));
        tv_ballAmt.setPadding(10, 10, 10, 10);
        tv_ballAmt.setTextSize(totalfont);

        tv_ballAmt.setTypeface(tvtotcTitile.getTypeface(), Typeface.BOLD);
        tv_ballAmt.setBackgroundResource(R.drawable.table_top_bottom_border_bill_tot);
        tv_ballAmt.setGravity(Gravity.RIGHT);
        tr.addView(tv_ballAmt);

        // This cell has no text; it fills the Running Balance column with the subtotal's border
        // background.
        TextView tvRunning_bal = new TextView(this);
        if(balanceAmount < 0){
            tvRunning_bal.setTextColor(Color.RED);
        }else{
            tvRunning_bal.setTextColor(getResources().getColor(R.color.colorThemeLight));
        }
        tvRunning_bal.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 20));
        tvRunning_bal.setPadding(10, 10, 10, 10);
        tvRunning_bal.setTextSize(totalfont);

        tvRunning_bal.setTypeface(tvtotcTitile.getTypeface(), Typeface.BOLD);
        tvRunning_bal.setBackgroundResource(R.drawable.table_top_bottom_border_bill_tot);
        tvRunning_bal.setGravity(Gravity.RIGHT);
        tr.addView(tvRunning_bal);

        maintable.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

        View seprateview1 = new View(this);
        seprateview1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 2));
        seprateview1.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        maintable.addView(seprateview1);


    }
}

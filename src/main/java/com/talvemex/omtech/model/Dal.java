/*
 * Wraps a local SQLite database that holds one table of outstanding bill rows, filled one row at a
 * time by insertOutstanding and read back per client. openDB must run before any insert or query,
 * because every method works through the shared db field, and closeDB releases it. The list
 * methods return the distinct names, or names and codes, for one client sorted by name.
 * getOutstandingData and getTotBillData build the same optional filters into a WHERE clause: the
 * first returns the matching rows and the second returns their totals. The caller must close every
 * cursor these methods return.
 */
package com.talvemex.omtech.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class Dal {

    Context context;

    /**
     * Set only by openDB and null until then, so calling any query or insert first throws a
     * NullPointerException.
     */
    SQLiteDatabase db;

    String database_name = "omtechdb";

    public Dal(Context context) {
        this.context = context;
    }

    /**
     * Schema version is 1. Besides version changes, onUpgrade is also reached directly through
     * removetable.
     */
    public class OpenHealper extends SQLiteOpenHelper{

        public OpenHealper(Context context) {
            super(context, database_name, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // bill_date is the last ORDER BY key in getOutstandingData, so the form in which
            // insertOutstanding stores it decides the order of bills within one account and
            // company.
            db.execSQL("CREATE TABLE IF NOT EXISTS tbl_outstanding " +
                    "(outstanding_id INTEGER PRIMARY KEY," +
                    "client_id INTEGER," +
                    "company_code INTEGER," +
                    "company_name TEXT," +
                    "account_code INTEGER," +
                    "account_name TEXT," +
                    "mobileno TEXT," +
                    "area_code INTEGER," +
                    "area_name TEXT," +
                    "address TEXT," +
                    "year_code INTEGER," +
                    "bill_no TEXT," +
                    "bill_date NUMERIC," +
                    "due_date NUMERIC," +
                    "due_days INTEGER," +
                    "bill_amount REAL," +
                    "tot_received REAL," +
                    "balance REAL," +
                    "salesman_code INTEGER," +
                    "salesman_name TEXT," +
                    "contact_person TEXT," +
                    "remark TEXT," +
                    "last_updated NUMERIC)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Log the version upgrade.
            Log.e("SQLITE",
                    "Updating table from " + oldVersion + " to "
                            + newVersion);

            // Discards every stored row; onCreate then rebuilds an empty table with the same
            // schema.
            db.execSQL("DROP TABLE IF EXISTS tbl_outstanding");

            onCreate(db);
        }
    }

    public void openDB(){
        db = new OpenHealper(context).getWritableDatabase();
    }

    public void closeDB(){
        db.close();
    }

    public void removetable(){
        // Calls onUpgrade directly to empty the table, and the version numbers only show up in its
        // log line. db must already be open.
        new OpenHealper(context).onUpgrade(db, 3, 5);
    }

    /**
     * Stores one bill row. outstanding_id is the primary key, so a repeated id makes db.insert
     * return -1 without throwing, and that row is not added.
     */
    public void insertOutstanding(int outstanding_id, int client_id, int company_code, String company_name,
                                  int account_code, String account_name, String mobileno, int area_code, String area_name, String address,
                                  int year_code, String bill_no, String bill_date, String due_date, int due_days, double bill_amount,
                                  double tot_received, double balance, int salesman_code, String salesman_name, String contact_person,
                                  String remark, String last_updated){
        ContentValues contentValues = new ContentValues();
        contentValues.put("outstanding_id",outstanding_id);
        contentValues.put("client_id",client_id);
        contentValues.put("company_code",company_code);
        contentValues.put("company_name",company_name);
        contentValues.put("account_code",account_code);
        contentValues.put("account_name",account_name);
        contentValues.put("mobileno",mobileno);
        contentValues.put("area_code",area_code);
        contentValues.put("area_name",area_name);
        contentValues.put("address",address);
        contentValues.put("year_code",year_code);
        contentValues.put("bill_no",bill_no);
        contentValues.put("bill_date",bill_date);
        contentValues.put("due_date",due_date);
        contentValues.put("due_days",due_days);
        contentValues.put("bill_amount",bill_amount);
        contentValues.put("tot_received",tot_received);
        contentValues.put("balance",balance);
        contentValues.put("salesman_code",salesman_code);
        contentValues.put("salesman_name",salesman_name);
        contentValues.put("contact_person",contact_person);
        contentValues.put("remark",remark);
        contentValues.put("last_updated",last_updated);
        db.insert("tbl_outstanding",null,contentValues);
    }

    public ArrayList<HashMap<String, String>> getCompanyData(int clientid){
        ArrayList<HashMap<String, String>> companyList = new ArrayList<>();
        // GROUP BY company_name gives one entry per distinct name, sorted by name, and SQLite
        // takes its company_code from one of the grouped rows. clientid is an int, so
        // concatenating it only adds digits to the SQL.
        String companySQL = "SELECT company_name,company_code FROM tbl_outstanding WHERE client_id ="+clientid+" and (company_name <> NULL OR company_name <> '') GROUP BY company_name ORDER BY company_name";
        Cursor c = db.rawQuery(companySQL,null);
        while (c.moveToNext()){
            String companyname = c.getString(c.getColumnIndex("company_name"));
            String companycode = c.getString(c.getColumnIndex("company_code"));
            HashMap<String, String> map = new HashMap<>();
            map.put("company_code", companycode);
            map.put("company_name", companyname);
            companyList.add(map);
        }
        c.close();
        return companyList;
    }

    public ArrayList<String> getAccountData(int clientid){
        ArrayList<String> accountList = new ArrayList<>();
        // Returns names only, one per distinct account_name in name order. getOutstandingData then
        // matches one such name exactly.
        String accountSQL = "SELECT account_code,account_name FROM tbl_outstanding WHERE client_id ="+clientid+" and (account_name <> NULL OR account_name <> '') GROUP BY account_name ORDER BY account_name";
        Cursor c = db.rawQuery(accountSQL,null);
        while (c.moveToNext()){
            String accountname = c.getString(c.getColumnIndex("account_name"));
            accountList.add(accountname);
        }
        c.close();
        return accountList;
    }

    public ArrayList<HashMap<String, String>> getAreaData(int clientid){
        ArrayList<HashMap<String, String>> areaList = new ArrayList<>();
        String areaSQL = "SELECT area_code,area_name FROM tbl_outstanding WHERE client_id ="+clientid+" and (area_name <> NULL OR area_name <> '') GROUP BY area_name ORDER BY area_name";
        Cursor c = db.rawQuery(areaSQL,null);
        while (c.moveToNext()){
            // The code is read as a string so that it fits the string map beside the name; each
            // distinct area yields one map.
            String areacode = c.getString(c.getColumnIndex("area_code"));
            String areaname = c.getString(c.getColumnIndex("area_name"));
            HashMap<String, String> map = new HashMap<>();
            map.put("area_code", areacode);
            map.put("area_name", areaname);
            areaList.add(map);
        }
        c.close();
        return areaList;
    }

    public ArrayList<String> getSalesmanData(int clientid){
        ArrayList<String> salesmanList = new ArrayList<>();
        String salesmanSQL = "SELECT salesman_code,salesman_name FROM tbl_outstanding WHERE client_id ="+clientid+" and (salesman_name <> NULL OR salesman_name <> '') GROUP BY salesman_name ORDER BY salesman_name";
        Cursor c = db.rawQuery(salesmanSQL,null);
        while (c.moveToNext()){
            // Collects one salesman_name per distinct name, in name order.
            salesmanList.add(c.getString(c.getColumnIndex("salesman_name")));
        }
        c.close();
        return salesmanList;
    }

    public Cursor getArea(int clientid){
        // The cursor has the single column area_name, with one row per distinct area for the
        // client.
        return db.rawQuery("SELECT  area_name FROM tbl_outstanding WHERE client_id ="+clientid+" and (area_name <> NULL OR area_name <> '') GROUP BY area_name ORDER BY area_name",null);
    }

    public Cursor getlastdateforupdate(int clientid){
        // Reads last_updated from one row of the client. The cursor is empty when the client has
        // no rows.
        String sql = "SELECT last_updated FROM tbl_outstanding WHERE client_id ="+clientid+" LIMIT 1";
        return db.rawQuery(sql,null);
    }

    /**
     * Clause fragments shared by both filter methods. Each call rewrites every fragment it uses
     * before building its SQL, so no filter carries over from an earlier call.
     */
    String vararea = "";
    String varcompany = "";
    String varaccount = "";
    String varsalesman = "";
    String varsalesmanwise = "";
    String varareawise = "";

    public Cursor getOutstandingData(int clientid, String areaCode, String companyCode, String accountName, String salesmanName){
        ArrayList<String> args = new ArrayList<>();
        // areaCode is a comma-terminated list like "4,9," as saved through Config. Cutting the
        // last character gives " and area_code in(4,9)". An empty string skips the filter, and
        // null throws on isEmpty.
        if(!areaCode.isEmpty()){
            String var = areaCode.substring(0,areaCode.length()-1);
            vararea = " and area_code in("+var+")";
            // Sorting by area is added only when an area filter is present.
            varareawise = " area_name,";
        }
        else {
            vararea = "";
            varareawise = "";
        }
        if(!companyCode.isEmpty()){
            String var = companyCode.substring(0,companyCode.length()-1);
            varcompany = " and company_code in("+var+")";
        }
        else {
            varcompany = "";
        }
        if(!accountName.isEmpty()){
            // The name is bound as a single parameter, so in(?) matches exactly that one name, not
            // a list of names.
            varaccount = " and account_name in(?)";
            args.add(accountName);
        }
        else {
            varaccount = "";
        }
        if(!salesmanName.isEmpty()){
            varsalesman = " and salesman_name in(?)";
            args.add(salesmanName);
            // With both the area and salesman filters set, the order becomes salesman_name,
            // area_name, account_name, company_name, bill_date.
            varsalesmanwise = " salesman_name,";
        }
        else {
            varsalesman = "";
            varsalesmanwise = "";
        }
        String sql =  "SELECT * FROM tbl_outstanding WHERE client_id ="+clientid+vararea+varcompany+varaccount+varsalesman+" ORDER BY "+varsalesmanwise+varareawise+"account_name,company_name,bill_date";
        Log.e("QRY ACCOUNT","QUERY ACCOUNT: "+sql);
        // args holds the account name and then the salesman name, the same order as the ? marks in
        // sql.
        return db.rawQuery(sql,args.toArray(new String[0]));
    }

    /**
     * Takes companyCode before areaCode, the reverse of getOutstandingData. Both strings follow
     * the same rules: a trailing comma is expected, and an empty string means no filter.
     */
    public Cursor getTotBillData(int clientid, String companyCode, String areaCode, String accountName, String salesmanName){
        ArrayList<String> args = new ArrayList<>();
        if(!areaCode.isEmpty()){
            String var = areaCode.substring(0,areaCode.length()-1);
            vararea = " and area_code in("+var+")";
        }
        else {
            vararea = "";
        }
        if(!companyCode.isEmpty()){
            String var = companyCode.substring(0,companyCode.length()-1);
            varcompany = " and company_code in("+var+")";
        }
        else {
            varcompany = "";
        }
        if(!accountName.isEmpty()){
            varaccount = " and account_name in(?)";
            args.add(accountName);
        }
        else {
            varaccount = "";
        }
        if(!salesmanName.isEmpty()){
            varsalesman = " and salesman_name in(?)";
            args.add(salesmanName);
        }
        else {
            varsalesman = "";
        }
        // ifnull turns each sum into 0 when no row matches, so the cursor always has exactly one
        // row. The third alias is spelled total_balanc, and readers must use that exact name.
        String sql =  "SELECT ifnull(sum(tot_received),0) as total_tot_received," +
                "ifnull(sum(bill_amount),0) as total_bill_amount, " +
                "ifnull(sum(balance),0) as total_balanc FROM tbl_outstanding WHERE client_id ="+clientid+vararea+varcompany+varaccount+varsalesman;
        Log.e("QRYTOT","TOT : "+sql);
        return db.rawQuery(sql,args.toArray(new String[0]));
    }
}

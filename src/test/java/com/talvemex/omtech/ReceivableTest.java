/*
 * Robolectric tests of OutstandingFilterActivity and the OutstandingActivity report. Before each
 * test a main-user session is saved and HomeActivity syncs client 1's five bills. A test then
 * either saves filter preferences directly through filters() or drives the filter screen, opens
 * the report, and flattens its views into a text list with TestSupport.texts. Amounts are compared
 * as en-IN currency strings, and after() reads the text shown right after a label, so these tests
 * depend on the order in which the report lays out its texts.
 */
package com.talvemex.omtech;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talvemex.omtech.activity.HomeActivity;
import com.talvemex.omtech.activity.OutstandingActivity;
import com.talvemex.omtech.activity.OutstandingFilterActivity;
import com.talvemex.omtech.model.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The filter screen and the Receivable report, over the stand-in's bills synced by Home. */
@RunWith(RobolectricTestRunner.class)
public class ReceivableTest extends TestSupport {
    /**
     * Runs before every test, so each test starts with client 1's bills in the database.
     */
    @Before
    public void sync() throws Exception {
        TestSupport.session("1", "1", "9800000001", "Y");
        HomeTest.home("Y");
        assertEquals(5, HomeTest.rows(context, 1));
    }

    /**
     * The currency format rounds the exact value held by BigDecimal(double) to two decimals, so an
     * input such as 1235317.89 compares as its two-decimal rupee string.
     */
    static String money(double amount) {
        return NumberFormat.getCurrencyInstance(new Locale("en", "in")).format(new BigDecimal(amount));
    }

    /** The text right after the first one equal to label, at or after index from. */
    static String after(List<String> texts, String label, int from) {
        // indexOf on the sublist counts from from, so from is added back and one more picks the
        // next text. For example, with from 5 and the label at sublist index 2, the label is at 7
        // and the value at 8. A missing label gives -1, which returns the text at from itself.
        return texts.get(texts.subList(from, texts.size()).indexOf(label) + from + 1);
    }

    /** Saves the filter as Apply does, with every column shown and no company chosen. */
    void filters(String areawise, String areas, String account, String salesman) {
        for (String key : new String[]{"compvisible", "addressvisible", "mobilevisible"}) {
            Config.saveSharedPreferences(context, key, "Y");
        }
        Config.saveSharedPreferences(context, "companywise", "N");
        Config.saveSharedPreferences(context, "areawise", areawise);
        // salesmanwise follows whether a salesman name is given: no name saves N.
        Config.saveSharedPreferences(context, "salesmanwise", salesman.isEmpty() ? "N" : "Y");
        Config.saveSharedPreferences(context, "tempaccountlist", account);
        Config.saveSharedPreferences(context, "tempsalesmanlist", salesman);
        // The company and area lists live in the MyArrayPref file as comma-terminated id strings
        // such as 1,2,. commit() writes synchronously, so the report sees them at once.
        context.getSharedPreferences("MyArrayPref", Context.MODE_PRIVATE).edit()
                .putString("tempcompanylist", "").putString("temparealist", areas).commit();
    }

    static OutstandingActivity report(Intent intent) {
        OutstandingActivity report = Robolectric.buildActivity(OutstandingActivity.class, intent).setup().get();
        // Idles for three seconds so the report's load and table build finish before its texts are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return report;
    }

    /**
     * A depth-first search for the first TextView whose whole text equals text; it returns null if
     * there is none.
     */
    static View findText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks item from the SpinnerDialog on screen, typing search into its box first. */
    static void pick(String search, String item) {
        // The latest dialog is the picker just opened. The search must leave exactly one match,
        // and tapping it must close the dialog.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.searchBox)).setText(search);
        ListView list = dialog.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(item, list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void filterSavesTheChoiceAndOpensTheReport() throws Exception {
        OutstandingFilterActivity filter = Robolectric.buildActivity(OutstandingFilterActivity.class).setup().get();
        // Checking companywise fills the company list, and the second company, at index 1, is
        // chosen; it is saved as "2," in tempcompanylist.
        filter.findViewById(R.id.companywiseCB).performClick();
        ListView companies = filter.findViewById(R.id.filterLV);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, companies.getAdapter().getCount());
        shadowOf(companies).performItemClick(1);

        filter.findViewById(R.id.iaccountTV).performClick();
        filter.findViewById(R.id.accountSpinnerTV).performClick();
        // The search is typed in upper case and still matches, because the picker ignores case.
        pick("KHAN", "Khan Medicals");
        assertEquals("Khan Medicals", ((TextView) filter.findViewById(R.id.accountSpinnerTV)).getText().toString());

        filter.findViewById(R.id.applyBtn).performClick();
        assertEquals(OutstandingActivity.class.getName(), shadowOf(filter).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Y", Config.getSharedPreferences(context, "companywise"));
        // Choosing by company saves the company column as hidden.
        assertEquals("N", Config.getSharedPreferences(context, "compvisible"));
        assertEquals("2,", Config.getArraySharedPreferences(context, "tempcompanylist"));
        assertEquals("Khan Medicals", Config.getSharedPreferences(context, "tempaccountlist"));

        // Khan Medicals' bill of Beta Agencies alone.
        List<String> texts = TestSupport.texts(report(new Intent()));
        // The report, opened with a plain intent, reads the saved filter, so only the chosen
        // account's bill of the chosen company is totalled.
        assertEquals(money(1000), after(texts, "Grand Total", 0));
        assertFalse(texts.contains("A-103"));
    }

    @Test
    public void salesmanFilterNeedsASalesman() {
        OutstandingFilterActivity filter = Robolectric.buildActivity(OutstandingFilterActivity.class).setup().get();
        filter.findViewById(R.id.salesmanwiseCB).performClick();
        filter.findViewById(R.id.applyBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Applying with salesmanwise checked and no salesman chosen starts nothing and shows the
        // snackbar.
        assertNull(shadowOf(filter).getNextStartedActivity());
        assertEquals("Select salesman or uncheck salesman from filter by.", TestSupport.snackbar(filter));
    }

    @Test
    public void backFromTheFilterOpenedFromHomeGoesHome() {
        OutstandingFilterActivity filter = Robolectric.buildActivity(OutstandingFilterActivity.class).setup().get();
        // Opened with no extras, as from Home, the filter's Back explicitly starts HomeActivity.
        filter.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(filter).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reportTotalsMatchTheBills() {
        // With no area, account or salesman filter, all five of client 1's bills are reported.
        filters("N", "", "", "");
        OutstandingActivity report = report(new Intent());
        List<String> texts = TestSupport.texts(report);

        // Each account's Sub Total and Total Receivable are searched from that account's name
        // onward, so a value from an earlier account is not picked up.
        assertEquals(money(2450), after(texts, "Grand Total", 0));
        int gupta = texts.indexOf("Gupta Stores (Ramesh Gupta)");
        assertEquals(money(1100), after(texts, "^ Sub Total", gupta));
        assertEquals(money(1100), after(texts, "Total Receivable", gupta));
        int khan = texts.indexOf("Khan Medicals");
        assertTrue(khan > gupta);
        assertEquals(money(1500), after(texts, "Total Receivable", khan));
        // Credits can outweigh bills, giving a negative receivable for an account.
        assertEquals(money(-150), after(texts, "Total Receivable", texts.indexOf("Patel Hardware")));
        assertFalse(texts.contains("Area: North Market"));

        // Tapping an address starts an ACTION_VIEW navigation intent whose query is the address
        // text.
        findText(report.getWindow().getDecorView(), "12 Station Road").performClick();
        Intent map = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("google.navigation:q=12 Station Road", map.getData().toString());

        // Tapping a mobile number starts ACTION_DIAL with a tel: URI of that number.
        findText(report.getWindow().getDecorView(), "9922222222").performClick();
        Intent dial = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9922222222", dial.getData().toString());
    }

    @Test
    public void areaWiseReportTotalsEachArea() {
        // Area-wise with areas 1 and 2: each area gets a header and its own Total Area Receivable.
        filters("Y", "1,2,", "", "");
        List<String> texts = TestSupport.texts(report(new Intent()));

        int north = texts.indexOf("Area: North Market");
        int south = texts.indexOf("Area: South Market");
        assertTrue(north >= 0 && south > north);
        assertEquals(money(950), after(texts, "Total Area Receivable", north));
        // The first area's total must come before the second area's header, so each total closes
        // its own area.
        assertTrue(texts.indexOf("Total Area Receivable") < south);
        assertEquals(money(1500), after(texts, "Total Area Receivable", south));
    }

    /** Syncs the other client, whose bills hold quoted names, an amount in lakhs and a bill number used by two companies. */
    void syncOtherClient() throws Exception {
        // Switches the session to client 2, then syncs that client's three bills.
        TestSupport.session("4", "2", "9900000004", "Y");
        HomeTest.home("Y");
        assertEquals(3, HomeTest.rows(context, 2));
    }

    @Test
    public void salesmanWiseReportOfAQuotedAccount() throws Exception {
        syncOtherClient();
        // Account and salesman names that contain an apostrophe must still match their bills.
        filters("N", "", "D'Souza Stores", "Peter D'Costa");
        OutstandingActivity report = report(new Intent());

        // The grand total sits in headertable, while the salesman heading opens maintable and is
        // followed by the account.
        List<String> header = TestSupport.texts(report.findViewById(R.id.headertable));
        assertEquals(money(450), after(header, "Grand Total", 0));
        assertFalse(header.contains("Salesman: Peter D'Costa"));
        List<String> body = TestSupport.texts(report.findViewById(R.id.maintable));
        assertEquals(0, body.indexOf("Salesman: Peter D'Costa"));
        assertEquals(1, body.indexOf("D'Souza Stores"));
        assertFalse(body.contains("Rao Kirana"));
    }

    @Test
    public void amountsInLakhsAndABillNumberOfTwoCompanies() throws Exception {
        syncOtherClient();
        filters("N", "", "", "");
        List<String> texts = TestSupport.texts(report(new Intent()));

        // A total above ten lakh checks Indian digit grouping in the currency string.
        assertEquals(money(1235317.89), after(texts, "Grand Total", 0));
        // Rao Kirana's bill G-301 of Delta Oils, then G-301 of Gamma Foods.
        assertEquals(2, Collections.frequency(texts, "G-301"));
        // Both bills that share a number appear as separate rows, and their bill date is shown as
        // text.
        assertTrue(texts.contains("01-05-2026"));
        assertEquals(money(1234867.89), after(texts, "Total Receivable", texts.indexOf("^ Delta Oils")));
    }

    @Test
    public void receivableOpensTheFilterUntilItIsApplied() throws Exception {
        OutstandingFilterActivity filter = Robolectric.buildActivity(OutstandingFilterActivity.class).setup().get();
        // Checking and unchecking areawise and then pressing Back leaves the filter unapplied, so
        // Home's Receivable button opens the filter again instead of the report.
        filter.findViewById(R.id.areawiseCB).performClick();
        filter.findViewById(R.id.areawiseCB).performClick();
        filter.onBackPressed();

        HomeActivity home = HomeTest.home("N");
        home.findViewById(R.id.btnoutstandingrecv).performClick();
        assertEquals(OutstandingFilterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchByAccountReportsThatAccountAlone() {
        filters("N", "", "", "");
        OutstandingActivity report = report(new Intent());
        ((Toolbar) report.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        // The search is typed in lower case. Picking an account from the report's search restarts
        // the report with isnamefilter set to Y.
        pick("patel", "Patel Hardware");

        Intent next = shadowOf(report).getNextStartedActivity();
        assertEquals("Y", next.getStringExtra("isnamefilter"));
        // The report built from that intent shows only the picked account and totals it alone.
        List<String> texts = TestSupport.texts(report(next));
        assertEquals(money(-150), after(texts, "Grand Total", 0));
        assertTrue(texts.contains("Patel Hardware"));
        assertFalse(texts.contains("Khan Medicals"));
    }
}

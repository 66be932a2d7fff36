/*
 * Robolectric tests of HomeActivity cover the launcher check, HomeFragment's bill sync, retry
 * after a failed sync, user management that only the main user sees, blocking a user, and logout
 * from the profile. Tests save a session through TestSupport, build HomeActivity with an
 * is_restore extra, and let background work finish with TestSupport.settle and by idling the main
 * looper. Pointing the http.proxyPort system property at port 1 makes requests fail; pointing it
 * back at server.port() makes them work again.
 */
package com.talvemex.omtech;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.talvemex.omtech.activity.AccountProfileActivity;
import com.talvemex.omtech.activity.HomeActivity;
import com.talvemex.omtech.activity.HomeFragment;
import com.talvemex.omtech.activity.LoginActivity;
import com.talvemex.omtech.activity.ManageUserFragment;
import com.talvemex.omtech.model.Config;
import com.talvemex.omtech.model.Dal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Extends TestSupport for the context and server it uses unqualified, as well as for its static
 * helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends TestSupport {
    /**
     * setup() runs onCreate through onResume, and settle lets the sync started by the fragment
     * finish before the caller asserts.
     */
    static HomeActivity home(String isRestore) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("is_restore", isRestore);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        TestSupport.settle();
        return home;
    }

    /**
     * Queries only by client id, with the four other filter arguments blank. The cursor and the
     * database are closed before the count is returned.
     */
    static int rows(Context context, int clientId) {
        Dal dal = new Dal(context);
        dal.openDB();
        Cursor cursor = dal.getOutstandingData(clientId, "", "", "", "");
        int count = cursor.getCount();
        cursor.close();
        dal.closeDB();
        return count;
    }

    /**
     * The toolbar is the support action bar, so the options menu inflated by HomeActivity is read
     * from it.
     */
    static Menu menu(HomeActivity home) {
        return ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void launcherWithoutSessionOpensSignIn() {
        // No session is saved here, so isverified is not Y; onCreate finishes and starts
        // LoginActivity before any layout is set.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void verifiedSessionSyncsTheClientsBills() throws Exception {
        TestSupport.session("1", "1", "9800000001", "Y");
        HomeActivity home = home("Y");

        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        // Five bills are stored for client 1 and none for client 2, so only the session's client
        // is synced.
        assertEquals(5, rows(context, 1));
        assertEquals(0, rows(context, 2));
        TextView tvlastupdate = home.findViewById(R.id.tvlastupdate);
        // Right after settle the new date is not shown yet; it appears only after the looper idles
        // for two seconds.
        assertFalse(tvlastupdate.getText().toString().contains("01-12-2026"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Last Updated : 01-12-2026 10:30:00", tvlastupdate.getText().toString());
        // The same timestamp is also persisted under lastupdate.
        assertEquals("01-12-2026 10:30:00", Config.getSharedPreferences(context, "lastupdate"));
    }

    @Test
    public void failedSyncOffersRetry() throws Exception {
        TestSupport.session("1", "1", "9800000001", "Y");
        // With the proxy on port 1 every HTTP request fails, so the first sync ends with the
        // no-data view and its retry control.
        System.setProperty("http.proxyPort", "1");
        HomeActivity home = home("Y");
        assertEquals(View.GONE, home.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.nodata_content).getVisibility());

        // The working port is restored before retry is tapped, so the second attempt reaches the
        // server.
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        home.findViewById(R.id.retryTV).performClick();
        TestSupport.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(5, rows(context, 1));
        assertEquals(View.VISIBLE, home.findViewById(R.id.content_page).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void leavingRightAfterASyncKeepsItsDate() throws Exception {
        TestSupport.session("1", "1", "9800000001", "Y");
        Intent intent = new Intent(context, HomeActivity.class).putExtra("is_restore", "Y");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        TestSupport.settle();
        // The activity is destroyed before the delayed update runs, and lastupdate must still be
        // saved afterwards.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("01-12-2026 10:30:00", Config.getSharedPreferences(context, "lastupdate"));
    }

    @Test
    public void onlyTheMainUserManagesUsers() throws Exception {
        // This session is not the main user's, so the manage-users item stays hidden.
        TestSupport.session("2", "1", "9800000002", "N");
        assertFalse(menu(home("N")).findItem(R.id.action_manage_user).isVisible());
    }

    @Test
    public void mainUserBlocksAUser() throws Exception {
        TestSupport.session("1", "1", "9800000001", "Y");
        HomeActivity home = home("N");
        assertTrue(menu(home).findItem(R.id.action_manage_user).isVisible());

        // The first user starts unblocked, so the label reads Block. Confirming the dialog sends
        // the change, and the label flips to Unblock.
        TextView button = manageUsers(home).getChildAt(0).findViewById(R.id.is_blockbtn);
        assertEquals("Block", button.getText().toString());
        button.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertEquals("Unblock", button.getText().toString());
        // Rebinding the row, as scrolling does, keeps the new state.
        RecyclerView shown = home.findViewById(R.id.userlist);
        // notifyItemChanged rebinds row 0, so a label held only on the view would revert here.
        shown.getAdapter().notifyItemChanged(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Unblock", ((TextView) shown.getChildAt(0).findViewById(R.id.is_blockbtn)).getText().toString());

        // A new list is read from the server, which now has the user blocked.
        home.onBackPressed();
        // After Back, opening the menu again loads a fresh list. The first row now reads Unblock,
        // which shows the block was stored on the server.
        RecyclerView list = manageUsers(home);
        assertEquals("Sunil Rao", ((TextView) list.getChildAt(0).findViewById(R.id.nameTV)).getText().toString());
        assertEquals("Unblock", ((TextView) list.getChildAt(0).findViewById(R.id.is_blockbtn)).getText().toString());
        assertEquals("Block", ((TextView) list.getChildAt(1).findViewById(R.id.is_blockbtn)).getText().toString());
    }

    @Test
    public void failedBlockLeavesTheUserAsItWas() throws Exception {
        TestSupport.session("1", "1", "9800000001", "Y");
        RecyclerView list = manageUsers(home("N"));
        // The list is loaded first; only then is the proxy port broken, so only the block request
        // fails.
        System.setProperty("http.proxyPort", "1");
        list.getChildAt(0).findViewById(R.id.is_blockbtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // The failed request shows the generic toast and leaves the label at Block.
        assertEquals("Something went wrong, please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals("Block", ((TextView) list.getChildAt(0).findViewById(R.id.is_blockbtn)).getText().toString());
    }

    /**
     * Opens the manage-users item and settles the fetch. It checks both the fragment type and that
     * two users are listed before returning the list.
     */
    static RecyclerView manageUsers(HomeActivity home) throws Exception {
        menu(home).performIdentifierAction(R.id.action_manage_user, 0);
        TestSupport.settle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ManageUserFragment);
        RecyclerView list = home.findViewById(R.id.userlist);
        assertEquals(2, list.getAdapter().getItemCount());
        return list;
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        TestSupport.session("1", "1", "9800000001", "Y");
        Config.saveSharedPreferences(context, "username", "Ravi Shah");
        // Values are written to both preference files, so the test can check that logout empties
        // MyPref and MyArrayPref.
        Config.saveArraySharedPreferences(context, "tempcompanylist", Arrays.asList("1"));
        HomeActivity home = home("N");
        menu(home).performIdentifierAction(R.id.action_profile, 0);
        // The profile item only starts AccountProfileActivity, so the test builds that activity
        // from the captured intent.
        Intent next = shadowOf(home).getNextStartedActivity();
        AccountProfileActivity profile = Robolectric.buildActivity(AccountProfileActivity.class, next).setup().get();
        assertTrue(TestSupport.texts(profile).contains("Ravi Shah"));

        profile.findViewById(R.id.logoutBtn).performClick();
        Intent login = shadowOf(profile).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // CLEAR_TASK must be set so that Back cannot reach the signed-in screens.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(context.getSharedPreferences("MyArrayPref", Context.MODE_PRIVATE).getAll().isEmpty());
        assertNull(Config.getSharedPreferences(context, "isverified"));
    }
}

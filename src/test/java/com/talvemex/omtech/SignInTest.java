package com.talvemex.omtech;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.talvemex.omtech.activity.HomeActivity;
import com.talvemex.omtech.activity.LoginActivity;
import com.talvemex.omtech.activity.OtpActivity;
import com.talvemex.omtech.model.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends TestSupport {
    /** Types the mobile and password into LoginActivity, signs in, and returns the screen it opens. */
    static Intent signIn(LoginActivity login, String mobile, String password) throws Exception {
        ((EditText) login.findViewById(R.id.edmobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.edpassword)).setText(password);
        login.findViewById(R.id.btnsignin).performClick();
        TestSupport.settle();
        return shadowOf(login).getNextStartedActivity();
    }

    static LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void verifiedUserSignsInAndRestores() throws Exception {
        Intent next = signIn(login(), "9800000001", "main123");

        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Y", next.getStringExtra("is_restore"));
        assertEquals("1", Config.getSharedPreferences(context, "userid"));
        assertEquals("1", Config.getSharedPreferences(context, "client_id"));
        assertEquals("Y", Config.getSharedPreferences(context, "isverified"));
        assertEquals("Y", Config.getSharedPreferences(context, "is_main"));
        assertEquals("Ravi Shah", Config.getSharedPreferences(context, "username"));
    }

    @Test
    public void unverifiedUserPassesTheOtpCheck() throws Exception {
        Intent next = signIn(login(), "9800000003", "new123");

        assertEquals(OtpActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9800000001", next.getStringExtra("primary_no"));
        String otp = next.getStringExtra("otp");
        assertTrue(otp.matches("\\d{4}"));
        assertNull(Config.getSharedPreferences(context, "isverified"));

        OtpActivity otpActivity = Robolectric.buildActivity(OtpActivity.class, next).setup().get();
        EditText edotp = otpActivity.findViewById(R.id.edotp);
        edotp.setText(otp.equals("1234") ? "4321" : "1234");
        otpActivity.findViewById(R.id.verifyBtn).performClick();
        TestSupport.settle();
        assertEquals("Invalid otp", TestSupport.snackbar(otpActivity));
        assertNull(shadowOf(otpActivity).getNextStartedActivity());

        edotp.setText(otp);
        otpActivity.findViewById(R.id.verifyBtn).performClick();
        TestSupport.settle();
        Intent home = shadowOf(otpActivity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("Y", home.getStringExtra("is_restore"));
        assertEquals("Y", Config.getSharedPreferences(context, "isverified"));
        assertEquals("3", Config.getSharedPreferences(context, "userid"));
        assertEquals("1", Config.getSharedPreferences(context, "client_id"));
        assertEquals("N", Config.getSharedPreferences(context, "is_main"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = login();
        assertNull(signIn(login, "9800000001", "wrong"));
        assertEquals("Invalid mobile number or password", TestSupport.snackbar(login));
        assertNull(Config.getSharedPreferences(context, "userid"));
    }

    @Test
    public void shortMobileIsRefusedBeforeAnyRequest() throws Exception {
        LoginActivity login = login();
        assertNull(signIn(login, "980000000", "main123"));
        assertEquals("Please enter 10 digit Mobile Number.", TestSupport.snackbar(login));
        // The request's progress dialog is shown only when the sign-in task starts.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutADeviceIdSignInSaysSo() throws Exception {
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setReadPhoneStatePermission(false);
        LoginActivity login = login();
        assertNull(signIn(login, "9800000001", "main123"));
        assertEquals("Device ID not found", TestSupport.snackbar(login));

        phone.setReadPhoneStatePermission(true);
        phone.setDeviceId(null);
        login = login();
        assertNull(signIn(login, "9800000001", "main123"));
        assertEquals("Device ID not found", TestSupport.snackbar(login));
    }
}

package com.talvemex.omtech;

import android.content.Intent;
import android.widget.EditText;

import com.talvemex.omtech.activity.ForgotpassActivity;
import com.talvemex.omtech.activity.HomeActivity;
import com.talvemex.omtech.activity.LoginActivity;
import com.talvemex.omtech.activity.OtpActivity;
import com.talvemex.omtech.activity.RegisterActivity;
import com.talvemex.omtech.model.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends TestSupport {
    static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Opens sign up from LoginActivity's link and fills it in. */
    RegisterActivity register(String mobile, String primaryNo) {
        LoginActivity login = SignInTest.login();
        login.findViewById(R.id.signuplinkBtn).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        type(register, R.id.edname, "Neha Verma");
        type(register, R.id.edemail, "neha@shahtraders.example");
        type(register, R.id.edmobile, mobile);
        type(register, R.id.edpassword, "neha123");
        type(register, R.id.edprimaryno, primaryNo);
        register.findViewById(R.id.btnsignup).performClick();
        return register;
    }

    /** Enters the code OtpActivity was given and returns the screen it opens. */
    static Intent verify(Intent otpIntent) throws Exception {
        OtpActivity otp = Robolectric.buildActivity(OtpActivity.class, otpIntent).setup().get();
        type(otp, R.id.edotp, otpIntent.getStringExtra("otp"));
        otp.findViewById(R.id.verifyBtn).performClick();
        TestSupport.settle();
        return shadowOf(otp).getNextStartedActivity();
    }

    @Test
    public void newUserSignsUpUnderTheMainUser() throws Exception {
        RegisterActivity register = register("9800000009", "9800000001");
        TestSupport.settle();
        Intent otp = shadowOf(register).getNextStartedActivity();
        assertEquals(OtpActivity.class.getName(), otp.getComponent().getClassName());
        assertEquals("9800000001", otp.getStringExtra("primary_no"));

        Intent home = verify(otp);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("Y", Config.getSharedPreferences(context, "isverified"));
        assertEquals("1", Config.getSharedPreferences(context, "client_id"));
        assertEquals("9800000009", Config.getSharedPreferences(context, "mobileno"));
    }

    @Test
    public void registeredMobileIsRefused() throws Exception {
        RegisterActivity register = register("9800000002", "9800000001");
        TestSupport.settle();
        assertNull(shadowOf(register).getNextStartedActivity());
        assertEquals("Mobile number already registered", TestSupport.snackbar(register));
    }

    ForgotpassActivity forgot(String password, String confirm) {
        LoginActivity login = SignInTest.login();
        login.findViewById(R.id.forgotlinkBtn).performClick();
        ForgotpassActivity forgot = Robolectric.buildActivity(ForgotpassActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        type(forgot, R.id.edmobile, "9800000002");
        type(forgot, R.id.edpassword, password);
        type(forgot, R.id.edconfirmpassword, confirm);
        forgot.findViewById(R.id.btnchange).performClick();
        return forgot;
    }

    @Test
    public void newPasswordSignsInThroughTheOtpCheck() throws Exception {
        ForgotpassActivity forgot = forgot("fresh456", "fresh456");
        TestSupport.settle();
        assertTrue(forgot.isFinishing());
        assertEquals("Password changed, verify your mobile number at sign in", ShadowToast.getTextOfLatestToast());

        LoginActivity old = SignInTest.login();
        assertNull(SignInTest.signIn(old, "9800000002", "sub123"));
        assertEquals("Invalid mobile number or password", TestSupport.snackbar(old));

        Intent otp = SignInTest.signIn(SignInTest.login(), "9800000002", "fresh456");
        assertEquals(OtpActivity.class.getName(), otp.getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), verify(otp).getComponent().getClassName());
        assertEquals("2", Config.getSharedPreferences(context, "userid"));
    }

    @Test
    public void differentPasswordsAreRefusedBeforeAnyRequest() throws Exception {
        ForgotpassActivity forgot = forgot("fresh456", "fresh457");
        TestSupport.settle();
        assertFalse(forgot.isFinishing());
        assertEquals("Password and Confirm Password do not match.", TestSupport.snackbar(forgot));
        assertNull(ShadowDialog.getLatestDialog());
    }
}

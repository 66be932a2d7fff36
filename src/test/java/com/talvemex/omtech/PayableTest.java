/*
 * One Robolectric test: LegerActivity, started with no extras, shows "Payable" with two leading
 * spaces as its action bar title.
 */
package com.talvemex.omtech;

import com.talvemex.omtech.activity.LegerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PayableTest {
    @Test
    public void payableOpensWithItsTitle() {
        LegerActivity activity = Robolectric.buildActivity(LegerActivity.class).setup().get();
        assertEquals("  Payable", activity.getSupportActionBar().getTitle());
    }
}

package com.syvaria.ying;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.syvaria.ying.activity.SyvaRiaInitActivity;
import com.syvaria.ying.activity.SyvaRiaLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withNobodyLoggedInTheSplashEndsOnTheLoginScreen() throws Exception {
        Screens.server(null);
        Activity splash = Robolectric.buildActivity(SyvaRiaInitActivity.class).setup().get();
        assertEquals(SyvaRiaLoginActivity.class, Screens.next(splash).getClass());
    }
}

/*
 * Launches the app through AppHost and checks which screen it lands on. With no session the app
 * lands on StartUpAtLogin; with the registration, verification and login flags set, it lands on
 * StartActivity.
 */
package com.torvovel.esharapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.torvovel.esharapp.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command: launches the app as its host does, prints the texts of the screen it
 * lands on and saves a picture of it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void newInstallLandsOnStartUpAtLogin() throws Exception {
        Activity screen = AppHost.launch(3000);
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : AppHost.texts(screen)) {
            System.out.println("  " + text);
        }
        // Saved under the working directory's target folder; the returned file is printed so the
        // picture can be found.
        File png = AppHost.screenshot(screen, new File(System.getProperty("user.dir"), "target/start-screen.png"));
        System.out.println("Picture: " + png);
        assertEquals("com.torvovel.esharapp.activity.StartUpAtLogin", screen.getClass().getName());
    }

    @Test
    public void loggedInUserPassesTheSplashToTheHomeScreen() throws Exception {
        // Set before the launch, so the app starts with a session already registered, verified and
        // logged in.
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.createRegistrationSession(SessionManager.IS_REGISTERED, 1);
        session.createVerifictaionSession(SessionManager.IS_VERIFIED, 1);
        session.createLoginSession(SessionManager.IS_LOGIN, 1);
        Activity screen = AppHost.launch(6000);
        assertEquals("com.torvovel.esharapp.activity.StartActivity", screen.getClass().getName());
    }
}

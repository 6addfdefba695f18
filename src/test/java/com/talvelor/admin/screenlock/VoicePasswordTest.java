/*
 * Walks through the voice-password screens with speech fed to the recognizer. SetNewLock takes a
 * phrase and its repeat when none is stored, and setNewPassword takes the current, new and
 * repeated phrase when one is. The tests check what is stored with voicePasswords(), the toasts
 * and spoken replies, and which screen is started next.
 */
package com.talvelor.admin.screenlock;

import static com.talvelor.admin.screenlock.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VoicePasswordTest {
    private static SetNewLock openSetNewLock() {
        tap(main(), R.id.voicePassword);
        return next(SetNewLock.class);
    }

    /** Taps the mic, is heard saying the phrase, then taps the step's button. */
    private static void say(android.app.Activity screen, int mic, String phrase, int button) {
        tap(screen, mic);
        hear(phrase);
        tap(screen, button);
    }

    @Test
    public void setsTheVoicePasswordThenAsksForTheBackupPin() {
        SetNewLock screen = openSetNewLock();
        // The stored value is the second phrase with spaces removed: "open sesame" gives
        // "opensesame".
        say(screen, R.id.imagebuton, "Open Sesame", R.id.buttonNextFirst);
        say(screen, R.id.imagebuton, "open sesame", R.id.button2);

        assertEquals(Collections.singletonList("opensesame"), voicePasswords());
        assertEquals("Your password is successfully saved !!", ShadowToast.getTextOfLatestToast());
        // With no backup PIN stored yet, saving leads on to BackupPin.
        next(BackupPin.class);
    }

    @Test
    public void withABackupPinStoredSavingReturnsToTheMainScreen() {
        new Database(app()).backUpInsertion("123456");
        SetNewLock screen = openSetNewLock();
        say(screen, R.id.imagebuton, "open sesame", R.id.buttonNextFirst);
        say(screen, R.id.imagebuton, "Open Sesame", R.id.button2);

        // The case is kept from the second phrase, "Open Sesame" giving "OpenSesame", so the two
        // phrases are matched without regard to case.
        assertEquals(Collections.singletonList("OpenSesame"), voicePasswords());
        next(MainActivity.class);
        // With a PIN already stored, saving returns to the main screen and this one finishes.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void setNewLockRefusesUnrecognisedAndMismatchedSpeech() {
        SetNewLock screen = openSetNewLock();
        // Tapping next before anything is heard gives the language toast.
        tap(screen, R.id.buttonNextFirst);
        assertEquals("This device is not supported your language !!", ShadowToast.getTextOfLatestToast());
        // A heard "network error" is not accepted either: the first step's button stays visible.
        say(screen, R.id.imagebuton, "network error", R.id.buttonNextFirst);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.buttonNextFirst).getVisibility());

        say(screen, R.id.imagebuton, "open sesame", R.id.buttonNextFirst);
        // Differing phrases are toasted and spoken as a mismatch, and nothing is stored.
        say(screen, R.id.imagebuton, "close sesame", R.id.button2);
        assertEquals("Password Mismatch !!", ShadowToast.getTextOfLatestToast());
        assertEquals("Password Mismatch", spoken());
        assertEquals(Collections.emptyList(), voicePasswords());
    }

    private static setNewPassword openSetNewPassword() {
        new Database(app()).insertion("opensesame");
        tap(main(), R.id.voicePassword);
        return next(setNewPassword.class);
    }

    @Test
    public void changesTheVoicePassword() {
        setNewPassword screen = openSetNewPassword();
        // Steps: current password, new password, then the new one again.
        say(screen, R.id.newPasswordGif, "Open Sesame", R.id.currentNextButton);
        say(screen, R.id.newPasswordGif, "Blue Sky Day", R.id.nextNewPassword);
        say(screen, R.id.newPasswordGif, "blue sky day", R.id.saveNewPwd);

        // "blue sky day" repeated gives "blueskyday", again the last phrase with spaces removed.
        assertEquals(Collections.singletonList("blueskyday"), voicePasswords());
        assertEquals("Your password is updated !!", ShadowToast.getTextOfLatestToast());
        next(MainActivity.class);
    }

    @Test
    public void changeRefusesAWrongCurrentOrRepeatedPassword() {
        setNewPassword screen = openSetNewPassword();
        // A wrong current phrase keeps the first step's button visible for another try.
        say(screen, R.id.newPasswordGif, "close sesame", R.id.currentNextButton);
        assertEquals("Wrong Password !!!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.currentNextButton).getVisibility());

        say(screen, R.id.newPasswordGif, "open sesame", R.id.currentNextButton);
        // A new phrase and a differing repeat leave the stored password unchanged.
        say(screen, R.id.newPasswordGif, "blue sky", R.id.nextNewPassword);
        say(screen, R.id.newPasswordGif, "red sky", R.id.saveNewPwd);
        assertEquals("Wrong Password !!", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("opensesame"), voicePasswords());
    }
}

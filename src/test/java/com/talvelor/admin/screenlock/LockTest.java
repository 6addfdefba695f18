/*
 * Covers the lock switch on the main screen and the LockScreen it leads to. It checks that the
 * switch refuses to turn on until both a voice password and a backup PIN are stored. It checks
 * that the started service opens LockScreen when the screen turns off, and that the lock ends on
 * the right speech or PIN. It also checks that phone calls hide the lock view. Passwords are
 * written straight into Database, and speech and speaking go through the Robolectric recognizer
 * and text-to-speech shadows wrapped by Screens.
 */
package com.talvelor.admin.screenlock;

import static com.talvelor.admin.screenlock.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.speech.SpeechRecognizer;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LockTest {
    /**
     * The switch is looked up on the given main screen, so a fresh main() gives the state restored
     * at start.
     */
    private static Switch lockSwitch(MainActivity main) {
        return (Switch) main.findViewById(R.id.switchMain);
    }

    /**
     * Stores the voice password "opensesame" and the backup PIN "123456", which the unlocking
     * tests later speak and type.
     */
    private static void storeBoth() {
        new Database(app()).insertion("opensesame");
        new Database(app()).backUpInsertion("123456");
    }

    /** 0 leaves both tables empty, 1 then stores only the voice password, 2 only the PIN. */
    private static void storeOnlyOne(int step) {
        // Steps must run 0, 1, 2 in one test: step 2 deletes the voice password that step 1
        // stored, so only the PIN remains.
        if (step == 1) {
            new Database(app()).insertion("opensesame");
        } else if (step == 2) {
            new Database(app()).deleteData("opensesame");
            new Database(app()).backUpInsertion("123456");
        }
    }

    /** Turns the switch on, lets the service it starts see the screen turn off, opens the lock. */
    private static LockScreen lock() {
        storeBoth();
        tap(lockSwitch(main()));
        // The app only asks for the service to start; this builds it from that recorded intent and
        // creates it, so its screen-off receiver is registered before the broadcast.
        Robolectric.buildService(LockScreenService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        return next(LockScreen.class);
    }

    /**
     * An unlock speaks "Unlocked", starts the home screen and finishes LockScreen; all three are
     * required.
     */
    private static void assertUnlocked(LockScreen lock) {
        assertEquals("Unlocked", spoken());
        assertTrue(shadowOf(app()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(lock.isFinishing());
    }

    @Test
    public void switchStaysOffAndNamesTheMissingPassword() {
        // Indexed by the storeOnlyOne step: 0 nothing stored, 1 voice only (PIN missing), 2 PIN
        // only (voice missing).
        String[] messages = {"Please enter your Voice password and Keypad password !!",
                "Please enter your Keypad password!", "Please enter your Voice password !!"};
        for (int stored = 0; stored < 3; stored++) {
            storeOnlyOne(stored);
            Switch lockSwitch = lockSwitch(main());
            tap(lockSwitch);
            assertFalse(lockSwitch.isChecked());
            // A refused switch starts no service at all.
            assertEquals(null, shadowOf(app()).getNextStartedService());
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals(messages[stored], message.getText().toString());
        }
    }

    @Test
    public void switchStartsAndStopsTheLockServiceAndIsRestored() {
        storeBoth();
        Switch lockSwitch = lockSwitch(main());
        tap(lockSwitch);
        assertEquals(LockScreenService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertEquals("Screen Lock is ON", spoken());
        // A new main screen is built, so its checked state must come from what the app saved, not
        // from the old view.
        lockSwitch = lockSwitch(main());
        assertTrue(lockSwitch.isChecked());

        tap(lockSwitch);
        assertEquals(LockScreenService.class.getName(),
                shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertEquals("Screen Lock is OFF", spoken());
        assertFalse(lockSwitch(main()).isChecked());
    }

    @Test
    public void spokenPasswordUnlocksTheLockScreenShownInTheSavedBackground() {
        // The background is read from the "SelectedItem" preference, which holds a drawable
        // resource id.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt("SelectedItem", R.drawable.hfull3).commit();
        MainActivity.backgroundPics = 0;
        LockScreen lock = lock();
        assertBackground(R.drawable.hfull3, lock.wrapperView);
        // The lock view is laid out with window parameters of type TYPE_SYSTEM_ERROR, not as a
        // plain activity view.
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                ((WindowManager.LayoutParams) lock.wrapperView.getLayoutParams()).type);
        assertTrue(((TextView) lock.wrapperView.findViewById(R.id.Date)).getText().length() > 0);
        assertTrue(((TextView) lock.wrapperView.findViewById(R.id.currentDate)).getText().length() > 0);

        tap(lock.wrapperView.findViewById(R.id.imagebuton));
        // The double space and capitals still match the stored "opensesame", so the comparison
        // ignores case and spaces.
        hear("Open  SESAME");
        assertUnlocked(lock);
    }

    @Test
    public void wrongOrMissingSpeechKeepsTheScreenLocked() {
        LockScreen lock = lock();
        TextView heard = lock.wrapperView.findViewById(R.id.unlockfiled);
        tap(lock.wrapperView.findViewById(R.id.imagebuton));
        hear("close sesame");
        // The shown text has the spaces removed: "close sesame" is reported as "closesesame".
        assertEquals("Wrong password : closesesame", heard.getText().toString());
        assertEquals("Wrong Password", spoken());

        // Both recognizer errors give the same spoken and toast prompt. Spoken text and toasts are
        // cleared after each round, so the second round cannot pass on the first round's output.
        for (int error : new int[]{SpeechRecognizer.ERROR_NO_MATCH, SpeechRecognizer.ERROR_SPEECH_TIMEOUT}) {
            tap(lock.wrapperView.findViewById(R.id.imagebuton));
            shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(error);
            assertEquals("Please enter your password", spoken());
            assertEquals("Please enter your password !!!", ShadowToast.getTextOfLatestToast());
            shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).clearLastSpokenText();
            ShadowToast.reset();
        }
        assertFalse(lock.isFinishing());
    }

    @Test
    public void pinUnlocksAfterAWrongOneAndBackReturnsToTheVoiceView() {
        LockScreen lock = lock();
        View screen = lock.wrapperView;
        // Switching to the keypad hides the mic button.
        tap(screen.findViewById(R.id.switchToPinCode));
        assertEquals(View.GONE, screen.findViewById(R.id.imagebuton).getVisibility());
        // A wrong PIN is spoken as wrong and clears the PIN field.
        enter(screen, "111111");
        assertEquals("Wrong Password", spoken());
        assertEquals("", ((TextView) screen.findViewById(R.id.enterPassword)).getText().toString());

        // Back on the lock view returns to the voice view: the mic comes back, the keypad digits
        // hide and the activity keeps running.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imagebuton).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.n1).getVisibility());
        assertFalse(lock.isFinishing());

        tap(screen.findViewById(R.id.switchToPinCode));
        enter(screen, "123456");
        assertUnlocked(lock);
    }

    @Test
    public void aPhoneCallHidesTheLockScreenUntilItEndsWhileTheScreenLives() {
        storeBoth();
        // Built directly, with no switch or service, so only the call-state listener of a live
        // LockScreen is involved.
        ActivityController<LockScreen> screen = Robolectric.buildActivity(LockScreen.class).setup();
        LockScreen lock = screen.get();
        TelephonyManager phone = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing hides the view, idle shows it again, and off-hook hides it.
        int[] states = {TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_IDLE,
                TelephonyManager.CALL_STATE_OFFHOOK};
        for (int state : states) {
            shadowOf(phone).setCallState(state);
            idle();
            assertEquals(state == TelephonyManager.CALL_STATE_IDLE ? View.VISIBLE : View.GONE,
                    lock.wrapperView.getVisibility());
        }
        // After destroy, a return to idle no longer shows the view; it stays GONE from the
        // off-hook state.
        screen.destroy();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle();
        assertEquals(View.GONE, lock.wrapperView.getVisibility());
    }

    @Test
    public void lockScreenEndsItselfUnlessBothPasswordsAreStored() {
        // Steps 0, 1 and 2 leave nothing, voice only and PIN only, and in each case LockScreen
        // finishes itself during setup.
        for (int stored = 0; stored < 3; stored++) {
            storeOnlyOne(stored);
            assertTrue(Robolectric.buildActivity(LockScreen.class).setup().get().isFinishing());
        }
        // Adding the voice password back to the PIN-only state gives both, and the screen stays
        // open.
        new Database(app()).insertion("opensesame");
        assertFalse(Robolectric.buildActivity(LockScreen.class).setup().get().isFinishing());
    }
}

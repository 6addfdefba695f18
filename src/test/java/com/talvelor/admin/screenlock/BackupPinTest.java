/*
 * Drives the keypad backup PIN screens as a user would. With no PIN stored, the main screen's
 * backup button opens BackupPin; with one stored, it opens BackupchangePwd. Each test starts from
 * the main screen through Screens, taps digits with type and enter, then checks the stored rows
 * with backupPins() and the latest toast. Going back to the main screen is only checked after the
 * main looper is advanced past a delay.
 */
package com.talvelor.admin.screenlock;

import static com.talvelor.admin.screenlock.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BackupPinTest {
    /**
     * Casts to TextView, so the id must name a text view.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * next() fails unless the activity started last is BackupPin, which is only the case while no
     * PIN is stored.
     */
    private static BackupPin openBackupPin() {
        tap(main(), R.id.backupPin);
        return next(BackupPin.class);
    }

    @Test
    public void setsTheBackupPin() {
        BackupPin screen = openBackupPin();
        View keys = screen.getWindow().getDecorView();
        // Seven digits and then del leave six: "1234567" becomes "123456".
        type(keys, "1234567");
        tap(screen, R.id.del);
        assertEquals("123456", text(screen, R.id.backUptext));
        // OK on the first entry moves to the confirm step, where the same six digits are entered
        // again to save.
        tap(screen, R.id.okay);
        enter(keys, "123456");

        assertEquals(Collections.singletonList("123456"), backupPins());
        assertEquals("Password saved successfully", ShadowToast.getTextOfLatestToast());
        // The return to MainActivity is only looked for after 1.7 seconds of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700));
        next(MainActivity.class);
    }

    @Test
    public void backupPinNeedsFiveToTenDigitsAndTheSamePinTwice() {
        BackupPin screen = openBackupPin();
        View keys = screen.getWindow().getDecorView();
        // Four digits are below the five-digit minimum, so the confirm field stays GONE and the
        // screen is still on its first step.
        enter(keys, "1234");
        assertEquals("Password is too short(Minimum 5 digits are required)", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.backUpConfirm).getVisibility());

        // The four refused digits stay in the field: "1234" plus "56789012" is twelve digits, and
        // the field keeps only ten, "1234567890".
        type(keys, "56789012");
        assertEquals("1234567890", text(screen, R.id.backUptext));
        tap(screen, R.id.okay);
        // The confirm differs in the last digit, so the confirm field is cleared and no row is
        // written.
        enter(keys, "1234567899");
        assertEquals("Wrong password !!", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(screen, R.id.backUpConfirm));
        assertEquals(Collections.emptyList(), backupPins());
    }

    /**
     * A stored PIN makes the same backup button open the change screen instead of BackupPin.
     */
    private static BackupchangePwd openChange() {
        new Database(app()).backUpInsertion("123456");
        tap(main(), R.id.backupPin);
        return next(BackupchangePwd.class);
    }

    @Test
    public void changesTheBackupPin() {
        BackupchangePwd screen = openChange();
        View keys = screen.getWindow().getDecorView();
        // Three entries in order: the current PIN, the new PIN, and the new PIN again.
        enter(keys, "123456");
        enter(keys, "654321");
        enter(keys, "654321");

        assertEquals(Collections.singletonList("654321"), backupPins());
        assertEquals("Your password is updated !!", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        next(MainActivity.class);
    }

    @Test
    public void changeRefusesAWrongCurrentAShortNewOrAMismatchedPin() {
        BackupchangePwd screen = openChange();
        View keys = screen.getWindow().getDecorView();
        // A wrong current PIN keeps the current-PIN field visible and clears it for another try.
        enter(keys, "654321");
        assertEquals("Wrong Password !!!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.backUpCurrent).getVisibility());
        assertEquals("", text(screen, R.id.backUpCurrent));

        enter(keys, "123456");
        // After the correct current PIN, "1234" is too short; "5" is added to the kept digits to
        // make "12345", which is accepted as the new PIN.
        enter(keys, "1234");
        assertEquals("Password is too short(Minimum 5 digits are required)", ShadowToast.getTextOfLatestToast());
        enter(keys, "5");
        // The repeat "12340" does not match "12345". The mismatch toast has two marks, unlike the
        // three for a wrong current PIN, and the stored PIN is unchanged.
        enter(keys, "12340");
        assertEquals("Wrong Password !!", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("123456"), backupPins());
    }
}

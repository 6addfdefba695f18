/*
 * Gives the screen tests one vocabulary of user actions and checks. It covers starting the main
 * screen with permissions granted and following the activity the app started last. It also covers
 * tapping views and keypad digits, feeding a heard phrase to the latest speech recognizer, and
 * reading what was spoken, the stored voice passwords and the stored backup PINs. Every tap and
 * heard phrase is followed by running the main looper, so work the app posts runs before the
 * caller checks anything.
 */
package com.talvelor.admin.screenlock;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What a user does and sees, for the tests that go through the app's screens. */
final class Screens {
    private Screens() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the main screen as the launcher does, with its permissions already granted. */
    static MainActivity main() {
        // Overlays and both runtime permissions are allowed first, so the main screen starts
        // without asking for them.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the activity that the app asked for last, from the intent it sent. */
    static <T extends Activity> T next(Class<T> type) {
        // Takes the oldest started activity not yet read. If none is left, the intent is null and
        // the next line throws.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        // Built from the recorded intent, so its extras reach the new activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The view shows the drawable, tiled or not. */
    static void assertBackground(int drawable, View view) {
        // Comparing constant states lets a fresh drawable of the same resource match, whether
        // tiled or not.
        assertSame(app().getResources().getDrawable(drawable).getConstantState(),
                view.getBackground().getConstantState());
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    static void tap(View view) {
        view.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the keypad's digit buttons. */
    static void type(View screen, String digits) {
        // The digit indexes the array: '7' - '0' is 7, which gives R.id.n7. Only characters 0 to 9
        // fit.
        int[] keys = {R.id.n0, R.id.n1, R.id.n2, R.id.n3, R.id.n4, R.id.n5, R.id.n6, R.id.n7, R.id.n8, R.id.n9};
        for (char digit : digits.toCharArray()) {
            tap(screen.findViewById(keys[digit - '0']));
        }
    }

    /** Types the digits and taps OK. */
    static void enter(View screen, String digits) {
        type(screen, digits);
        tap(screen.findViewById(R.id.okay));
    }

    /** The recognizer hears the phrase. */
    static void hear(String phrase) {
        Bundle results = new Bundle();
        // The recognizer reports the phrase as its only candidate.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(phrase)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        idle();
    }

    static String spoken() {
        // The last text given to the most recent text-to-speech instance.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    static List<String> voicePasswords() {
        return rows(new Database(app()).getData());
    }

    static List<String> backupPins() {
        return rows(new Database(app()).backUpGetData());
    }

    /**
     * Reads column 0 of each row in order, then closes the cursor.
     */
    private static List<String> rows(Cursor cursor) {
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(0));
        }
        cursor.close();
        return rows;
    }
}

/*
 * Shows a full-screen lock overlay that unlocks either by a spoken password or by a numeric backup
 * PIN, each checked against rows read through Database. onCreate inflates the lock layout into
 * wrapperView, adds it to the WindowManager as a system-level window, and registers a call-state
 * listener that hides the overlay during calls. The voice path runs from speakKeyWord through the
 * SpeechRecognizer callbacks in listener into Unlock. The PIN path is armed by switchPinCode,
 * whose button reveals the keypad and registers the digit, delete and OK handlers. Both paths give
 * spoken feedback through the shared TextToSpeech instance and, on a match, open the home screen
 * and finish, after which onDestroy removes the overlay, the call listener and both speech
 * engines.
 */
package com.talvelor.admin.screenlock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageButton;

/**
 * Activity that also receives TextToSpeech initialisation through onInit. The overlay window type,
 * PhoneStateListener.listen and the three-argument speak calls are deprecated platform APIs, so
 * deprecation warnings are suppressed for the whole class.
 */
@SuppressWarnings("deprecation")
public class LockScreen extends Activity implements TextToSpeech.OnInitListener {
    /**
     * Window manager of the application context; it holds wrapperView from addView at the end of
     * onCreate until removeView in onDestroy.
     */
    public WindowManager winManager;
    /**
     * Root that holds the inflated lock layout. Every widget field is looked up inside it rather
     * than through the activity, because the layout is never set as the activity's content view.
     */
    public RelativeLayout wrapperView;
    public static String tag;
    private TextToSpeech textToSpeech;
    private SpeechRecognizer speech;
    /**
     * Set true right after startListening and cleared by onReadyForSpeech. While it is true, a
     * no-match error counts as a finished attempt and calls Unlock; once the recognizer reports
     * ready, only timeout or busy errors do.
     */
    private boolean isEndOfSpeech;
    private GifImageButton buttonGifImage;
    /**
     * Receives the first recognition hypothesis and is the text Unlock reads as the spoken
     * password.
     */
    private TextView keywordField;
    private TextView switchPin;
    private ImageButton switchToPincode;
    /**
     * Collects backup PIN digits from the on-screen keypad; the digit handlers cap it at 10
     * characters.
     */
    private EditText enterBackPassword;
    private TextView timeCount;
    private View view;
    private TextView currentDate;
    private TextView touchOnMic;
    private Button b0;
    private Button b1;
    private Button b2;
    private Button b3;
    private Button b4;
    private Button b5;
    private Button b6;
    private Button b7;
    private Button b8;
    private Button b9;
    private Button b_Del;
    private Button b_OK;
    private ImageView imageLock;
    private TextView enterPwd;
    /**
     * Copy of MainActivity.backgroundPics, either 0 or a drawable resource id, used to pick the
     * overlay background.
     */
    int backGroundPics;
    /**
     * Whether the mic animation was running when speakKeyWord was last tapped; this decides
     * whether the tap starts or stops listening.
     */
    boolean animRunning;
    /**
     * Source of both stored secrets: getData rows hold the voice password and backUpGetData rows
     * hold the backup PIN.
     */
    public Database db;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    /**
     * Builds and shows the overlay, configures both unlock paths and starts listening for
     * call-state changes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        telephonyManager =
                (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        db = new Database(this);
        // Both tables are queried only to count rows, and both cursors are closed right after.
        Cursor res = db.getData();
        Cursor backUpRes = db.backUpGetData();
        int totalResults = res.getCount();
        int totalResultsBack = backUpRes.getCount();
        res.close();
        backUpRes.close();
        // If either table is empty, finish() is called; the three branches together cover every
        // case where at least one count is zero.
        if ((totalResults == 0) && (totalResultsBack == 0)) {
            finish();
        } else if ((totalResults == 0) && (totalResultsBack != 0)) {
            finish();
        } else if ((totalResults != 0) && (totalResultsBack == 0)) {
            finish();
        }
        // One set of parameters serves both the activity window and the overlay: a system-level
        // window type that shows over the keyguard, dismisses it, fills the screen and lets
        // touches outside pass through.
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSPARENT);
        winManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wrapperView = new RelativeLayout(getBaseContext());
        getWindow().setAttributes(localLayoutParams);
        // Inflates into wrapperView rather than calling setContentView, so the layout appears only
        // through the overlay added later.
        View.inflate(this, R.layout.activity_lock_screen, wrapperView);
        buttonGifImage = wrapperView.findViewById(R.id.imagebuton);
        buttonGifImage.setVisibility(View.VISIBLE);
        ((GifDrawable) buttonGifImage.getDrawable()).stop();
        // Engine setup is asynchronous; the language is chosen in onInit once this instance
        // reports back.
        textToSpeech = new TextToSpeech(this, this);
        keywordField = wrapperView.findViewById(R.id.unlockfiled);
        keywordField.setVisibility(View.VISIBLE);
        switchToPincode = wrapperView.findViewById(R.id.switchToPinCode);
        switchToPincode.setVisibility(View.VISIBLE);
        switchPin = wrapperView.findViewById(R.id.switchPin);
        switchPin.setVisibility(View.VISIBLE);
        enterBackPassword = wrapperView.findViewById(R.id.enterPassword);
        // The keypad views start hidden and the voice screen starts visible; the switch button and
        // the back key flip between these two sets.
        enterBackPassword.setVisibility(View.GONE);
        b1 = wrapperView.findViewById(R.id.n1);
        b1.setVisibility(View.GONE);
        b2 = wrapperView.findViewById(R.id.n2);
        b2.setVisibility(View.GONE);
        b3 = wrapperView.findViewById(R.id.n3);
        b3.setVisibility(View.GONE);
        b4 = wrapperView.findViewById(R.id.n4);
        b4.setVisibility(View.GONE);
        b5 = wrapperView.findViewById(R.id.n5);
        b5.setVisibility(View.GONE);
        b6 = wrapperView.findViewById(R.id.n6);
        b6.setVisibility(View.GONE);
        b7 = wrapperView.findViewById(R.id.n7);
        b7.setVisibility(View.GONE);
        b8 = wrapperView.findViewById(R.id.n8);
        b8.setVisibility(View.GONE);
        b9 = wrapperView.findViewById(R.id.n9);
        b9.setVisibility(View.GONE);
        b_Del = wrapperView.findViewById(R.id.del);
        b_Del.setVisibility(View.GONE);
        b0 = wrapperView.findViewById(R.id.n0);
        b0.setVisibility(View.GONE);
        b_OK = wrapperView.findViewById(R.id.okay);
        b_OK.setVisibility(View.GONE);
        imageLock = wrapperView.findViewById(R.id.lockImage);
        imageLock.setVisibility(View.GONE);
        enterPwd = wrapperView.findViewById(R.id.enterPwd);
        enterPwd.setVisibility(View.GONE);
        //--------End back password Init--//
        speech = SpeechRecognizer.createSpeechRecognizer(this);
        // Every recognition event is routed to the inner listener class, which drives the
        // animation and calls Unlock.
        speech.setRecognitionListener(new listener());
        makeFullScreen();
        // "hh" is the 12-hour clock, so at 21:05 the time view reads "09 " over "05"; the date
        // pattern likewise puts day and month on one line and the weekday name below.
        final DateFormat dateFormat = new SimpleDateFormat("hh \nmm");
        final DateFormat datCurrent = new SimpleDateFormat("dd MMM,\n EEE");
        // Both strings are formatted once here, from the clock at creation time.
        final String localTime = dateFormat.format(new Date());
        final String localDate = datCurrent.format(new Date());
        timeCount = wrapperView.findViewById(R.id.Date);
        timeCount.setVisibility(View.VISIBLE);
        timeCount.setText(localTime);
        view = wrapperView.findViewById(R.id.View06);
        view.setVisibility(View.VISIBLE);
        currentDate = wrapperView.findViewById(R.id.currentDate);
        currentDate.setVisibility(View.VISIBLE);
        currentDate.setText(localDate);
        touchOnMic = wrapperView.findViewById(R.id.touchOnMic);
        touchOnMic.setVisibility(View.VISIBLE);
        touchOnMic.setText("Tap on mic to speak voice password");
        // Focus must sit on wrapperView, otherwise its key listener receives no back-key events.
        wrapperView.setFocusableInTouchMode(true);
        wrapperView.requestFocus();
        // The back key leaves PIN entry: it hides the keypad, shows the voice screen again and
        // restores the picture background that PIN mode replaced with a plain colour.
        wrapperView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up event acts, so one press is handled once rather than on both
                // down and up.
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    enterBackPassword.setVisibility(View.GONE);
                    b1.setVisibility(View.GONE);
                    b2.setVisibility(View.GONE);
                    b3.setVisibility(View.GONE);
                    b4.setVisibility(View.GONE);
                    b5.setVisibility(View.GONE);
                    b6.setVisibility(View.GONE);
                    b7.setVisibility(View.GONE);
                    b8.setVisibility(View.GONE);
                    b9.setVisibility(View.GONE);
                    b_Del.setVisibility(View.GONE);
                    b0.setVisibility(View.GONE);
                    b_OK.setVisibility(View.GONE);
                    enterPwd.setVisibility(View.GONE);
                    imageLock.setVisibility(View.GONE);
                    switchToPincode.setVisibility(View.VISIBLE);
                    switchPin.setVisibility(View.VISIBLE);
                    buttonGifImage.setVisibility(View.VISIBLE);
                    timeCount.setVisibility(View.VISIBLE);
                    view.setVisibility(View.VISIBLE);
                    currentDate.setVisibility(View.VISIBLE);
                    keywordField.setVisibility(View.VISIBLE);
                    touchOnMic.setVisibility(View.VISIBLE);
                    //----update the background picture --//
                    backGroundPics = MainActivity.backgroundPics;
                    // Zero falls back to hfull1, the five known ids map to themselves, and any
                    // other value leaves the background as it was.
                    if (backGroundPics == 0) {
                        wrapperView.setBackgroundResource(R.drawable.hfull1);
                    } else if (backGroundPics == R.drawable.hfull1) {
                        wrapperView.setBackgroundResource(R.drawable.hfull1);
                    } else if (backGroundPics == R.drawable.hfull2) {
                        wrapperView.setBackgroundResource(R.drawable.hfull2);
                    } else if (backGroundPics == R.drawable.hfull3) {
                        wrapperView.setBackgroundResource(R.drawable.hfull3);
                    } else if (backGroundPics == R.drawable.hfull4) {
                        wrapperView.setBackgroundResource(R.drawable.hfull4);
                    } else if (backGroundPics == R.drawable.hfull5) {
                        wrapperView.setBackgroundResource(R.drawable.hfull5);
                    }
                    // Returning true consumes the back key so it is not passed on.
                    return true;
                }
                return false;
            }
        });
        // Only attaches the switch button's click handler; the keypad handlers are attached inside
        // it.
        switchPinCode();
        //--- set background change picture ----//
        backGroundPics = MainActivity.backgroundPics;
        if (backGroundPics == 0) {
            wrapperView.setBackgroundResource(R.drawable.hfull1);
        } else if (backGroundPics == R.drawable.hfull1) {
            wrapperView.setBackgroundResource(R.drawable.hfull1);
        } else if (backGroundPics == R.drawable.hfull2) {
            wrapperView.setBackgroundResource(R.drawable.hfull2);
        } else if (backGroundPics == R.drawable.hfull3) {
            wrapperView.setBackgroundResource(R.drawable.hfull3);
        } else if (backGroundPics == R.drawable.hfull4) {
            wrapperView.setBackgroundResource(R.drawable.hfull4);
        } else if (backGroundPics == R.drawable.hfull5) {
            wrapperView.setBackgroundResource(R.drawable.hfull5);
        }
        // The overlay becomes visible only here, after all views, listeners and the background are
        // set.
        winManager.addView(wrapperView, localLayoutParams);
        //Listener telephone--//
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    wrapperView.setVisibility(View.GONE);
                }
                if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    wrapperView.setVisibility(View.GONE);
                }
                if (state == TelephonyManager.CALL_STATE_IDLE) {
                    wrapperView.setVisibility(View.VISIBLE);
                }
            }
        };
        // Registration lasts until onDestroy passes LISTEN_NONE for the same listener.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    //-------- start pin code ---//
    public void switchPinCode() {
        switchToPincode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToPincode.setVisibility(View.GONE);
                switchPin.setVisibility(View.GONE);
                buttonGifImage.setVisibility(View.GONE);
                timeCount.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                currentDate.setVisibility(View.GONE);
                keywordField.setVisibility(View.GONE);
                touchOnMic.setVisibility(View.GONE);
                // The solid colour replaces the picture background; only the back-key handler puts
                // the picture back.
                wrapperView.setBackgroundColor(Color.parseColor("#DEB887"));
                enterBackPassword.setVisibility(View.VISIBLE);
                b1.setVisibility(View.VISIBLE);
                b2.setVisibility(View.VISIBLE);
                b3.setVisibility(View.VISIBLE);
                b4.setVisibility(View.VISIBLE);
                b5.setVisibility(View.VISIBLE);
                b6.setVisibility(View.VISIBLE);
                b7.setVisibility(View.VISIBLE);
                b8.setVisibility(View.VISIBLE);
                b9.setVisibility(View.VISIBLE);
                b_Del.setVisibility(View.VISIBLE);
                b0.setVisibility(View.VISIBLE);
                b_OK.setVisibility(View.VISIBLE);
                enterPwd.setVisibility(View.VISIBLE);
                imageLock.setVisibility(View.VISIBLE);
                //Insert text into the pin code field ---//
                b0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Appends at the end only while fewer than 10 characters are present; at 9
                        // characters one more digit makes 10, and later taps are ignored. The nine
                        // handlers below follow the same rule.
                        if (enterBackPassword.getText().length() < 10) {
                            enterBackPassword.setText(enterBackPassword.getText().insert(enterBackPassword.getText().length(), "0"));
                        }
                    }
                });
                b1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (enterBackPassword.getText().length() < 10) {
                            enterBackPassword.setText(enterBackPassword.getText().insert(enterBackPassword.getText().length(), "1"));
                        }
                    }
                });
                b2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (enterBackPassword.getText().length() < 10) {
                            enterBackPassword.setText(enterBackPassword.getText().insert(enterBackPassword.getText().length(), "2"));
                        }
                    }
                });
                b3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (enterBackPassword.getText().length() < 10) {
                            enterBackPassword.setText(enterBackPassword.getText().insert(enterBackPassword.getText().length(), "3"));
                        }
                    }
                });
                b4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (enterBackPassword.getText().length() < 10) {
                            enterBackPassword.setText(enterBackPassword.getText().insert(enterBackPassword.getText().length(), "4"));
                        }
                    }
                });
                b5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (enterBackPassword.getText().length() < 10) {
                            enterBackPassword.setText(enterBackPassword.getText().insert(enterBackPassword.getText().length(), "5"));
                        }
                    }
                });
                b6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (enterBackPassword.getText().length() < 10) {
                            enterBackPassword.setText(enterBackPassword.getText().insert(enterBackPassword.getText().length(), "6"));
                        }
                    }
                });
                b7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (enterBackPassword.getText().length() < 10) {
                            enterBackPassword.setText(enterBackPassword.getText().insert(enterBackPassword.getText().length(), "7"));
                        }
                    }
                });
                b8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (enterBackPassword.getText().length() < 10) {
                            enterBackPassword.setText(enterBackPassword.getText().insert(enterBackPassword.getText().length(), "8"));
                        }
                    }
                });
                b9.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (enterBackPassword.getText().length() < 10) {
                            enterBackPassword.setText(enterBackPassword.getText().insert(enterBackPassword.getText().length(), "9"));
                        }
                    }
                });
                b_Del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the last character, for example "1234" becomes "123"; on an
                        // empty field it just sets the empty text again.
                        if (enterBackPassword.getText().length() != 0) {
                            enterBackPassword.setText(enterBackPassword.getText().delete(enterBackPassword.getText().length() - 1, enterBackPassword.getText().length()));
                        } else {
                            enterBackPassword.setText("");
                        }
                    }
                });
                //Submit Enter Back Password--//
                b_OK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Spaces are stripped before comparison, so the entry is compared as a
                        // continuous string.
                        String BackPassword = enterBackPassword.getText().toString().replaceAll(" ", "");
                        Cursor res = db.backUpGetData();
                        int totalResult = res.getCount();
                        // An empty backup table gives a toast and no unlock; this and the compare
                        // branch both close the cursor afterwards.
                        if (totalResult == 0) {
                            Toast.makeText(LockScreen.this, "An Unexpected Error Occurred !!!", Toast.LENGTH_LONG).show();
                        } else {
                            // The stored PIN is the first column of every row concatenated in
                            // cursor order, so two rows "12" and "34" must be entered as "1234".
                            StringBuffer buffer = new StringBuffer();
                            while (res.moveToNext()) {
                                buffer.append(res.getString(0));
                            }
                            // The comparison ignores case; for digit-only input this is the same
                            // as an exact match.
                            if (buffer.toString().equalsIgnoreCase(BackPassword)) {
                                textToSpeech.speak("Unlocked", TextToSpeech.QUEUE_FLUSH, null);
                                enterBackPassword.setText("");
                                try {
                                    // Blocks the calling thread for 800 ms while the "Unlocked"
                                    // utterance queued above starts playing.
                                    Thread.sleep(800);
                                } catch (InterruptedException e) {
                                }
                                // Opens the home screen as a new task, then finish() leads to
                                // onDestroy, which removes the overlay.
                                Intent startMain = new Intent(Intent.ACTION_MAIN);
                                startMain.addCategory(Intent.CATEGORY_HOME);
                                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                LockScreen.this.startActivity(startMain);
                                finish();
                            } else {
                                // A wrong entry clears the field, so the whole PIN has to be typed
                                // again.
                                enterBackPassword.setText("");
                                textToSpeech.speak("Wrong Password", TextToSpeech.QUEUE_FLUSH, null);
                            }
                        }
                        res.close();
                    }
                });
            }
        });
    }
    //-- End switch pin code --//

    public void makeFullScreen() {
        // Requests full-screen mode for the activity window itself, separate from the overlay's
        // own parameters.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Takes a View parameter, as a tap handler on the mic does. Each tap toggles: if the animation
     * is running it is reset and stopped, otherwise it starts and the recognizer begins listening.
     */
    public void speakKeyWord(View v) {
        // Cleared first so an attempt that ends without results reaches Unlock with empty text and
        // gets the "Please enter your password" prompt.
        keywordField.setText("");
        animRunning = ((GifDrawable) buttonGifImage.getDrawable()).isRunning();
        if (animRunning) {
            ((GifDrawable) buttonGifImage.getDrawable()).seekTo(0);
            ((GifDrawable) buttonGifImage.getDrawable()).stop();
        } else {
            ((GifDrawable) buttonGifImage.getDrawable()).start();
            // Free-form English recognition asking for at most three hypotheses; onResults uses
            // only the first.
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.getApplication().getPackageName());
            intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.ENGLISH.toString());
            speech.startListening(intent);
            // Marks the window before onReadyForSpeech, during which a no-match error still counts
            // as an ended attempt.
            isEndOfSpeech = true;
        }
    }

    // Function to unlock your screen
    public void Unlock() {
        ((GifDrawable) buttonGifImage.getDrawable()).seekTo(0);
        ((GifDrawable) buttonGifImage.getDrawable()).stop();
        // Normalises the recognised phrase by removing spaces and lowercasing, so "Open Sesame"
        // becomes "opensesame" before comparison.
        String password = keywordField.getText().toString().replaceAll(" ", "").toLowerCase();
        // Empty text or any text containing "error" is treated as no password given and gets the
        // spoken and toast prompt.
        if ((password.length() != 0) && (!password.toLowerCase().contains("error"))) {
            Cursor res = db.getData();
            int totalResults = res.getCount();
            // An empty voice-password table gives a toast and a spoken error instead of an unlock.
            if (totalResults == 0) {
                Toast.makeText(this, "An Unexpected Error Occurred !!!", Toast.LENGTH_LONG).show();
                textToSpeech.speak("An Unexpected Error Occurred", TextToSpeech.QUEUE_FLUSH, null);
            } else {
                // As with the PIN, the stored value is column 0 of every row joined in cursor
                // order, compared ignoring case with the normalised phrase.
                StringBuffer buffer = new StringBuffer();
                while (res.moveToNext()) {
                    buffer.append(res.getString(0));
                }
                if (buffer.toString().equalsIgnoreCase(password)) {
                    textToSpeech.speak("Unlocked", TextToSpeech.QUEUE_FLUSH, null);
                    try {
                        // Pauses 700 ms while the "Unlocked" utterance starts, then opens the home
                        // screen and finishes.
                        Thread.sleep(700);
                    } catch (InterruptedException e) {
                    }
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                    finish();
                } else {
                    textToSpeech.speak("Wrong Password", TextToSpeech.QUEUE_FLUSH, null);
                    keywordField.setText("");
                    // The field is cleared and then overwritten, leaving "Wrong password : "
                    // followed by the normalised phrase, for example "Wrong password :
                    // opensesame".
                    keywordField.setText("Wrong password : " + password);
                }
            }
            res.close();
        } else {
            // Reached for empty input or input containing "error"; the field is cleared for the
            // next attempt.
            textToSpeech.speak("Please enter your password", TextToSpeech.QUEUE_FLUSH, null);
            Toast.makeText(this, "Please enter your password !!!", Toast.LENGTH_SHORT).show();
            keywordField.setText("");
        }
    }

    /**
     * Recognition callbacks that keep the mic animation in step with the recognizer and hand
     * finished or failed attempts to Unlock.
     */
    class listener implements RecognitionListener {


        @Override
        public void onReadyForSpeech(Bundle params) {
            // Closes the no-match window opened by speakKeyWord, since the recognizer is now
            // actually listening.
            isEndOfSpeech = false;
            ((GifDrawable) buttonGifImage.getDrawable()).start();
        }

        @Override
        public void onBeginningOfSpeech() {
            ((GifDrawable) buttonGifImage.getDrawable()).start();
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
            ((GifDrawable) buttonGifImage.getDrawable()).seekTo(0);
            ((GifDrawable) buttonGifImage.getDrawable()).stop();
        }

        @Override
        public void onError(int error) {
            // A no-match error counts only before the recognizer reported ready, while timeout and
            // busy errors always count; in each case Unlock runs on whatever text the field holds,
            // usually empty after speakKeyWord.
            if ((isEndOfSpeech && error == SpeechRecognizer.ERROR_NO_MATCH) || (error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT)
                    || (error == SpeechRecognizer.ERROR_RECOGNIZER_BUSY)) {
                ((GifDrawable) buttonGifImage.getDrawable()).seekTo(0);
                ((GifDrawable) buttonGifImage.getDrawable()).stop();
                Unlock();
            }

        }

        @Override
        public void onResults(Bundle results) {
            // Takes the first hypothesis; with EXTRA_MAX_RESULTS 3 the list may hold up to three
            // alternatives.
            ArrayList<String> data = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            keywordField.setText(data.get(0));
            String textvalue = keywordField.getText().toString();
            // The condition holds for every length, so each result reaches Unlock, including an
            // empty one.
            if ((textvalue.length() != 0) || (textvalue.length() == 0)) {
                ((GifDrawable) buttonGifImage.getDrawable()).seekTo(0);
                ((GifDrawable) buttonGifImage.getDrawable()).stop();
                Unlock();
            }
        }

        /**
         * The intent built in speakKeyWord does not request partial results; if any arrive, Unlock
         * checks the current field text.
         */
        @Override
        public void onPartialResults(Bundle partialResults) {
            ((GifDrawable) buttonGifImage.getDrawable()).seekTo(0);
            ((GifDrawable) buttonGifImage.getDrawable()).stop();
            Unlock();
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }

    /**
     * Releases in turn the call listener, the overlay window, its child views and both speech
     * engines, then calls the superclass.
     */
    @Override
    protected void onDestroy() {
        // LISTEN_NONE on the same listener object stops call-state callbacks, which would
        // otherwise keep toggling a removed view.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        // The overlay was added to the window manager directly, so it has to be removed here
        // explicitly.
        winManager.removeView(wrapperView);
        wrapperView.removeAllViews();
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        // The recognizer was created in onCreate and holds a service connection, so it is
        // destroyed with the activity.
        speech.destroy();
        finish();
        super.onDestroy();
    }

    /**
     * Called once the TextToSpeech engine has started; only a successful start leads to choosing
     * English.
     */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int result = textToSpeech.setLanguage(Locale.ENGLISH);
            // Missing language data or an unsupported language is reported by both speech and
            // toast; other results, including LANG_AVAILABLE, proceed silently.
            if ((result == TextToSpeech.LANG_MISSING_DATA) || (result == TextToSpeech.LANG_NOT_SUPPORTED)) {
                textToSpeech.speak("This device is not supported your language", TextToSpeech.QUEUE_FLUSH, null);
                Toast.makeText(this, "This device is not supported your language", Toast.LENGTH_LONG).show();
            }
        }
    }
}

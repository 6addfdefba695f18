/*
 * Changes a stored spoken password in three steps on one screen. The current password is spoken
 * and checked against the Database rows, then a new password is spoken, then a confirmation that
 * must match it. Each step's recognized text lands in newPwd, and the next step's button gets its
 * click listener only after the previous step succeeds, so currentNext, onNext and passwordConfirm
 * can run only in that order. On a match the old row is deleted by its stored value, the new one
 * is inserted, and the app returns to MainActivity. A GIF animation follows the listening state
 * throughout.
 */
package com.talvelor.admin.screenlock;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageButton;

/**
 * Acts as its own TextToSpeech init listener; onInit runs once the engine built in onCreate is
 * ready.
 */
public class setNewPassword extends AppCompatActivity implements TextToSpeech.OnInitListener{

    public static int REQUEST_CODE_FOR_SOURCE = 365;
    private SpeechRecognizer speech;
    private TextToSpeech textToSpeech;
    /**
     * Set by startListening and by onBeginningOfSpeech, cleared by onReadyForSpeech. It gates how
     * ERROR_NO_MATCH is handled in onError.
     */
    private boolean isEndOfSpeech;

    GifImageButton buttonGifImage;
    /**
     * The GIF's running state, read on each listenOnClick to decide between stopping and starting.
     */
    boolean animRunning;

    RelativeLayout relativeLayout;

    private TextView currentPwd, confirmPwd,newPwd,newPwdText;
    private Button currentNext,next,save;
    /**
     * newPassword holds the second utterance without spaces; confirmPassword holds the third,
     * stripped the same way.
     */
    String newPassword, confirmPassword;
    /**
     * Holds the current password as spoken until currentNext matches it, then the stored value it
     * matched, which passwordConfirm passes to deleteData.
     */
    public String currentPassword;

    public Database db;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_set_new_password);



        relativeLayout = findViewById(R.id.activity_set_new_password);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{
                                Manifest.permission.RECORD_AUDIO},
                        REQUEST_CODE_FOR_SOURCE);

            }
        }

        final Intent intent = getIntent();
        // Same background choice as the lock setup screen. 0 and hfull1 give hfull1, hfull2 to
        // hfull5 map to themselves, and any other value keeps the layout default.
        int value = intent.getExtras().getInt("Integer");

        if(value == 0){
            relativeLayout.setBackgroundResource(R.drawable.hfull1);
        }
        else if (value == R.drawable.hfull1) {
            relativeLayout.setBackgroundResource(R.drawable.hfull1);
        }
        else if (value == R.drawable.hfull2) {
            relativeLayout.setBackgroundResource(R.drawable.hfull2);
        }
        else if (value == R.drawable.hfull3) {
            relativeLayout.setBackgroundResource(R.drawable.hfull3);
        }
        else if (value == R.drawable.hfull4) {
            relativeLayout.setBackgroundResource(R.drawable.hfull4);
        }
        else if (value == R.drawable.hfull5) {
            relativeLayout.setBackgroundResource(R.drawable.hfull5);
        }

        db = new Database(this);

        // The GIF drawable starts stopped and is cast to GifDrawable in every handler below.
        buttonGifImage = findViewById(R.id.newPasswordGif);
        ((GifDrawable)buttonGifImage.getDrawable()).stop();
        newPwd = findViewById(R.id.newPwd);
        // One view, newPwd, receives the recognized text for all three steps.
        newPwd.setText("");

        currentPwd = findViewById(R.id.currentPwdID);
        // Only the current-password prompt and its button are visible at first; the other four
        // views stay hidden until their step.
        currentPwd.setVisibility(View.VISIBLE);

        currentNext = findViewById(R.id.currentNextButton);
        currentNext.setVisibility(View.VISIBLE);

        confirmPwd = findViewById(R.id.confirmNewPwd);
        confirmPwd.setVisibility(View.GONE);

        newPwdText = findViewById(R.id.newPassword);
        newPwdText.setVisibility(View.GONE);

        next = findViewById(R.id.nextNewPassword);
        next.setVisibility(View.GONE);

        save = findViewById(R.id.saveNewPwd);
        save.setVisibility(View.GONE);

        textToSpeech=new TextToSpeech(this,this);

        speech = SpeechRecognizer.createSpeechRecognizer(this);
        speech.setRecognitionListener(new listener());

        // Only the first step gets a click listener here; next and save receive theirs from
        // currentNext and onNext.
        currentNextButton();
    }


    /**
     * If the GIF is running, a tap only rewinds and stops it. Otherwise the tap clears newPwd,
     * starts the GIF and starts a new recognition session.
     */
    public void listenOnClick(View view) {
        newPwd.setText("");
        animRunning = ((GifDrawable)buttonGifImage.getDrawable()).isRunning();
        if (animRunning) {

            ((GifDrawable)buttonGifImage.getDrawable()).seekTo(0);
            ((GifDrawable)buttonGifImage.getDrawable()).stop();
        }
        else {
            ((GifDrawable)buttonGifImage.getDrawable()).start();

            newPwd.setText("");
            // Free-form English recognition asking for up to three candidates.
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.getApplication().getPackageName());
            intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.ENGLISH.toString());
            speech.startListening(intent);
            isEndOfSpeech = true;
        }
    }

    class listener implements RecognitionListener {
        @Override
        public void onReadyForSpeech(Bundle params)
        {
            isEndOfSpeech = false;
            ((GifDrawable)buttonGifImage.getDrawable()).start();
        }
        @Override
        public void onBeginningOfSpeech()
        {
            // Unlike SetNewLock, this sets the flag again once speech begins, so a later ERROR_NO_MATCH
            // also resets the animation.
            isEndOfSpeech = true;
            ((GifDrawable)buttonGifImage.getDrawable()).start();
        }
        @Override
        public void onRmsChanged(float rmsdB) {
        }
        @Override
        public void onBufferReceived(byte[] buffer) {
        }
        @Override
        public void onEndOfSpeech() {
            ((GifDrawable)buttonGifImage.getDrawable()).seekTo(0);
            ((GifDrawable)buttonGifImage.getDrawable()).stop();
        }
        @Override
        public void onError(int error) {
            // Every code but ERROR_NO_MATCH resets the animation, and ERROR_NO_MATCH resets it
            // only while isEndOfSpeech is true.
            if((isEndOfSpeech && error == SpeechRecognizer.ERROR_NO_MATCH) || error != SpeechRecognizer.ERROR_NO_MATCH)
            {
                ((GifDrawable)buttonGifImage.getDrawable()).seekTo(0);
                ((GifDrawable)buttonGifImage.getDrawable()).stop();
            }

        }
        @Override
        public void onResults(Bundle bundle) {
            //getting all the matches
            ArrayList<String> matches = bundle
                    .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            // The top candidate replaces whatever the current step had in newPwd.
            newPwd.setText(matches.get(0));

            String textvalue = newPwd.getText().toString();
            // Holds for any length, so every result rewinds and stops the animation.
            if (textvalue.length() != 0 || textvalue.length() == 0) {
                ((GifDrawable) buttonGifImage.getDrawable()).seekTo(0);
                ((GifDrawable) buttonGifImage.getDrawable()).stop();
            }


        }
        /**
         * Left empty here, so partial results never touch the animation.
         */
        @Override
        public void onPartialResults(Bundle partialResults)
        {
        }
        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }


    /**
     * Called once from onCreate; it stops the animation before the current-password check on each
     * click.
     */
    public void currentNextButton(){

        currentNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GifDrawable)buttonGifImage.getDrawable()).seekTo(0);
                ((GifDrawable)buttonGifImage.getDrawable()).stop();
                currentNext();
            }
        });
    }

    /**
     * Checks the spoken current password. After rejecting empty text or text containing "error",
     * it joins column 0 of every row from db.getData() and compares that to the spoken text with
     * spaces removed, ignoring case. With one stored row "opensesame", saying "Open Sesame"
     * matches; with rows "ab" and "cd" the spoken text must be "abcd".
     */
    public void currentNext(){
        currentPassword = newPwd.getText().toString();
        if(currentPassword.toLowerCase().contains("error")||currentPassword.equals("")||currentPassword.length()==0){
            Toast.makeText(this,"This device is not supported your language !!",Toast.LENGTH_LONG).show();
            textToSpeech.speak("This device is not supported your language",TextToSpeech.QUEUE_FLUSH, null);
            newPwd.setText("");
        }
        else {
            // This cursor stays open through the read loop and is closed once at the end, after
            // either branch.
            Cursor res = db.getData();
            int totalResults = res.getCount();
            if (totalResults == 0) {
                // No stored rows means there is nothing to compare against, so the step stops
                // here.
                Toast.makeText(this, "An Unexpected Error Occurred !!!", Toast.LENGTH_LONG).show();
                textToSpeech.speak("An Unexpected Error Occurred",TextToSpeech.QUEUE_FLUSH, null);
            } else {
                currentPassword = newPwd.getText().toString();
                StringBuffer buffer = new StringBuffer();
                while (res.moveToNext()) {
                    buffer.append(res.getString(0));
                }
                if (buffer.toString().equalsIgnoreCase(currentPassword.replaceAll(" ",""))) {
                    Toast.makeText(this, "Password matched !!!", Toast.LENGTH_LONG).show();
                    currentPassword = buffer.toString();
                    currentPwd.setVisibility(View.GONE);
                    currentNext.setVisibility(View.GONE);
                    confirmPwd.setVisibility(View.GONE);
                    save.setVisibility(View.GONE);
                    newPwdText.setVisibility(View.VISIBLE);
                    next.setVisibility(View.VISIBLE);
                    newPwd.setText("");

                    // Only now does next get its click listener, so the new-password step cannot
                    // run before the current password has matched.
                    nextButton();

                } else {
                    // The spoken text stays in newPwd after a wrong attempt.
                    Toast.makeText(this, "Wrong Password !!!", Toast.LENGTH_LONG).show();
                    textToSpeech.speak("Wrong Password",TextToSpeech.QUEUE_FLUSH, null);
                }


            }
            res.close();
        }
    }


    /**
     * Each call replaces any earlier click listener on next.
     */
    public void nextButton(){

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GifDrawable)buttonGifImage.getDrawable()).seekTo(0);
                ((GifDrawable)buttonGifImage.getDrawable()).stop();
                onNext();
            }
        });
    }


    /**
     * Checks the second utterance the same way and also requires at least one stored row. The
     * space-free text becomes newPassword, so "new pass" is kept as "newpass". The screen then
     * moves to the confirm step and save gets its listener.
     */
    public void onNext(){
        String textvalue = newPwd.getText().toString();

        if (textvalue.toLowerCase().contains("error") || textvalue.equals("") || textvalue.length() == 0){
            Toast.makeText(this,"This device is not supported your language !!",Toast.LENGTH_LONG).show();
            textToSpeech.speak("This device is not supported your language",TextToSpeech.QUEUE_FLUSH, null);
            newPwd.setText("");
        }else {
            Cursor res = db.getData();
            int totalResults = res.getCount();
            res.close();
            if (totalResults == 0) {
                Toast.makeText(this, "An Unexpected Error Occurred !!!", Toast.LENGTH_LONG).show();
                textToSpeech.speak("An Unexpected Error Occurred",TextToSpeech.QUEUE_FLUSH, null);
            } else {
                newPassword = newPwd.getText().toString();
                newPassword = newPassword.replaceAll(" ","");

                currentPwd.setVisibility(View.GONE);
                currentNext.setVisibility(View.GONE);
                newPwdText.setVisibility(View.GONE);
                next.setVisibility(View.GONE);
                confirmPwd.setVisibility(View.VISIBLE);
                save.setVisibility(View.VISIBLE);
                newPwd.setText("");

                saveNewPassword();
            }
        }
    }

    /**
     * Attaches the confirm-step handler; each call replaces any earlier listener on save.
     */
    public void saveNewPassword(){
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               passwordConfirm();
            }
        });
    }

    public void passwordConfirm() {
        // Spaces are removed before the check, so a reply made only of spaces counts as empty.
        confirmPassword = newPwd.getText().toString().replaceAll(" ","");

        // The same rejection rule as the earlier steps, applied to the stripped text.
        if (confirmPassword.length() == 0 || confirmPassword.toLowerCase().contains("error")) {
            Toast.makeText(this,"This device is not supported your language !!",Toast.LENGTH_LONG).show();
            textToSpeech.speak("This device is not supported your language",TextToSpeech.QUEUE_FLUSH, null);
            newPwd.setText("");
        }else {
            Cursor res = db.getData();
            int totalResults = res.getCount();
            res.close();
            if (totalResults == 0) {
                Toast.makeText(this, "An Unexpected Error Occurred !!!", Toast.LENGTH_LONG).show();
                textToSpeech.speak("An Unexpected Error Occurred",TextToSpeech.QUEUE_FLUSH, null);
            }else {
                // Compares ignoring case, so "New Pass" confirms "newpass".
                if (confirmPassword.replaceAll(" ", "").equalsIgnoreCase(newPassword.replaceAll(" ", ""))) {
                    // The delete uses the stored value that currentNext matched; del is 0 only
                    // when that row is gone, and the update then stops.
                    int del = db.deleteData(currentPassword);
                    if (del == 0) {
                        // Only a toast is shown on this path; the spoken confirmation stays in
                        // newPwd.
                        Toast.makeText(this, "Your old password can't be deleted !!", Toast.LENGTH_LONG).show();
                    } else {
                        // Inserts the space-free confirmation, keeping the case it was recognized
                        // in.
                        boolean chk = db.insertion(confirmPassword.replaceAll(" ", ""));
                        if (chk == true) {
                            Toast.makeText(this, "Your password is updated !!", Toast.LENGTH_LONG).show();
                            textToSpeech.speak("Your password is updated",TextToSpeech.QUEUE_FLUSH, null);
                            newPwd.setText("");
                            // Resets the views to the first step before navigating away.
                            currentPwd.setVisibility(View.VISIBLE);
                            currentNext.setVisibility(View.VISIBLE);
                            newPwdText.setVisibility(View.GONE);
                            next.setVisibility(View.GONE);
                            confirmPwd.setVisibility(View.GONE);
                            save.setVisibility(View.GONE);
                            try {
                                // Blocks the calling thread for 1900 ms; an interrupt ends the
                                // wait early and is ignored.
                                Thread.sleep(1900);
                            } catch (InterruptedException e) {
                            }

                            // Opens MainActivity with CLEAR_TOP and finishes this screen with
                            // RESULT_OK.
                            Intent intent = new Intent(this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivityForResult(intent, 1);
                            setResult(Activity.RESULT_OK, null);
                            finish();
                        } else {
                            // Shown when insertion reports failure after the delete went through.
                            Toast.makeText(this, "This device is not supported your language !!", Toast.LENGTH_LONG).show();
                            textToSpeech.speak("This device is not supported your language",TextToSpeech.QUEUE_FLUSH, null);
                            newPwd.setText("");
                        }

                    }
                } else {
                    // A mismatch keeps newPassword, so another confirmation can be spoken and
                    // saved.
                    Toast.makeText(this, "Wrong Password !!", Toast.LENGTH_LONG).show();
                    textToSpeech.speak("Wrong Password",TextToSpeech.QUEUE_FLUSH, null);
                }

            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK that comes back, whatever the request code, reopens MainActivity with
        // CLEAR_TOP and closes this screen.
        if (resultCode == Activity.RESULT_OK) {
            Intent refresh = new Intent(this, MainActivity.class);
            refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(refresh);
            this.finish();
        }
    }

    @Override
    public void onInit(int status) {
        // A missing or unsupported English voice is reported by speech and by toast; a failed init
        // status does nothing.
        if(status == TextToSpeech.SUCCESS){
            int result = textToSpeech.setLanguage(Locale.ENGLISH);
            if(result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED){
                textToSpeech.speak("This device is not supported your language",TextToSpeech.QUEUE_FLUSH, null);
                Toast.makeText(this,"This device is not supported your language",Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBackPressed(){
        if(textToSpeech != null){
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        speech.destroy();
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent,1);
        setResult(Activity.RESULT_OK,null);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stops and shuts down text-to-speech and destroys the recognizer created in onCreate.
        if(textToSpeech != null){
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        speech.destroy();
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}

/*
 * Lets the user choose a spoken password in two steps: the first utterance is kept, and a second
 * one must match it before it is inserted into the Database. The recognizer writes its top result
 * into textResults, and nextButton and speakOut read that text back, so both steps share one
 * result view that is cleared between them. A GifImageButton animation follows the listening state
 * and is rewound and stopped by most recognizer callbacks and by every button press. After a
 * successful save, the backup row count decides whether BackupPin or MainActivity opens next.
 * onCreate must run first, because it creates the recognizer, the TextToSpeech engine and the
 * Database.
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
 * Acts as its own TextToSpeech init listener, so onInit runs once the engine created in onCreate
 * is ready.
 */
public class SetNewLock extends AppCompatActivity implements TextToSpeech.OnInitListener{

    private TextView textResults;
    /**
     * Request code sent with the RECORD_AUDIO permission request in onCreate.
     */
    public static int REQUEST_CODE_FOR_SOURCE = 365;
    private SpeechRecognizer speech;
    private TextToSpeech textToSpeech;
    /**
     * True from the moment startListening returns until onReadyForSpeech runs; onError reads it.
     */
    private boolean isEndOfSpeech;

    GifImageButton buttonGifImage;
    boolean animRunning;

    private TextView enterPwd,confirmPwd;
    private Button NextButton;
    private Button speakButton;
    RelativeLayout relativeLayout;
    /**
     * The first utterance with all spaces removed, kept by nextButton so that speakOut can compare
     * the confirmation against it.
     */
    String newPassword;

    public Database db;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the action bar and makes the window full screen before the layout is set.
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_set_new_lock);


        relativeLayout = findViewById(R.id.activity_set_new_lock);

        // Runtime permission requests exist only from Android M onward. The request is
        // asynchronous, so onCreate goes on without waiting for the user's answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{
                                Manifest.permission.RECORD_AUDIO},
                        REQUEST_CODE_FOR_SOURCE);

            }
        }

        final Intent intent = getIntent();
        // The "Integer" extra picks the background. 0 and hfull1 both give hfull1, and hfull2 to
        // hfull5 each give that drawable. Any other value leaves the layout's own background, so a
        // caller passing R.drawable.hfull3 gets hfull3 and a caller passing 7 gets no change.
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
        enterPwd = findViewById(R.id.passwordFirstEnter);
        // Starts in the first step, with the enter prompt and Next shown and the confirm prompt
        // and speak button hidden; nextButton swaps these later.
        enterPwd.setVisibility(View.VISIBLE);

        speakButton = findViewById(R.id.button2);
        speakButton.setVisibility(View.GONE);

        confirmPwd = findViewById(R.id.confirmPwdFirst);
        confirmPwd.setVisibility(View.GONE);

        NextButton = findViewById(R.id.buttonNextFirst);
        NextButton.setVisibility(View.VISIBLE);


        // The drawable is cast to GifDrawable here and in every handler below, so this button
        // needs a GIF drawable. It starts out stopped.
        buttonGifImage = findViewById(R.id.imagebuton);
        ((GifDrawable)buttonGifImage.getDrawable()).stop();
        textResults = findViewById(R.id.textview);
        textToSpeech=new TextToSpeech(this,this);

        // The recognizer reports to the inner listener class. It is destroyed in onBackPressed and
        // in onDestroy.
        speech = SpeechRecognizer.createSpeechRecognizer(this);
        speech.setRecognitionListener(new listener());
        textResults.setText("");

    }

    /**
     * Toggles on the animation state. If the GIF is running, a tap only rewinds and stops it and
     * leaves the recognizer as it is; otherwise the tap starts the GIF and a new listening
     * session.
     */
    public void listenOnClick(View view) {
        textResults.setText("");
        animRunning = ((GifDrawable)buttonGifImage.getDrawable()).isRunning();
        if (animRunning) {

            ((GifDrawable)buttonGifImage.getDrawable()).seekTo(0);
            ((GifDrawable)buttonGifImage.getDrawable()).stop();
        }
        else {
            ((GifDrawable)buttonGifImage.getDrawable()).start();

            textResults.setText("");
            // Asks for free-form English recognition with up to three candidates; onResults uses
            // only the first.
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.getApplication().getPackageName());
            intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.ENGLISH.toString());
            speech.startListening(intent);
            isEndOfSpeech = true;
        }
    }

    /**
     * Recognizer callbacks that drive the GIF and store the top result in textResults.
     */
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
            // ERROR_NO_MATCH resets the animation only when isEndOfSpeech is still true, meaning
            // onReadyForSpeech never ran; every other code always resets it.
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
            // Overwrites any earlier text with the top-ranked candidate, which nextButton or
            // speakOut then checks.
            textResults.setText(matches.get(0));
            String textvalue = textResults.getText().toString();
            // This test holds for any length, so every delivered result rewinds and stops the
            // animation.
            if (textvalue.length() != 0 || textvalue.length() == 0) {
                ((GifDrawable) buttonGifImage.getDrawable()).seekTo(0);
                ((GifDrawable) buttonGifImage.getDrawable()).stop();
            }
        }
        @Override
        public void onPartialResults(Bundle partialResults)
        {
            ((GifDrawable)buttonGifImage.getDrawable()).seekTo(0);
            ((GifDrawable)buttonGifImage.getDrawable()).stop();
        }
        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }

    /**
     * Takes a View so it can serve as a click handler. It stops the animation before checking the
     * first utterance.
     */
    public void onNext(View view){
        ((GifDrawable)buttonGifImage.getDrawable()).seekTo(0);
        ((GifDrawable)buttonGifImage.getDrawable()).stop();
        nextButton();
    }

    /**
     * Accepts the first utterance only while db.getData() returns no rows; when rows exist it does
     * nothing visible. For example, "open sesame" is stored as "opensesame" and the screen
     * switches to the confirm step.
     */
    public void nextButton(){

        String textPassword = textResults.getText().toString();

        // The text is rejected if it is empty or contains "error" in any case, so a result such as
        // "Terrors" is rejected too.
        if (textPassword.toLowerCase().contains("error") || textPassword.equals("") || textPassword.length() == 0){
            Toast.makeText(this,"This device is not supported your language !!",Toast.LENGTH_LONG).show();
            textToSpeech.speak("This device is not supported your language",TextToSpeech.QUEUE_FLUSH, null);
            textResults.setText("");
        }else {
            Cursor res = db.getData();
            // Only the row count is needed, so the cursor is closed right after counting.
            int totalResult = res.getCount();
            res.close();
            if (totalResult == 0) {
                newPassword = textResults.getText().toString();
                newPassword = newPassword.replaceAll(" ","");

                enterPwd.setVisibility(View.GONE);
                speakButton.setVisibility(View.VISIBLE);
                confirmPwd.setVisibility(View.VISIBLE);
                NextButton.setVisibility(View.GONE);


                textResults.setText("");

            }
        }
    }

    public void onSpeak(View view){
        ((GifDrawable)buttonGifImage.getDrawable()).seekTo(0);
        ((GifDrawable)buttonGifImage.getDrawable()).stop();
        speakOut();
    }

    /**
     * Confirms the second utterance. After the same empty/"error" check, and only while there are
     * no stored rows, it removes spaces and compares the text to newPassword ignoring case, so
     * "Open Sesame" confirms "opensesame". The result of insertion then picks the success path or
     * the unsupported-language message.
     */
    public void speakOut() {
        String textvalue = textResults.getText().toString();

        if (textvalue.toLowerCase().contains("error") || textvalue.equals("") || textvalue.length() == 0){
            Toast.makeText(this,"This device is not supported your language !!",Toast.LENGTH_LONG).show();
            textToSpeech.speak("This device is not supported your language",TextToSpeech.QUEUE_FLUSH, null);
            textResults.setText("");
        }else {
            Cursor res = db.getData();
            int totalResult = res.getCount();
            res.close();
            if (totalResult == 0) {
                textvalue = textvalue.replaceAll(" ","");

                // newPassword is set by nextButton, and speakButton stays hidden until that step
                // has run.
                if (newPassword.replaceAll(" ","").equalsIgnoreCase(textvalue)){
                    // Stores the confirmation without spaces, in the case it was recognized the
                    // second time.
                    boolean chk = db.insertion(textvalue);
                    if (chk == true){
                        Toast.makeText(this,"Your password is successfully saved !!",Toast.LENGTH_LONG).show();
                        textToSpeech.speak("Your password is successfully saved",TextToSpeech.QUEUE_FLUSH, null);
                        textResults.setText("");
                        try {
                            // Blocks the calling thread for 1700 ms before navigating; an
                            // interrupt ends the wait early and is ignored.
                            Thread.sleep(1700);
                        } catch(InterruptedException e) {
                        }

                        Cursor resBack = db.backUpGetData();
                        int totalCount = resBack.getCount();
                        resBack.close();
                        // With no backup rows, BackupPin opens and this activity is not finished.
                        // Otherwise MainActivity is started with CLEAR_TOP, and this screen
                        // finishes with RESULT_OK.
                        if (totalCount == 0){
                            Intent intent = new Intent(SetNewLock.this, BackupPin.class);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(SetNewLock.this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivityForResult(intent,1);
                            setResult(Activity.RESULT_OK,null);
                            finish();
                        }


                    }else {
                        Toast.makeText(this,"This device is not supported your language !!",Toast.LENGTH_LONG).show();
                        textToSpeech.speak("This device is not supported your language",TextToSpeech.QUEUE_FLUSH, null);
                        textResults.setText("");
                    }

                }else {
                    // On a mismatch neither the result text nor newPassword is cleared, so the
                    // user can speak the confirmation again.
                    Toast.makeText(this,"Password Mismatch !!",Toast.LENGTH_LONG).show();
                    textToSpeech.speak("Password Mismatch",TextToSpeech.QUEUE_FLUSH, null);
                }
            }else {
                // Reached when rows already exist at confirm time.
                Toast.makeText(this,"You have already entered a password !!",Toast.LENGTH_LONG).show();
                textToSpeech.speak("You have already entered a password",TextToSpeech.QUEUE_FLUSH, null);
                textResults.setText("");
            }

        }


    }

    /**
     * When English data is missing or unsupported, the warning is spoken through the engine just
     * configured and also shown as a toast. A failed init status does nothing.
     */
    @Override
    public void onInit(int status) {
        if(status == TextToSpeech.SUCCESS){
            int result = textToSpeech.setLanguage(Locale.ENGLISH);
            if(result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED){
                textToSpeech.speak("This device is not supported your language",TextToSpeech.QUEUE_FLUSH, null);
                Toast.makeText(this,"This device is not supported your language",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Releases both speech engines, then opens MainActivity with CLEAR_TOP and finishes with
     * RESULT_OK before the default back handling runs.
     */
    @Override
    public void onBackPressed(){
        if(textToSpeech != null){
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        speech.destroy();
        Intent intent = new Intent(SetNewLock.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent,1);
        setResult(Activity.RESULT_OK,null);
        finish();
        super.onBackPressed();
    }

    /**
     * Any RESULT_OK that comes back, whatever the request code, reopens MainActivity with
     * CLEAR_TOP and closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK)
        {
            Intent refresh = new Intent(this, MainActivity.class);
            refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(refresh);
            this.finish();
        }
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

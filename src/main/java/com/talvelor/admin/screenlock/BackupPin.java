/*
 * Lets the user set a backup PIN once, using an on-screen digit keypad, a two-step
 * enter-then-confirm flow, spoken and toast feedback through TextToSpeech, and storage through
 * Database. onCreate wires every key: digits go into the first field, and also into the confirm
 * field once it is shown, while OK drives the flow. The first OK press checks whether a backup PIN
 * row already exists. If none exists and at least 5 digits were typed, it keeps the entry in
 * newPwd, swaps the visible field and prompt, and replaces OK's listener with a confirming one. A
 * matching confirmation is inserted into the database, and 1.7 s later MainActivity is started
 * with clear-top and this screen finishes.
 */
package com.talvelor.admin.screenlock;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

/**
 * Implementing OnInitListener lets the TextToSpeech engine built in onCreate report back to onInit
 * on this same object.
 */
public class BackupPin extends AppCompatActivity implements TextToSpeech.OnInitListener {
    /**
     * backUp takes the first entry; confirmBackUp stays hidden until that entry is accepted, then
     * receives the repeat.
     */
    private EditText backUp,confirmBackUp;
    /**
     * confirmText and enterNewPwd are the prompts for the two steps, and they are swapped together
     * with the fields.
     */
    private TextView confirmText,enterNewPwd;
    private Button oneButton,twoButton,threeButton,fourButton,fiveButton,sixButton,sevenButton,eightButton,nineButton,zeroButton,deleteButton,okButton;
    Database db;
    /**
     * newPwd is captured on the first accepted OK and confirmPwd on the confirming OK, both with
     * spaces removed.
     */
    String newPwd, confirmPwd;
    /**
     * Created in onCreate and stopped and shut down in both onBackPressed and onDestroy.
     */
    private TextToSpeech textToSpeech;
    /**
     * Request code passed to requestPermissions for READ_PHONE_STATE.
     */
    public static int REQUEST_CODE_FOR_SOURCE = 365;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_backup_pin);

        // Full-screen window flags hide the status bar, so the keypad screen fills the display.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Runtime permission requests exist only from API 23 (M); below it permissions are granted
        // at install and Activity.requestPermissions is unavailable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
                this.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},REQUEST_CODE_FOR_SOURCE);
            }
        }

        db = new Database(this);

        confirmText = findViewById(R.id.confirmText);
        // The confirm prompt starts hidden and is shown only after a first entry of 5 or more
        // digits is accepted.
        confirmText.setVisibility(View.GONE);

        enterNewPwd = findViewById(R.id.textViewNewPwd);
        enterNewPwd.setVisibility(View.VISIBLE);

        // Engine setup is asynchronous: onInit runs later, and English is set only there, so a
        // speak call made before then may produce no audio.
        textToSpeech = new TextToSpeech(this,this);

        confirmBackUp = findViewById(R.id.backUpConfirm);
        // Hidden at start; each digit listener tests this visibility to decide whether to also
        // append to the confirm field.
        confirmBackUp.setVisibility(View.GONE);

        backUp = findViewById(R.id.backUptext);
        // Disabled and not clickable, so the system keyboard cannot edit it; its text changes only
        // through the keypad listeners below.
        backUp.setClickable(false);
        backUp.setEnabled(false);

        oneButton = findViewById(R.id.n1);
        twoButton = findViewById(R.id.n2);
        threeButton = findViewById(R.id.n3);
        fourButton = findViewById(R.id.n4);
        fiveButton = findViewById(R.id.n5);
        sixButton = findViewById(R.id.n6);
        sevenButton = findViewById(R.id.n7);
        eightButton = findViewById(R.id.n8);
        nineButton = findViewById(R.id.n9);
        deleteButton = findViewById(R.id.del);
        zeroButton = findViewById(R.id.n0);
        okButton = findViewById(R.id.okay);

        // Every digit listener follows the same pattern: append its digit if the field holds fewer
        // than 10 characters, so entries are capped at 10. Example: "123456789" plus 0 gives
        // "1234567890", and a further press is ignored.
        zeroButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getText returns an Editable; insert at the current length appends in place and
                // returns that Editable, which setText then applies.
                if (backUp.getText().length() < 10) {
                    backUp.setText(backUp.getText().insert(backUp.getText().length(), "0"));
                }
                // The confirm field receives the digit only while visible, that is, only during
                // the confirmation step.
                if(confirmBackUp.getVisibility()== View.VISIBLE){
                    if (confirmBackUp.getText().length() < 10) {
                        confirmBackUp.setText(confirmBackUp.getText().insert(confirmBackUp.getText().length(), "0"));
                    }
                }
            }
        });
        oneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (backUp.getText().length() < 10) {
                    backUp.setText(backUp.getText().insert(backUp.getText().length(), "1"));
                }
                if(confirmBackUp.getVisibility()== View.VISIBLE){
                    if (confirmBackUp.getText().length() < 10) {
                        confirmBackUp.setText(confirmBackUp.getText().insert(confirmBackUp.getText().length(), "1"));
                    }
                }
            }
        });
        twoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (backUp.getText().length() < 10) {
                    backUp.setText(backUp.getText().insert(backUp.getText().length(), "2"));
                }
                if(confirmBackUp.getVisibility()== View.VISIBLE){
                    if (confirmBackUp.getText().length() < 10) {
                        confirmBackUp.setText(confirmBackUp.getText().insert(confirmBackUp.getText().length(), "2"));
                    }
                }
            }
        });
        threeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (backUp.getText().length() < 10) {
                    backUp.setText(backUp.getText().insert(backUp.getText().length(), "3"));
                }
                if(confirmBackUp.getVisibility()== View.VISIBLE){
                    if (confirmBackUp.getText().length() < 10) {
                        confirmBackUp.setText(confirmBackUp.getText().insert(confirmBackUp.getText().length(), "3"));
                    }
                }
            }
        });
        fourButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (backUp.getText().length() < 10) {
                    backUp.setText(backUp.getText().insert(backUp.getText().length(), "4"));
                }
                if(confirmBackUp.getVisibility()== View.VISIBLE){
                    if (confirmBackUp.getText().length() < 10) {
                        confirmBackUp.setText(confirmBackUp.getText().insert(confirmBackUp.getText().length(), "4"));
                    }
                }
            }
        });
        fiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (backUp.getText().length() < 10) {
                    backUp.setText(backUp.getText().insert(backUp.getText().length(), "5"));
                }
                if(confirmBackUp.getVisibility()== View.VISIBLE){
                    if (confirmBackUp.getText().length() < 10) {
                        confirmBackUp.setText(confirmBackUp.getText().insert(confirmBackUp.getText().length(), "5"));
                    }
                }
            }
        });
        sixButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (backUp.getText().length() < 10) {
                    backUp.setText(backUp.getText().insert(backUp.getText().length(), "6"));
                }
                if(confirmBackUp.getVisibility()== View.VISIBLE){
                    if (confirmBackUp.getText().length() < 10) {
                        confirmBackUp.setText(confirmBackUp.getText().insert(confirmBackUp.getText().length(), "6"));
                    }
                }
            }
        });
        sevenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (backUp.getText().length() < 10) {
                    backUp.setText(backUp.getText().insert(backUp.getText().length(), "7"));
                }
                if(confirmBackUp.getVisibility()== View.VISIBLE){
                    if (confirmBackUp.getText().length() < 10) {
                        confirmBackUp.setText(confirmBackUp.getText().insert(confirmBackUp.getText().length(), "7"));
                    }
                }
            }
        });
        eightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (backUp.getText().length() < 10) {
                    backUp.setText(backUp.getText().insert(backUp.getText().length(), "8"));
                }
                if(confirmBackUp.getVisibility()== View.VISIBLE){
                    if (confirmBackUp.getText().length() < 10) {
                        confirmBackUp.setText(confirmBackUp.getText().insert(confirmBackUp.getText().length(), "8"));
                    }
                }
            }
        });
        nineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (backUp.getText().length() < 10) {
                    backUp.setText(backUp.getText().insert(backUp.getText().length(), "9"));
                }
                if(confirmBackUp.getVisibility()== View.VISIBLE) {
                    if (confirmBackUp.getText().length() < 10) {
                        confirmBackUp.setText(confirmBackUp.getText().insert(confirmBackUp.getText().length(), "9"));
                    }
                }
            }
        });
        // Removes the last character of each active field by deleting the range [length-1,
        // length); for example, "12345" becomes "1234". An empty field is just set to "" again, so
        // the delete index can never go negative.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (backUp.getText().length() != 0) {
                    backUp.setText(backUp.getText().delete(backUp.getText().length() -1, backUp.getText().length()));
                }else {
                    backUp.setText("");
                }
                // The confirm field is trimmed only while visible, so during the first step only
                // backUp changes.
                if (confirmBackUp.getVisibility()== View.VISIBLE) {
                    if (confirmBackUp.getText().length() != 0) {
                        confirmBackUp.setText(confirmBackUp.getText().delete(confirmBackUp.getText().length() - 1, confirmBackUp.getText().length()));
                    } else {
                        confirmBackUp.setText("");
                    }
                }
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the row count matters here: zero rows means no backup PIN is stored yet,
                // and any row leads to the "already entered" branch. The cursor is closed as soon
                // as it has been counted.
                Cursor res = db.backUpGetData();
                int totalResult = res.getCount();
                res.close();
                if(totalResult ==0) {
                    // Minimum length is 5. With the keypad cap of 10, an accepted entry is 5 to 10
                    // digits long.
                    if (backUp.getText().length() >= 5) {
                        // The keypad only appends digits, so removing spaces leaves the typed
                        // value unchanged; the same normalisation is applied to confirmPwd before
                        // comparing.
                        newPwd = backUp.getText().toString().replaceAll(" ", "");
                        backUp.setText("");
                        // Hiding backUp and showing confirmBackUp switches the keypad into the
                        // confirmation step, because of the visibility checks in the digit and
                        // delete listeners.
                        backUp.setVisibility(View.GONE);
                        confirmBackUp.setVisibility(View.VISIBLE);
                        confirmBackUp.setEnabled(false);
                        confirmBackUp.setClickable(false);
                        enterNewPwd.setVisibility(View.GONE);
                        confirmText.setVisibility(View.VISIBLE);

                        // Replacing OK's listener means every later press runs only the
                        // confirmation logic. The stored-PIN row check above is not repeated for
                        // the rest of this screen's life.
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Both fields were made visible just before this listener was
                                // installed, so these checks pass on each press here.
                                if(confirmBackUp.getVisibility()== View.VISIBLE) {
                                    if(confirmText.getVisibility()== View.VISIBLE) {
                                        if (confirmBackUp.getText().length() >= 5) {
                                            confirmPwd = confirmBackUp.getText().toString().replaceAll(" ","");
                                            // The values hold only digits, so equalsIgnoreCase
                                            // gives the same result as equals. Example: "12345"
                                            // against newPwd "12345" matches, while "12354" goes
                                            // to the wrong-password branch.
                                            if(confirmPwd.equalsIgnoreCase(newPwd.replaceAll(" ",""))){
                                                // backUpInsertion's boolean decides between the
                                                // success path and the else branch below.
                                                boolean chk = db.backUpInsertion(confirmPwd);
                                                if(chk){
                                                    Toast.makeText(BackupPin.this, "Password saved successfully", Toast.LENGTH_LONG).show();
                                                    textToSpeech.speak("Password saved successfully",TextToSpeech.QUEUE_FLUSH,null);
                                                    // Clearing the field stops a repeat OK press, made
                                                    // during the 1.7 s delay, from passing the length
                                                    // check and inserting again.
                                                    confirmBackUp.setText("");
                                                    // The screen is left 1.7 s later, so the message
                                                    // is heard without blocking the UI thread.
                                                    okButton.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Leaves for MainActivity with clear-top, requesting
                                                            // code 1; onActivityResult below handles a RESULT_OK
                                                            // reply.
                                                            Intent intent = new Intent(BackupPin.this, MainActivity.class);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            startActivityForResult(intent, 1);
                                                            // The result is set before finish so that whoever
                                                            // started this activity receives RESULT_OK.
                                                            setResult(Activity.RESULT_OK, null);
                                                            finish();
                                                        }
                                                    }, 1700);
                                                }else {
                                                    Toast.makeText(BackupPin.this, "This device is not supported your language !!", Toast.LENGTH_LONG).show();
                                                    textToSpeech.speak("This device is not supported your language",TextToSpeech.QUEUE_FLUSH,null);
                                                }
                                            }else {
                                                // A mismatch clears only the confirm field and keeps
                                                // newPwd, so the user retries the confirmation
                                                // without re-entering the first PIN.
                                                Toast.makeText(BackupPin.this, "Wrong password !!", Toast.LENGTH_LONG).show();
                                                textToSpeech.speak("Wrong password",TextToSpeech.QUEUE_FLUSH,null);
                                                confirmBackUp.setText("");
                                            }
                                        } else {
                                            // A confirmation shorter than 5 digits is only shown
                                            // as a toast and nothing is spoken; the typed digits
                                            // stay in place.
                                            Toast.makeText(BackupPin.this, "Password is too short(Minimum 5 digits are required) !!", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        Toast.makeText(BackupPin.this, "Password is too short(Minimum 5 digits are required)", Toast.LENGTH_LONG).show();
                    }
                }else{
                    // Reached when backUpGetData returned one or more rows.
                    Toast.makeText(BackupPin.this, "You have already entered a password !!", Toast.LENGTH_LONG).show();
                    textToSpeech.speak("You have already entered a password",TextToSpeech.QUEUE_FLUSH,null);
                }
            }
        });
    }

    /**
     * Runs once the TextToSpeech engine has started. On success it selects English, and if that
     * language's data is missing or unsupported it warns by speech and by toast. Any other status
     * leaves the engine on its default language.
     */
    @Override
    public void onInit(int status) {
        if(status == TextToSpeech.SUCCESS) {
            int result=textToSpeech.setLanguage(Locale.ENGLISH);
            if(result==TextToSpeech.LANG_MISSING_DATA || result==TextToSpeech.LANG_NOT_SUPPORTED){
                textToSpeech.speak("This device is not supported your language",TextToSpeech.QUEUE_FLUSH,null);
                Toast.makeText(BackupPin.this, "This device is not supported your language", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shuts down speech first, then returns to MainActivity with clear-top, sets RESULT_OK for the
     * caller and finishes, without saving anything typed so far.
     */
    @Override
    public void onBackPressed() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        Intent intent = new Intent(BackupPin.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 1);
        setResult(Activity.RESULT_OK, null);
        finish();
        super.onBackPressed();
    }

    /**
     * When MainActivity, started for result from this screen, replies RESULT_OK, MainActivity is
     * started again with clear-top and this activity finishes; other result codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            Intent refresh = new Intent(BackupPin.this, MainActivity.class);
            refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(refresh);
            finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Stops any speech in progress and releases the engine; the null check matches the guard
        // in onBackPressed.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}

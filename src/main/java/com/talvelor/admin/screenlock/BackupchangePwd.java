/*
 * Runs a three-step, on-screen keypad flow for changing a backup password stored through Database.
 * onCreate wires ten digit buttons and a delete button to the three read-only entry fields. It
 * also makes the OK button check the typed value against the stored backup password. A correct
 * entry reveals the new-password field, then the confirmation field; when the two match and are at
 * least five characters long, the old record is deleted by its value, the new one is inserted, and
 * MainActivity is started. Outcomes are shown as toasts and, for most of them, spoken by a
 * TextToSpeech engine that this activity initialises and shuts down.
 */
package com.talvelor.admin.screenlock;

import android.Manifest;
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
 * Acts as its own TextToSpeech.OnInitListener, so the engine created in onCreate reports its
 * initialisation back to onInit on this activity.
 */
public class BackupchangePwd extends AppCompatActivity implements TextToSpeech.OnInitListener{
    /**
     * Keypad buttons: each digit button appends its digit to the visible field, the delete button
     * trims a field, and the OK button's listener is swapped as the flow moves from step to step.
     */
    private Button digitButton1;
    private Button digitButton2;
    private Button digitButton3;
    private Button digitButton4;
    private Button digitButton5;
    private Button digitButton6;
    private Button digitButton7;
    private Button digitButton8;
    private Button digitButton9;
    private Button digitButton0;
    private Button deleteButton;
    private Button okButton;

    /**
     * Created once in onCreate and used by every OK stage to read, delete and insert the backup
     * password.
     */
    Database db;
    /**
     * State shared between OK stages. currentPwd is set on each first-stage press and still holds
     * that value when the last stage deletes the old record. newPwd is set when the second stage
     * accepts, and confirmPwd in the last stage.
     */
    String currentPwd,newPwd,confirmPwd;

    /**
     * All three fields are disabled and not clickable, so text reaches them only through the
     * keypad buttons. At any moment exactly one is visible, and visibility decides which field a
     * digit goes to.
     */
    private EditText currentBackUp;
    private EditText newBackUp;
    private EditText confirmBackUp;

    /**
     * Labels paired with the three fields. Each OK stage checks that both a field and its label
     * are visible before acting.
     */
    private TextView enterCurrentPwd;
    private TextView enterNewPwd;
    private TextView confirmText;

    //Speaker Variable
    private TextToSpeech textToSpeech;
    /**
     * Request code sent with the READ_PHONE_STATE permission request below.
     */
    public static int REQUEST_CODE_FOR_SOURCE=365;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Together with the full-screen flag below, this leaves only the layout's keypad and
        // fields on screen.
        getSupportActionBar().hide();
        setContentView(R.layout.activity_backupchange_pwd);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //Set Permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Runtime permission checks exist only from API 23 (M). On older releases the
            // permission is granted at install, so no request is made.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // The request is asynchronous: onCreate carries on building the screen without
                // waiting for the user's answer.
                requestPermissions(new String[] {Manifest.permission.READ_PHONE_STATE},REQUEST_CODE_FOR_SOURCE);
            }
        }

        //Initializing Database object
        db=new Database(BackupchangePwd.this);

        //Initilaizing TTS
        this.textToSpeech = new TextToSpeech(this, this);

        //TextView Initialize
        enterCurrentPwd=findViewById(R.id.textViewNewPwd);
        // Initial state: only the current-password label and field are shown, which puts the OK
        // button at its first stage.
        enterCurrentPwd.setVisibility(View.VISIBLE);

        enterNewPwd=findViewById(R.id.newPwdText);
        enterNewPwd.setVisibility(View.GONE);

        confirmText=findViewById(R.id.confirmNewPwdText);
        confirmText.setVisibility(View.GONE);

        //BackUp-EditText Initialize
        currentBackUp=findViewById(R.id.backUpCurrent);
        currentBackUp.setVisibility(View.VISIBLE);
        // Disabled and not clickable, so the soft keyboard cannot type into the field.
        currentBackUp.setEnabled(false);
        currentBackUp.setClickable(false);

        newBackUp=findViewById(R.id.backUpEnterNew);
        newBackUp.setVisibility(View.GONE);
        newBackUp.setEnabled(false);
        newBackUp.setClickable(false);

        confirmBackUp=findViewById(R.id.confirmNewBackUpPwd);
        confirmBackUp.setVisibility(View.GONE);
        confirmBackUp.setEnabled(false);
        confirmBackUp.setClickable(false);

        // The layout ids n0 to n9 are bound to the digit buttons, del to the delete button and
        // okay to the OK button.
        digitButton1 = findViewById(R.id.n1);
        digitButton2 = findViewById(R.id.n2);
        digitButton3 = findViewById(R.id.n3);
        digitButton4 = findViewById(R.id.n4);
        digitButton5 = findViewById(R.id.n5);
        digitButton6 = findViewById(R.id.n6);
        digitButton7 = findViewById(R.id.n7);
        digitButton8 = findViewById(R.id.n8);
        digitButton9 = findViewById(R.id.n9);
        deleteButton=findViewById(R.id.del);
        digitButton0 = findViewById(R.id.n0);
        okButton=findViewById(R.id.okay);

        // Appends 0 to whichever field is visible. For example, "12345" becomes "123450". Once a
        // field holds 10 characters, further presses leave it unchanged.
        digitButton0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each field takes digits only while it is visible and holds at most 10
                // characters.
                if(currentBackUp.getVisibility()==View.VISIBLE && currentBackUp.getText().length()<10){
                    // Inserting at the current length appends to the end; setText then puts the
                    // edited text back into the field.
                    currentBackUp.setText(currentBackUp.getText().insert(currentBackUp.getText().length(),"0"));
                }
                // The three checks are independent, but only one field is visible at a time, so in
                // practice one field grows per press.
                if(newBackUp.getVisibility()==View.VISIBLE) {
                    if (newBackUp.getText().length() < 10) {
                        newBackUp.setText(newBackUp.getText().insert(newBackUp.getText().length(), "0"));
                    }
                }
                if(confirmBackUp.getVisibility()==View.VISIBLE){
                    if(confirmBackUp.getText().length()<10){
                        confirmBackUp.setText(confirmBackUp.getText().insert(confirmBackUp.getText().length(),"0"));
                    }
                }
            }
        });
        // Buttons 1 through 9 repeat the 0 key's logic, each appending its own digit under the
        // same 10-character limit.
        digitButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentBackUp.getVisibility()==View.VISIBLE && currentBackUp.getText().length()<10){
                    currentBackUp.setText(currentBackUp.getText().insert(currentBackUp.getText().length(),"1"));
                }
                if(newBackUp.getVisibility()==View.VISIBLE) {
                    if (newBackUp.getText().length() < 10) {
                        newBackUp.setText(newBackUp.getText().insert(newBackUp.getText().length(), "1"));
                    }
                }
                if(confirmBackUp.getVisibility()==View.VISIBLE){
                    if(confirmBackUp.getText().length()<10){
                        confirmBackUp.setText(confirmBackUp.getText().insert(confirmBackUp.getText().length(),"1"));
                    }
                }
            }
        });

        digitButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentBackUp.getVisibility()==View.VISIBLE && currentBackUp.getText().length()<10){
                    currentBackUp.setText(currentBackUp.getText().insert(currentBackUp.getText().length(),"2"));
                }
                if(newBackUp.getVisibility()==View.VISIBLE) {
                    if (newBackUp.getText().length() < 10) {
                        newBackUp.setText(newBackUp.getText().insert(newBackUp.getText().length(), "2"));
                    }
                }
                if(confirmBackUp.getVisibility()==View.VISIBLE){
                    if(confirmBackUp.getText().length()<10){
                        confirmBackUp.setText(confirmBackUp.getText().insert(confirmBackUp.getText().length(),"2"));
                    }
                }
            }
        });
        digitButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentBackUp.getVisibility()==View.VISIBLE && currentBackUp.getText().length()<10){
                    currentBackUp.setText(currentBackUp.getText().insert(currentBackUp.getText().length(),"3"));
                }
                if(newBackUp.getVisibility()==View.VISIBLE) {
                    if (newBackUp.getText().length() < 10) {
                        newBackUp.setText(newBackUp.getText().insert(newBackUp.getText().length(), "3"));
                    }
                }
                if(confirmBackUp.getVisibility()==View.VISIBLE){
                    if(confirmBackUp.getText().length()<10){
                        confirmBackUp.setText(confirmBackUp.getText().insert(confirmBackUp.getText().length(),"3"));
                    }
                }
            }
        });
        digitButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentBackUp.getVisibility()==View.VISIBLE && currentBackUp.getText().length()<10){
                    currentBackUp.setText(currentBackUp.getText().insert(currentBackUp.getText().length(),"4"));
                }
                if(newBackUp.getVisibility()==View.VISIBLE) {
                    if (newBackUp.getText().length() < 10) {
                        newBackUp.setText(newBackUp.getText().insert(newBackUp.getText().length(), "4"));
                    }
                }
                if(confirmBackUp.getVisibility()==View.VISIBLE){
                    if(confirmBackUp.getText().length()<10){
                        confirmBackUp.setText(confirmBackUp.getText().insert(confirmBackUp.getText().length(),"4"));
                    }
                }
            }
        });
        digitButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentBackUp.getVisibility()==View.VISIBLE && currentBackUp.getText().length()<10){
                    currentBackUp.setText(currentBackUp.getText().insert(currentBackUp.getText().length(),"5"));
                }
                if(newBackUp.getVisibility()==View.VISIBLE) {
                    if (newBackUp.getText().length() < 10) {
                        newBackUp.setText(newBackUp.getText().insert(newBackUp.getText().length(), "5"));
                    }
                }
                if(confirmBackUp.getVisibility()==View.VISIBLE){
                    if(confirmBackUp.getText().length()<10){
                        confirmBackUp.setText(confirmBackUp.getText().insert(confirmBackUp.getText().length(),"5"));
                    }
                }
            }
        });
        digitButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentBackUp.getVisibility()==View.VISIBLE && currentBackUp.getText().length()<10){
                    currentBackUp.setText(currentBackUp.getText().insert(currentBackUp.getText().length(),"6"));
                }
                if(newBackUp.getVisibility()==View.VISIBLE) {
                    if (newBackUp.getText().length() < 10) {
                        newBackUp.setText(newBackUp.getText().insert(newBackUp.getText().length(), "6"));
                    }
                }
                if(confirmBackUp.getVisibility()==View.VISIBLE){
                    if(confirmBackUp.getText().length()<10){
                        confirmBackUp.setText(confirmBackUp.getText().insert(confirmBackUp.getText().length(),"6"));
                    }
                }
            }
        });
        digitButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentBackUp.getVisibility()==View.VISIBLE && currentBackUp.getText().length()<10){
                    currentBackUp.setText(currentBackUp.getText().insert(currentBackUp.getText().length(),"7"));
                }
                if(newBackUp.getVisibility()==View.VISIBLE) {
                    if (newBackUp.getText().length() < 10) {
                        newBackUp.setText(newBackUp.getText().insert(newBackUp.getText().length(), "7"));
                    }
                }
                if(confirmBackUp.getVisibility()==View.VISIBLE){
                    if(confirmBackUp.getText().length()<10){
                        confirmBackUp.setText(confirmBackUp.getText().insert(confirmBackUp.getText().length(),"7"));
                    }
                }
            }
        });
        digitButton8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentBackUp.getVisibility()==View.VISIBLE && currentBackUp.getText().length()<10){
                    currentBackUp.setText(currentBackUp.getText().insert(currentBackUp.getText().length(),"8"));
                }
                if(newBackUp.getVisibility()==View.VISIBLE) {
                    if (newBackUp.getText().length() < 10) {
                        newBackUp.setText(newBackUp.getText().insert(newBackUp.getText().length(), "8"));
                    }
                }
                if(confirmBackUp.getVisibility()==View.VISIBLE){
                    if(confirmBackUp.getText().length()<10){
                        confirmBackUp.setText(confirmBackUp.getText().insert(confirmBackUp.getText().length(),"8"));
                    }
                }
            }
        });
        // The last digit key; together with the 0 key above, this covers all ten digits, and no
        // other characters can be entered.
        digitButton9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentBackUp.getVisibility()==View.VISIBLE && currentBackUp.getText().length()<10){
                    currentBackUp.setText(currentBackUp.getText().insert(currentBackUp.getText().length(),"9"));
                }
                if(newBackUp.getVisibility()==View.VISIBLE) {
                    if (newBackUp.getText().length() < 10) {
                        newBackUp.setText(newBackUp.getText().insert(newBackUp.getText().length(), "9"));
                    }
                }
                if(confirmBackUp.getVisibility()==View.VISIBLE){
                    if(confirmBackUp.getText().length()<10){
                        confirmBackUp.setText(confirmBackUp.getText().insert(confirmBackUp.getText().length(),"9"));
                    }
                }
            }
        });
         // Trims the last character of the current-password field whenever it is non-empty, and of
         // the new or confirmation field only while that field is visible. On an empty field it
         // just sets empty text. For example, "1234" becomes "123".
         deleteButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 if(currentBackUp.getText().length()!=0) {
                     // delete(length - 1, length) removes exactly the final character.
                     currentBackUp.setText(currentBackUp.getText()
                             .delete(currentBackUp.getText().length() - 1,
                                     currentBackUp.getText().length()));
                 }else
                     currentBackUp.setText("");

                 if(newBackUp.getVisibility()==View.VISIBLE) {
                     if (newBackUp.getText().length() != 0) {
                         newBackUp.setText(newBackUp.getText()
                                 .delete(newBackUp.getText().length() - 1,
                                         newBackUp.getText().length()));
                     }else
                         newBackUp.setText("");
                 }

                 if(confirmBackUp.getVisibility()==View.VISIBLE) {
                     if (confirmBackUp.getText().length() != 0) {
                         confirmBackUp.setText(confirmBackUp.getText()
                                 .delete(confirmBackUp.getText().length() - 1,
                                         confirmBackUp.getText().length()));
                     }else
                         confirmBackUp.setText("");
                 }
             }
         });

        // First OK stage. It checks the typed value against every stored backup row and, on a
        // match, installs the second-stage listener.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are stripped so the value matches the form compared below and passed to
                // the delete in the last stage.
                currentPwd=currentBackUp.getText().toString().replaceAll(" ","");
                // A query with no rows is reported as an error, and the press does nothing else.
                Cursor res = db.backUpGetData();
                int totalResult = res.getCount();
                if (totalResult == 0) {
                    Toast.makeText(BackupchangePwd.this, "An Unexpected Error Occurred !!!", Toast.LENGTH_LONG).show();
                    textToSpeech.speak("An Unexpected Error Occurred",TextToSpeech.QUEUE_FLUSH,null);

                } else {
                    // Column 0 of every row is joined in order. With one stored row "12345" the
                    // buffer is "12345"; with two rows, their values run together into one string.
                    StringBuffer buffer = new StringBuffer();
                    while (res.moveToNext()) {
                        buffer.append(res.getString(0));
                    }
                    // Acts only while the current-password label and field are showing.
                    if(currentBackUp.getVisibility()==View.VISIBLE&&enterCurrentPwd.getVisibility()==View.VISIBLE) {

                        // The comparison ignores case. A match clears the field and switches the
                        // screen to the new-password step.
                        if (buffer.toString().equalsIgnoreCase(currentPwd.replaceAll(" ",""))) {
                            currentBackUp.setText("");
                            enterCurrentPwd.setVisibility(View.GONE);
                            enterNewPwd.setVisibility(View.VISIBLE);
                            confirmText.setVisibility(View.GONE);
                            currentBackUp.setVisibility(View.GONE);
                            newBackUp.setVisibility(View.VISIBLE);
                            confirmBackUp.setVisibility(View.GONE);
                            // The OK button's listener is replaced at each step, so the same
                            // button first checks the current password, then takes the new one,
                            // then the confirmation. Only a completed change puts this check back.
                            final View.OnClickListener firstStage = this;
                            // Second stage: it accepts the new password once it has enough
                            // characters and then hands the OK button to the confirmation stage.
                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (newBackUp.getVisibility() == View.VISIBLE && enterNewPwd.getVisibility() == View.VISIBLE) {
                                        // At least 5 characters are required, and the keypad
                                        // allows at most 10. For example, "1234" is refused with a
                                        // toast, while "12345" moves on to confirmation.
                                        if (newBackUp.getText().length() >= 5) {
                                            newPwd = newBackUp.getText().toString().replaceAll(" ", "");
                                            enterCurrentPwd.setVisibility(View.GONE);
                                            enterNewPwd.setVisibility(View.GONE);
                                            confirmText.setVisibility(View.VISIBLE);
                                            currentBackUp.setVisibility(View.GONE);
                                            newBackUp.setVisibility(View.GONE);
                                            confirmBackUp.setVisibility(View.VISIBLE);
                                            // The field is cleared so that it starts empty if the
                                            // flow comes back to this step.
                                            newBackUp.setText("");
                                            // Third stage: it compares the confirmation with
                                            // newPwd and commits the change.
                                            okButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (confirmBackUp.getVisibility() == View.VISIBLE && confirmText.getVisibility() == View.VISIBLE) {
                                                        // With fewer than 5 characters the press is ignored
                                                        // silently, with no message.
                                                        if (confirmBackUp.getText().length() >= 5) {
                                                            confirmPwd = confirmBackUp.getText().toString().replaceAll(" ", "");
                                                            // On a mismatch, only the confirmation field is
                                                            // cleared and this stage stays in place, so the user
                                                            // retries against the same newPwd.
                                                            if (confirmPwd.equalsIgnoreCase(newPwd)) {
                                                                // The old record is deleted by the value captured in
                                                                // the first stage. A result of 0 is taken to mean
                                                                // nothing was removed, and the new password is
                                                                // inserted only when it is non-zero.
                                                                int del = db.backUpDeleteData(currentPwd);
                                                                if (del == 0) {
                                                                    Toast.makeText(BackupchangePwd.this, "Your Old Password Can't be Deleted !!", Toast.LENGTH_LONG).show();
                                                                }
                                                                else {
                                                                    // The insertion result decides whether the success
                                                                    // or the failure message is shown.
                                                                    boolean chk=db.backUpInsertion(confirmPwd);
                                                                    if(chk){
                                                                        Toast.makeText(BackupchangePwd.this,"Your password is updated !!",Toast.LENGTH_LONG).show();
                                                                        textToSpeech.speak("Your password is updated",TextToSpeech.QUEUE_FLUSH,null);
                                                                        // Resets the screen to its starting state: the
                                                                        // current-password label and field are visible and
                                                                        // the others hidden.
                                                                        confirmBackUp.setText("");
                                                                        enterCurrentPwd.setVisibility(View.VISIBLE);
                                                                        enterNewPwd.setVisibility(View.GONE);
                                                                        confirmText.setVisibility(View.GONE);
                                                                        currentBackUp.setVisibility(View.VISIBLE);
                                                                        newBackUp.setVisibility(View.GONE);
                                                                        confirmBackUp.setVisibility(View.GONE);
                                                                        // The first stage takes the OK button back.
                                                                        okButton.setOnClickListener(firstStage);
                                                                        // MainActivity is started 1800 ms later, without
                                                                        // blocking the UI thread.
                                                                        okButton.postDelayed(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                // Opened from a delayed Runnable, so the spoken
                                                                                // confirmation can begin before the new screen
                                                                                // appears.
                                                                                Intent intent=new Intent(BackupchangePwd.this,MainActivity.class);
                                                                                startActivity(intent);
                                                                            }
                                                                        }, 1800);
                                                                    }else{
                                                                        Toast.makeText(BackupchangePwd.this,"Something Went Wrong !!",Toast.LENGTH_LONG).show();
                                                                        textToSpeech.speak("Something Went Wrong !!",TextToSpeech.QUEUE_FLUSH,null);
                                                                    }
                                                                }

                                                            } else {
                                                                // Clears the mismatched confirmation so the user can
                                                                // type it again from empty.
                                                                confirmBackUp.setText("");
                                                                Toast.makeText(BackupchangePwd.this, "Wrong Password !!", Toast.LENGTH_LONG).show();
                                                                textToSpeech.speak("Wrong Password !!",TextToSpeech.QUEUE_FLUSH,null);
                                                            }
                                                        }
                                                    }
                                                }
                                            });
                                        } else {
                                            // The flow stays at the new-password step, and the
                                            // typed digits remain in the field for correction.
                                            Toast.makeText(BackupchangePwd.this, "Password is too short(Minimum 5 digits are required)", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            });
                        }else{
                            // On a wrong current password, the field is cleared and the flow stays
                            // at the first stage.
                            currentBackUp.setText("");
                            Toast.makeText(BackupchangePwd.this, "Wrong Password !!!", Toast.LENGTH_LONG).show();
                            textToSpeech.speak("Wrong Password",TextToSpeech.QUEUE_FLUSH,null);
                        }
                    }
                }
                // Closes the cursor on every path of the first stage, including the case with no
                // rows.
                res.close();
            }
        });


    }


    //Methods for TTS
    @Override
    public void onInit(int status) {
        // Speech is set to English only after the engine has initialised; before that, speak calls
        // may produce no sound.
        if (status == TextToSpeech.SUCCESS) {
            // setLanguage returns a status code; the two values checked below mean English cannot
            // be used on this engine.
            int result = textToSpeech.setLanguage(Locale.ENGLISH);

            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                // Still attempts to speak the message, then shows the same text as a toast.
                textToSpeech.speak("This device is not supported your language",TextToSpeech.QUEUE_FLUSH,null);
                Toast.makeText(this,"This device is not supported your language",Toast.LENGTH_LONG).show();
            }
        }
    }

    //If user Press back button
    @Override
    public void onBackPressed() {
        // Stops any speech in progress and releases the engine before leaving the screen.
        if (textToSpeech != null)  {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        //Back to main activity
        Intent intent=new Intent(this,MainActivity.class);
        // CLEAR_TOP makes the system reuse an existing MainActivity in this task, removing the
        // activities above it, rather than adding a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Starts MainActivity with request code 1 and sets RESULT_OK as this activity's result
        // before it finishes.
        startActivityForResult(intent,1);
        setResult(RESULT_OK, null);
        finish();
        // The default back handling runs after finish has already been requested.
        super.onBackPressed();
    }

    /**
     * Releases the engine however the activity ends, not only through the back button.
     */
    @Override
    protected void onDestroy() {
        //Shutdown TTS
        if (textToSpeech != null)  {
            // Stops speech before shutdown so that no queued utterance outlives the activity.
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }
}

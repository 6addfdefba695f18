/*
 * Runs the main settings screen of a screen lock. On creation it asks for the overlay permission
 * and, when they are missing, for phone-state and microphone permissions. It then sets up text to
 * speech and paints the layout with the background id saved in the default preferences. The menu
 * switch starts or stops LockScreenService only once both Database queries return rows; otherwise
 * each tap turns it back off and shows a dialog. The background picker saves a drawable id that is
 * also copied into the static backgroundPics and passed on by nextActivity. The switch state is
 * kept in a separate named preferences file.
 */
package com.talvelor.admin.screenlock;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;
import java.util.Locale;

/**
 * Registers itself as the TextToSpeech init listener, so onInit is called back once the engine
 * created in onCreate is ready.
 */
public class MainActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {
    /**
     * Request code given when the overlay settings screen is opened, and matched in
     * onActivityResult to recognise its return.
     */
    public static int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 5469;
    /**
     * Request code used for every runtime permission request made in onCreate, whichever
     * permissions that request lists.
     */
    public static int REQUEST_CODE_FOR_SOURCE = 365;
    /**
     * Key in the default SharedPreferences for the chosen background's drawable id; a missing key
     * reads as 0, which means no choice.
     */
    private static final String SELECTED_ITEM = "SelectedItem";
    /**
     * Process-wide copy of the chosen background id. It is set in onCreate and on every save, so
     * other classes can read it without opening preferences.
     */
    public static int backgroundPics;
    /**
     * Opened in onCreate and again in onCreateOptionsMenu. The row counts of getData and
     * backUpGetData decide the switch behaviour and which setup screen opens.
     */
    public Database db;
    /**
     * Speaks the switch on and off messages. It is stopped and shut down in both onBackPressed and
     * onDestroy.
     */
    private TextToSpeech textToSpeech;
    private ImageButton ChangeBackGround;
    /**
     * Default SharedPreferences, fetched on first use by whichever of getSelectedItem or
     * saveSelectedItem runs first.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor sharedPrefEditor;
    /**
     * Root layout whose background is painted by onCreate and by the picker handlers.
     */
    RelativeLayout relativeLayout;
    private ImageButton Rating;
    /**
     * Label of the picker row last tapped, compared against the five row labels added in
     * changeBackGround.
     */
    String selection;
    /**
     * Mirrors the switch after each toggle and serves as the default when no switch state has been
     * saved; on a fresh activity it is false.
     */
    boolean checked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The full-screen window flag is set before the layout is inflated, so the screen is shown
        // without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // Overlay checks and runtime permission requests exist only from API 23, so older devices
        // go straight on to the setup below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When drawing over other apps is not yet allowed, the system settings page for this
            // package opens, and its return is handled in onActivityResult.
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
            }
            // Three cases are tested in order. Both permissions missing asks for both in one
            // request; otherwise a missing phone-state permission or a missing microphone
            // permission is requested alone. Example: phone state granted and microphone refused
            // fails the first two tests and asks only for RECORD_AUDIO.
            if ((ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)) {
                requestPermissions(new String[]{android.Manifest.permission.READ_PHONE_STATE,
                                android.Manifest.permission.RECORD_AUDIO},
                        REQUEST_CODE_FOR_SOURCE);
            } else if ((ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {
                requestPermissions(new String[]{android.Manifest.permission.READ_PHONE_STATE},
                        REQUEST_CODE_FOR_SOURCE);
            } else if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.RECORD_AUDIO},
                        REQUEST_CODE_FOR_SOURCE);
            }

        }
        // The database and speech engine are created before the menu is built, since the switch
        // handlers use both.
        db = new Database(this);
        textToSpeech = new TextToSpeech(this, this);
        // relativeLayout must be assigned before changeBackGround, because the picker handlers
        // paint it; the button lookups need setContentView to have run first.
        relativeLayout = findViewById(R.id.activity_main);
        changeBackGround();
        // LockScreen reads the saved background through the static field.
        backgroundPics = getSelectedItem();
        // A saved id that is still valid is drawn as a repeating tile over a transparent layout; 0
        // falls back to the first background. Example: the saved id of hfull3 passes
        // getSelectedItem's check and is tiled, while a missing key gives 0 and hfull1 is used.
        if (getSelectedItem() != 0) {
            relativeLayout.setBackgroundColor(Color.TRANSPARENT);
            // The cast requires the background resource to be a bitmap; any other drawable type
            // would throw ClassCastException here.
            BitmapDrawable bg = (BitmapDrawable) this.getResources().getDrawable(getSelectedItem());
            // REPEAT in both directions fills the layout by repeating the image from its top-left
            // corner.
            bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            relativeLayout.setBackgroundDrawable(bg);
        } else {
            // Set without the repeat tile mode used above. The picker preselects BackGround 1 in
            // this case, so the dialog matches what is shown.
            relativeLayout.setBackgroundResource(R.drawable.hfull1);
        }
        // Wires the rating button. This needs the inflated layout, like changeBackGround.
        ratings();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A fresh Database instance supplies the row counts below, which are read again each time
        // the menu is built.
        db = new Database(this);
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem mySwitchItem = menu.findItem(R.id.mySwitch);
        // The switch lives in a custom action view, so it is looked up inside that view rather
        // than through the menu item.
        mySwitchItem.setActionView(R.layout.use_switch);
        final Switch switchButton = mySwitchItem.getActionView().findViewById(R.id.switchMain);
        // Switch state is kept in this named preferences file, apart from the default one that
        // stores the background id.
        SharedPreferences sharedPrefs = getSharedPreferences("com.talvelor.admin.screenlock", Context.MODE_PRIVATE);
        boolean prefValueSaved = sharedPrefs.getBoolean("NameOfThingToSave", checked);
        // Restored before any listener is attached below, so applying the saved state does not
        // start or stop the service or speak.
        switchButton.setChecked(prefValueSaved);

        // Both cursors are only counted and then closed. The four branches below cover every mix
        // of empty and non-empty counts, so exactly one of them runs.
        Cursor res = db.getData();
        Cursor resBack = db.backUpGetData();
        int totalResults = res.getCount();
        int totalResultsBack = resBack.getCount();
        res.close();
        resBack.close();
        // Neither query has rows, so the tap is undone and the dialog asks for both the voice and
        // the keypad password.
        if (totalResults == 0 && totalResultsBack == 0) {
            switchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A Switch toggles itself before its click listener runs, so this call turns
                    // it back off at once and the switch never stays on.
                    switchButton.setChecked(false);
                    // The grey track and white thumb are the same look the working switch uses for
                    // its off state.
                    switchButton.getTrackDrawable().setColorFilter(Color.parseColor("#808080"), PorterDuff.Mode.SRC_IN);
                    switchButton.getThumbDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
                    TextView title = new TextView(MainActivity.this);
                    title.setText("Alert !!");
                    title.setGravity(Gravity.CENTER);
                    title.setTextSize(21);
                    title.setPadding(8, 8, 8, 8);
                    title.setBackgroundColor(Color.parseColor("#FF0000"));
                    title.setTextColor(Color.WHITE);
                    // The custom title view takes the place of the plain title set on the next
                    // line, so only the red banner shows.
                    alertDialog.setCustomTitle(title);
                    alertDialog.setTitle("Alert");
                    alertDialog.setMessage("Please enter your Voice password and Keypad password !!");
                    // Cancelable, so a back press or a tap outside closes the dialog; nothing else
                    // changes.
                    alertDialog.setCancelable(true);
                    alertDialog.create();
                    alertDialog.show();
                }
            });
        } else if (totalResults != 0 && totalResultsBack == 0) {
            switchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switchButton.setChecked(false);
                    switchButton.getTrackDrawable().setColorFilter(Color.parseColor("#808080"), PorterDuff.Mode.SRC_IN);
                    switchButton.getThumbDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
                    TextView title = new TextView(MainActivity.this);
                    title.setText("Alert !!");
                    title.setGravity(Gravity.CENTER);
                    title.setTextSize(21);
                    title.setPadding(8, 8, 8, 8);
                    title.setBackgroundColor(Color.parseColor("#FF0000"));
                    title.setTextColor(Color.WHITE);
                    alertDialog.setCustomTitle(title);
                    alertDialog.setTitle("Alert");
                    alertDialog.setMessage("Please enter your Keypad password!");
                    alertDialog.setCancelable(true);
                    alertDialog.create();
                    alertDialog.show();
                }
            });
        } else if (totalResults == 0 && totalResultsBack != 0) {
            switchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switchButton.setChecked(false);
                    switchButton.getTrackDrawable().setColorFilter(Color.parseColor("#808080"), PorterDuff.Mode.SRC_IN);
                    switchButton.getThumbDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
                    TextView title = new TextView(MainActivity.this);
                    title.setText("Alert !!");
                    title.setGravity(Gravity.CENTER);
                    title.setTextSize(21);
                    title.setPadding(8, 8, 8, 8);
                    title.setBackgroundColor(Color.parseColor("#FF0000"));
                    title.setTextColor(Color.WHITE);
                    alertDialog.setCustomTitle(title);
                    alertDialog.setTitle("Alert");
                    alertDialog.setMessage("Please enter your Voice password !!");
                    alertDialog.setCancelable(true);
                    alertDialog.create();
                    alertDialog.show();
                }
            });
        } else if (totalResults != 0 && totalResultsBack != 0) {
            switchButton.setClickable(true);
            switchButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Starting a service that is already running only delivers another start
                        // command, so repeated toggles do not create a second service.
                        startService(new Intent(MainActivity.this, LockScreenService.class));
                        // Dark green track and thumb mark the on state.
                        switchButton.getTrackDrawable().setColorFilter(Color.parseColor("#006400"), PorterDuff.Mode.SRC_IN);
                        switchButton.getThumbDrawable().setColorFilter(Color.parseColor("#006400"), PorterDuff.Mode.SRC_IN);
                        // QUEUE_FLUSH drops any announcement still playing, so only the latest
                        // state is spoken after quick toggles.
                        textToSpeech.speak("Screen Lock is ON", TextToSpeech.QUEUE_FLUSH, null);

                        SharedPreferences saveState = getSharedPreferences("com.talvelor.admin.screenlock", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = saveState.edit();
                        edit.putBoolean("NameOfThingToSave", true);
                        // commit writes synchronously, so the saved state is already on disk when
                        // the menu is next rebuilt and restores it.
                        edit.commit();
                        // Kept in step with the saved value, so the fallback used when the menu is
                        // rebuilt matches the last toggle.
                        checked = true;

                    } else {
                        // Stopping the service ends the lock; the switch goes back to the grey,
                        // white-thumb look.
                        stopService(new Intent(MainActivity.this, LockScreenService.class));
                        switchButton.getTrackDrawable().setColorFilter(Color.parseColor("#808080"), PorterDuff.Mode.SRC_IN);
                        switchButton.getThumbDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                        textToSpeech.speak("Screen Lock is OFF", TextToSpeech.QUEUE_FLUSH, null);
                        SharedPreferences saveState = getSharedPreferences("com.talvelor.admin.screenlock", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = saveState.edit();
                        edit.putBoolean("NameOfThingToSave", false);
                        edit.commit();
                        checked = false;
                    }
                }
            });
        }
        // Returning true makes the inflated menu visible.
        return true;
    }

    /**
     * Returns the saved background drawable id, or 0. Preferences are read on every call, so a
     * save made moments earlier in the picker is seen at once.
     */
    private int getSelectedItem() {
        // Fetched here on first use because this method is called in onCreate before anything else
        // touches prefs.
        if (prefs == null) prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int id = prefs.getInt(SELECTED_ITEM, 0);// drawable id of the chosen background, 0 if none
        // An id that no background has in this build, such as one saved before an update, counts
        // as none.
        return Arrays.asList(R.drawable.hfull1, R.drawable.hfull2, R.drawable.hfull3,
                R.drawable.hfull4, R.drawable.hfull5).contains(id) ? id : 0;
    }

    /**
     * Stores which as the new background id, 0 included, and copies it into backgroundPics so the
     * static copy always matches what was written.
     */
    private void saveSelectedItem(int which) {
        if (prefs == null) prefs = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPrefEditor = prefs.edit();
        sharedPrefEditor.putInt(SELECTED_ITEM, which);
        // commit blocks until the value is written, so getSelectedItem called right afterwards
        // reads the new id.
        sharedPrefEditor.commit();
        backgroundPics = which;

    }

    /**
     * Wires the rating button to open this app's store listing; the package name is appended so
     * the listing follows the app id.
     */
    public void ratings() {
        Rating = findViewById(R.id.rating);
        Rating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store app's own scheme is tried first.
                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // To count with Play market backstack, After pressing back button,
                // to taken back to our application, we need to add following flags to intent.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                // When no installed app handles that scheme, startActivity throws
                // ActivityNotFoundException, and the catch opens the same listing as a web page.
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                }
            }
        });
    }

    /**
     * Sets up the background picker. The dialog is built fresh on each tap, so its preselected row
     * follows the latest saved id.
     */
    public void changeBackGround() {
        ChangeBackGround = findViewById(R.id.background);
        ChangeBackGround.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row labels are matched by text in each handler below. Renaming one without its
                // comparison leaves backgroundId at 0, and saving 0 brings back the default
                // background at the next start.
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                        MainActivity.this, android.R.layout.select_dialog_singlechoice);
                arrayAdapter.add("BackGround 1");
                arrayAdapter.add("BackGround 2");
                arrayAdapter.add("BackGround 3");
                arrayAdapter.add("BackGround 4");
                arrayAdapter.add("BackGround 5");
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                TextView title = new TextView(MainActivity.this);
                title.setText("Choose Background");
                title.setGravity(Gravity.CENTER);
                title.setTextSize(25);
                title.setPadding(15, 15, 15, 15);
                title.setBackgroundColor(Color.parseColor("#FF4500"));
                title.setTextColor(Color.WHITE);
                builder.setCustomTitle(title);
                builder.setCancelable(true);
                // Cancel only dismisses the dialog, so the current background and the saved id
                // stay as they were.
                builder.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                // getSelectedItem returns 0 or one of five ids, so exactly one branch runs. The
                // second argument of setSingleChoiceItems is the preselected row; no choice and
                // hfull1 both preselect row 0.
                if (getSelectedItem() == 0) {
                    builder.setSingleChoiceItems(arrayAdapter, 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Starts at 0, so a label that matches no comparison saves the
                            // no-choice value.
                            int backgroundId = 0;
                            // which is the tapped row's position in arrayAdapter, turned back into
                            // its label. Example: tapping the third row gives BackGround 3 and
                            // hfull3.
                            selection = arrayAdapter.getItem(which);
                            if ("BackGround 1".equals(selection)) {
                                // The colour is cleared and the bitmap tiled, the same drawing
                                // onCreate uses for a saved choice.
                                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                                BitmapDrawable bg = (BitmapDrawable) MainActivity.this.getResources().getDrawable(R.drawable.hfull1);
                                bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                relativeLayout.setBackgroundDrawable(bg);
                                backgroundId = R.drawable.hfull1;
                            } else if ("BackGround 2".equals(selection)) {
                                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                                BitmapDrawable bg = (BitmapDrawable) MainActivity.this.getResources().getDrawable(R.drawable.hfull2);
                                bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                relativeLayout.setBackgroundDrawable(bg);
                                backgroundId = R.drawable.hfull2;
                            } else if ("BackGround 3".equals(selection)) {
                                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                                BitmapDrawable bg = (BitmapDrawable) MainActivity.this.getResources().getDrawable(R.drawable.hfull3);
                                bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                relativeLayout.setBackgroundDrawable(bg);
                                backgroundId = R.drawable.hfull3;
                            } else if ("BackGround 4".equals(selection)) {
                                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                                BitmapDrawable bg = (BitmapDrawable) MainActivity.this.getResources().getDrawable(R.drawable.hfull4);
                                bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                relativeLayout.setBackgroundDrawable(bg);
                                backgroundId = R.drawable.hfull4;
                            } else if ("BackGround 5".equals(selection)) {
                                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                                BitmapDrawable bg = (BitmapDrawable) MainActivity.this.getResources().getDrawable(R.drawable.hfull5);
                                bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                relativeLayout.setBackgroundDrawable(bg);
                                backgroundId = R.drawable.hfull5;
                            }
                            // A tap applies the background at once, with no confirm button. It is
                            // saved before dismissing, so the next picker and getSelectedItem
                            // already see the new id.
                            saveSelectedItem(backgroundId);
                            dialog.dismiss();
                        }
                    });
                } else if (getSelectedItem() == R.drawable.hfull1) {
                    // Saved id hfull1 also preselects row 0; the handler matches the one above.
                    builder.setSingleChoiceItems(arrayAdapter, 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            int backgroundId = 0;
                            selection = arrayAdapter.getItem(which);
                            if ("BackGround 1".equals(selection)) {
                                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                                BitmapDrawable bg = (BitmapDrawable) MainActivity.this.getResources().getDrawable(R.drawable.hfull1);
                                bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                relativeLayout.setBackgroundDrawable(bg);
                                backgroundId = R.drawable.hfull1;
                            } else if ("BackGround 2".equals(selection)) {
                                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                                BitmapDrawable bg = (BitmapDrawable) MainActivity.this.getResources().getDrawable(R.drawable.hfull2);
                                bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                relativeLayout.setBackgroundDrawable(bg);
                                backgroundId = R.drawable.hfull2;
                            } else if ("BackGround 3".equals(selection)) {
                                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                                BitmapDrawable bg = (BitmapDrawable) MainActivity.this.getResources().getDrawable(R.drawable.hfull3);
                                bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                relativeLayout.setBackgroundDrawable(bg);
                                backgroundId = R.drawable.hfull3;
                            } else if ("BackGround 4".equals(selection)) {
                                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                                BitmapDrawable bg = (BitmapDrawable) MainActivity.this.getResources().getDrawable(R.drawable.hfull4);
                                bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                relativeLayout.setBackgroundDrawable(bg);
                                backgroundId = R.drawable.hfull4;
                            } else if ("BackGround 5".equals(selection)) {
                                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                                BitmapDrawable bg = (BitmapDrawable) MainActivity.this.getResources().getDrawable(R.drawable.hfull5);
                                bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                relativeLayout.setBackgroundDrawable(bg);
                                backgroundId = R.drawable.hfull5;
                            }
                            saveSelectedItem(backgroundId);
                            dialog.dismiss();
                        }
                    });
                } else if (getSelectedItem() == R.drawable.hfull2) {
                    // Saved id hfull2 preselects row 1; the handler matches the first one.
                    builder.setSingleChoiceItems(arrayAdapter, 1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            int backgroundId = 0;
                            selection = arrayAdapter.getItem(which);
                            if ("BackGround 1".equals(selection)) {
                                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                                BitmapDrawable bg = (BitmapDrawable) MainActivity.this.getResources().getDrawable(R.drawable.hfull1);
                                bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                relativeLayout.setBackgroundDrawable(bg);
                                backgroundId = R.drawable.hfull1;
                            } else if ("BackGround 2".equals(selection)) {
                                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                                BitmapDrawable bg = (BitmapDrawable) MainActivity.this.getResources().getDrawable(R.drawable.hfull2);
                                bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                relativeLayout.setBackgroundDrawable(bg);
                                backgroundId = R.drawable.hfull2;
                            } else if ("BackGround 3".equals(selection)) {
                                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                                BitmapDrawable bg = (BitmapDrawable) MainActivity.this.getResources().getDrawable(R.drawable.hfull3);
                                bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                relativeLayout.setBackgroundDrawable(bg);
                                backgroundId = R.drawable.hfull3;
                            } else if ("BackGround 4".equals(selection)) {
                                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                                BitmapDrawable bg = (BitmapDrawable) MainActivity.this.getResources().getDrawable(R.drawable.hfull4);
                                bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                relativeLayout.setBackgroundDrawable(bg);
                                backgroundId = R.drawable.hfull4;
                            } else if ("BackGround 5".equals(selection)) {
                                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                                BitmapDrawable bg = (BitmapDrawable) MainActivity.this.getResources().getDrawable(R.drawable.hfull5);
                                bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                relativeLayout.setBackgroundDrawable(bg);
                                backgroundId = R.drawable.hfull5;
                            }
                            saveSelectedItem(backgroundId);
                            dialog.dismiss();
                        }
                    });
                } else if (getSelectedItem() == R.drawable.hfull3) {
                    // Saved id hfull3 preselects row 2; the handler matches the first one.
                    builder.setSingleChoiceItems(arrayAdapter, 2, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            int backgroundId = 0;
                            selection = arrayAdapter.getItem(which);
                            if ("BackGround 1".equals(selection)) {
                                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                                BitmapDrawable bg = (BitmapDrawable) MainActivity.this.getResources().getDrawable(R.drawable.hfull1);
                                bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                relativeLayout.setBackgroundDrawable(bg);
                                backgroundId = R.drawable.hfull1;
                            } else if ("BackGround 2".equals(selection)) {
                                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                                BitmapDrawable bg = (BitmapDrawable) MainActivity.this.getResources().getDrawable(R.drawable.hfull2);
                                bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                relativeLayout.setBackgroundDrawable(bg);
                                backgroundId = R.drawable.hfull2;
                            } else if ("BackGround 3".equals(selection)) {
                                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                                BitmapDrawable bg = (BitmapDrawable) MainActivity.this.getResources().getDrawable(R.drawable.hfull3);
                                bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                relativeLayout.setBackgroundDrawable(bg);
                                backgroundId = R.drawable.hfull3;
                            } else if ("BackGround 4".equals(selection)) {
                                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                                BitmapDrawable bg = (BitmapDrawable) MainActivity.this.getResources().getDrawable(R.drawable.hfull4);
                                bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                relativeLayout.setBackgroundDrawable(bg);
                                backgroundId = R.drawable.hfull4;
                            } else if ("BackGround 5".equals(selection)) {
                                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                                BitmapDrawable bg = (BitmapDrawable) MainActivity.this.getResources().getDrawable(R.drawable.hfull5);
                                bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                relativeLayout.setBackgroundDrawable(bg);
                                backgroundId = R.drawable.hfull5;
                            }
                            saveSelectedItem(backgroundId);
                            dialog.dismiss();
                        }
                    });
                } else if (getSelectedItem() == R.drawable.hfull4) {
                    // Saved id hfull4 preselects row 3; the handler matches the first one.
                    builder.setSingleChoiceItems(arrayAdapter, 3, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            int backgroundId = 0;
                            selection = arrayAdapter.getItem(which);
                            if ("BackGround 1".equals(selection)) {
                                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                                BitmapDrawable bg = (BitmapDrawable) MainActivity.this.getResources().getDrawable(R.drawable.hfull1);
                                bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                relativeLayout.setBackgroundDrawable(bg);
                                backgroundId = R.drawable.hfull1;
                            } else if ("BackGround 2".equals(selection)) {
                                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                                BitmapDrawable bg = (BitmapDrawable) MainActivity.this.getResources().getDrawable(R.drawable.hfull2);
                                bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                relativeLayout.setBackgroundDrawable(bg);
                                backgroundId = R.drawable.hfull2;
                            } else if ("BackGround 3".equals(selection)) {
                                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                                BitmapDrawable bg = (BitmapDrawable) MainActivity.this.getResources().getDrawable(R.drawable.hfull3);
                                bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                relativeLayout.setBackgroundDrawable(bg);
                                backgroundId = R.drawable.hfull3;
                            } else if ("BackGround 4".equals(selection)) {
                                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                                BitmapDrawable bg = (BitmapDrawable) MainActivity.this.getResources().getDrawable(R.drawable.hfull4);
                                bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                relativeLayout.setBackgroundDrawable(bg);
                                backgroundId = R.drawable.hfull4;
                            } else if ("BackGround 5".equals(selection)) {
                                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                                BitmapDrawable bg = (BitmapDrawable) MainActivity.this.getResources().getDrawable(R.drawable.hfull5);
                                bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                relativeLayout.setBackgroundDrawable(bg);
                                backgroundId = R.drawable.hfull5;
                            }
                            saveSelectedItem(backgroundId);
                            dialog.dismiss();
                        }
                    });
                } else if (getSelectedItem() == R.drawable.hfull5) {
                    // Saved id hfull5 preselects row 4; the handler matches the first one.
                    builder.setSingleChoiceItems(arrayAdapter, 4, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            int backgroundId = 0;
                            selection = arrayAdapter.getItem(which);
                            if ("BackGround 1".equals(selection)) {
                                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                                BitmapDrawable bg = (BitmapDrawable) MainActivity.this.getResources().getDrawable(R.drawable.hfull1);
                                bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                relativeLayout.setBackgroundDrawable(bg);
                                backgroundId = R.drawable.hfull1;
                            } else if ("BackGround 2".equals(selection)) {
                                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                                BitmapDrawable bg = (BitmapDrawable) MainActivity.this.getResources().getDrawable(R.drawable.hfull2);
                                bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                relativeLayout.setBackgroundDrawable(bg);
                                backgroundId = R.drawable.hfull2;
                            } else if ("BackGround 3".equals(selection)) {
                                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                                BitmapDrawable bg = (BitmapDrawable) MainActivity.this.getResources().getDrawable(R.drawable.hfull3);
                                bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                relativeLayout.setBackgroundDrawable(bg);
                                backgroundId = R.drawable.hfull3;
                            } else if ("BackGround 4".equals(selection)) {
                                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                                BitmapDrawable bg = (BitmapDrawable) MainActivity.this.getResources().getDrawable(R.drawable.hfull4);
                                bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                relativeLayout.setBackgroundDrawable(bg);
                                backgroundId = R.drawable.hfull4;
                            } else if ("BackGround 5".equals(selection)) {
                                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                                BitmapDrawable bg = (BitmapDrawable) MainActivity.this.getResources().getDrawable(R.drawable.hfull5);
                                bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                relativeLayout.setBackgroundDrawable(bg);
                                backgroundId = R.drawable.hfull5;
                            }
                            saveSelectedItem(backgroundId);
                            dialog.dismiss();
                        }
                    });
                }
                builder.create();
                // show builds the dialog from the builder's settings and displays it.
                builder.show();
            }

        });
    }

    /**
     * Opens SetNewLock when getData has no rows and setNewPassword otherwise. The view argument is
     * not used.
     */
    public void nextActivity(View v) {
        Cursor res = db.getData();
        int totalResults = res.getCount();
        // The cursor is closed right after counting, since only the count is needed.
        res.close();
        if (totalResults == 0) {
            Intent intent = new Intent(this, SetNewLock.class); // 1st argument is context field, 2nd activity name
            // The current background id goes along under the key Integer; it is 0 when no
            // background was chosen.
            intent.putExtra("Integer", getSelectedItem());
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, setNewPassword.class);
            intent.putExtra("Integer", getSelectedItem());
            startActivity(intent);
        }
    }

    /**
     * Makes the same choice for the backup query: BackupPin when it has no rows, BackupchangePwd
     * otherwise. No background id is passed.
     */
    public void backUpPin(View v) {
        Cursor res = db.backUpGetData();
        int totalRes = res.getCount();
        res.close();
        if (totalRes == 0) {
            Intent intent = new Intent(this, BackupPin.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, BackupchangePwd.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs on return from the overlay settings screen. If the permission is still refused,
        // this activity is replaced by a new one so the request repeats; once granted, it finishes
        // and shows the home screen.
        if (requestCode == ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE) {
            // canDrawOverlays exists only from API 23, which is also the only level at which
            // onCreate opens the settings screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    // Starting a new MainActivity runs onCreate again, which reopens the overlay
                    // settings page while the permission stays off.
                    Intent i = new Intent(this, MainActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    // With the permission granted, this screen is finished and the launcher
                    // brought up, so the user lands on the home screen.
                    finish();
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    // NEW_TASK lets the launcher activity start in its own task.
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                }
            }
        }

    }

    /**
     * Called once the engine created in onCreate is ready; the language can be set only after
     * this.
     */
    @Override
    public void onInit(int status) {

        if (status == TextToSpeech.SUCCESS) {

            // Only the two result codes tested below produce a message; any other result passes
            // silently.
            int result = textToSpeech.setLanguage(Locale.ENGLISH);

            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                // Spoken with the default voice, because setLanguage failed to switch it.
                textToSpeech.speak("This device is not supported your language", TextToSpeech.QUEUE_FLUSH, null);
                Toast.makeText(this,
                        "This device is not supported your language",
                        Toast.LENGTH_LONG)
                        .show();
            }

        }

    }

    @Override
    public void onBackPressed() {
        // Back leaves for the home screen rather than any earlier screen. Speech is stopped and
        // the engine released first.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        // The activity finishes, and the launcher is then started in its own task, so back always
        // ends on the home screen.
        super.onBackPressed();
        finish();
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine however the activity is destroyed, not only through the back
        // button.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        // Only defers to the superclass; nothing is reloaded on return, so the menu switch keeps
        // the behaviour chosen when the menu was built.
        super.onResume();
    }

}

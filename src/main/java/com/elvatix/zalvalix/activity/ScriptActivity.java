/*
 * Shows one saved script in a scroll view and scrolls it automatically through a ScrollTask whose
 * speed follows a seek bar and an optional text field. Playback goes countdown, then start, then
 * stop, and restart chains stop, a jump to the top and a new countdown. The play, pause and
 * restart buttons are rewired at each step, and isRunning and the countdown flag gate repeated
 * requests. A settings menu is inflated into a placeholder on demand, and mirror mode swaps the
 * script TextView for a MirroredTextView. Keys are consumed on key down and acted on at key up,
 * mapped through keyboard preferences to the same playback, speed, jump, mirror and full-screen
 * actions.
 */
package com.elvatix.zalvalix.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elvatix.zalvalix.R;
import com.elvatix.zalvalix.activity.dialog.FullScreenHelpDialog;
import com.elvatix.zalvalix.activity.dialog.KeyboardHelpDialog;
import com.elvatix.zalvalix.listeners.BrightnessListener;
import com.elvatix.zalvalix.listeners.DoNothingListener;
import com.elvatix.zalvalix.listeners.ScriptTextListener;
import com.elvatix.zalvalix.listeners.ScrollSpeedListener;
import com.elvatix.zalvalix.listeners.TextSizeListener;
import com.elvatix.zalvalix.tasks.CountdownTask;
import com.elvatix.zalvalix.tasks.Countdownable;
import com.elvatix.zalvalix.tasks.ScrollTask;
import com.elvatix.zalvalix.util.ActivityUtil;
import com.elvatix.zalvalix.util.AnalyticsUtil;
import com.elvatix.zalvalix.util.GlobalPreferencesUtil;
import com.elvatix.zalvalix.util.KeyboardPreferencesUtil;
import com.elvatix.zalvalix.util.PreferencesUtil;
import com.elvatix.zalvalix.view.MirroredTextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Main Script Activity
 */
public class ScriptActivity extends BaseActivity implements Countdownable {
    private static final String TAG = "ScriptActivity";

    /**
     * Countdown length in seconds, read per script in onCreate and passed to every CountdownTask
     * this activity starts.
     */
    private int countdownLength;
    /**
     * isRunning is set true only in start() and false in stop() and while a countdown is shown;
     * isCountdownRunning is read and written through the Countdownable methods and gates countdown
     * and restart.
     */
    private boolean isCountdownRunning, isRunning; // state
    /**
     * True while the settings menu view is attached to its placeholder; toggleSettings only flips
     * it when the placeholder exists, so it never reports a menu that was not added.
     */
    private boolean settingsOpen = false;
    /**
     * Makes the keyboard-used analytics event fire at most once per activity instance.
     */
    private boolean keyboardUsed = false;

    private String scriptName;
    private ViewGroup countdownLayout;
    /**
     * Used only for its window token when toggling the soft keyboard.
     */
    private View scriptContainer;

    /**
     * keybPrefs resolves key bindings, prefUtil holds settings stored per script and read with
     * scriptName, and globalPrefs holds settings shared by all scripts such as speed, text size
     * and mirror mode.
     */
    private KeyboardPreferencesUtil keybPrefs;
    private PreferencesUtil prefUtil;
    protected GlobalPreferencesUtil globalPrefs;

    protected ScrollView scrollView;
    /**
     * Replaced by a new instance in resetScrollTask on creation and on every stop, so code should
     * read this field each time rather than keep an old reference.
     */
    protected ScrollTask scrollTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout comes from an overridable method, so a subclass can supply another one; the
        // null checks on buttons and the speed text field further down let such a layout leave
        // those views out.
        setContentView(getContentLayoutView());

        scrollView = (ScrollView) findViewById(R.id.script_contentScroll);
        scriptContainer = findViewById(R.id.script_container);
        // The launching intent must carry extras holding the script name; with no extras getExtras
        // returns null and the next line throws.
        Bundle bundle = getIntent().getExtras();
        scriptName = bundle.getString(getString(R.string.key_script_name));

        prefUtil = new PreferencesUtil(this);
        globalPrefs = new GlobalPreferencesUtil(this);
        keybPrefs = new KeyboardPreferencesUtil(this);

        // Script Text
        TextView tvScript = (TextView) findViewById(R.id.script_contentScroll).findViewById(R.id.script_mainScript);
        tvScript.setText("\n" + prefUtil.getScriptText(scriptName) + "\n\n"); // Blank lines above and below text
        // Text colour and background colour are per-script settings, unlike text size and mirror
        // mode, which come from globalPrefs.
        tvScript.setTextColor(prefUtil.getScriptColor(scriptName));
        scrollView.setBackgroundColor(prefUtil.getScriptBackground(scriptName));

        initTitle();

        // Scrolling & Countdown
        countdownLength = prefUtil.getCountdownSeconds(scriptName);
        initScrollSpeed(); // resetScrollTask relies on this
        initMirrorMode();
        // Runs after initMirrorMode, so the saved text size is set on the view it left in place.
        initTextSize();
        // Built after the saved speed is on the seek bar, so the new task starts from that
        // progress value.
        resetScrollTask();

        // Listeners
        tvScript.setOnClickListener(new ScriptTextListener(this));

        // State
        isRunning = false;
        // Clears the countdown flag so the first countdown request is accepted; the last step
        // below only does work if initMirrorMode opened the settings menu.
        setCountdownRunning(false);

        // Hide settings menu
        closeSettings(findViewById(R.id.settings_menu));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs for configuration changes this activity handles itself; when a hardware keyboard
        // becomes available it opens the input-method picker and shows a toast.
        super.onConfigurationChanged(newConfig);

        // Configure keyboard
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            // Hardware keyboard is attached: let the user pick an input method
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showInputMethodPicker();

            Toast.makeText(this,
                    "Remote control detected. Please turn OFF Hardware/Physical " +
                            "keyboard to enable softkeyboard to function.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Overridable so a subclass layout can show the title differently or not at all.
     */
    protected void initTitle() {
        // Title Bar
        TextView tvScriptName = (TextView) findViewById(R.id.script_titlebar).findViewById(R.id.script_scriptName);
        tvScriptName.setText(scriptName);
    }

    protected int getContentLayoutView() {
        return R.layout.activity_script;
    }

    private void initTextSize() {
        // setTextSize(float) treats this value as sp.
        float textSize = globalPrefs.getTextSize();
        TextView mainScript = (TextView) findViewById(R.id.script_mainScript);

        mainScript.setTextSize(textSize);
    }

    private void initMirrorMode() {
        if (globalPrefs.isMirrorMode()) {
            // Passing the found view instead of null means toggleSettings also runs whenever that
            // view exists; the closeSettings call at the end of onCreate then closes any menu this
            // opened.
            toggleMirrorMode(findViewById(R.id.settings_mirror_mode)); // Actually turn ON
        }
    }

    protected void initScrollSpeed() {
        final SeekBar seekBar = (SeekBar) findViewById(R.id.script_change_speed);
        // Set before resetScrollTask attaches ScrollSpeedListener, so this initial value reaches
        // no listener.
        seekBar.setProgress(globalPrefs.getScrollSpeed());

        final EditText scrollCounterText = (EditText) findViewById(R.id.script_change_speed_text);

        // Only layouts that include the numeric speed field get the text input; the seek bar alone
        // works otherwise.
        if (scrollCounterText != null) {
            scrollCounterText.setText("" + globalPrefs.getScrollSpeed());

            // Allows you to update the Scroll Speed using Text. Does some validation
            scrollCounterText.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    String enteredText = s.toString();
                    // An empty field is left as is so the user can clear it before typing a new
                    // number.
                    if (!"".equals(enteredText)) {
                        try {
                            int progress = Integer.parseInt(enteredText);
                            // Values outside 0 to ScrollSpeedListener.RANGE share the
                            // parse-failure path; for example "-3" parses but is rejected, just
                            // like "abc".
                            if (progress < 0 || progress > ScrollSpeedListener.RANGE) {
                                throw new NumberFormatException("Number is too high");
                            }
                            // setProgress fires the seek bar listener, which is how a typed value
                            // reaches the scroll task.
                            seekBar.setProgress(progress);
                        }
                        catch (NumberFormatException ignored) {
                            // Rewriting the field re-enters afterTextChanged with the current
                            // progress, which passes the checks and sets the same value, so the
                            // recursion ends after one extra round; with progress 5, typing "abc"
                            // restores "5".
                            scrollCounterText.setText("" + seekBar.getProgress());
                        }
                        int textLength = scrollCounterText.getText().length();
                        // setText resets the cursor, so it is moved back to the end and further
                        // typing appends.
                        scrollCounterText.setSelection(textLength, textLength);
                    }
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
            });
        }
    }

    protected void resetScrollTask() {
        final SeekBar scrollSpeed = (SeekBar) findViewById(R.id.script_change_speed);

        // Each call creates a fresh task from the current seek bar progress.
        scrollTask = new ScrollTask(this, scrollView, scrollSpeed, scrollSpeed.getProgress());// call init scroll speed before this
        // The listener is rebound to the new task; without this, seek bar changes would still
        // drive the replaced task.
        scrollSpeed.setOnSeekBarChangeListener(new ScrollSpeedListener(this, scrollTask));
    }

    public void backToMyScripts(View v) {
        ActivityUtil.loadActivity(this, MainActivity.class);
    }

    /**
     * The script name goes under the same string-resource key onCreate reads, so the editor opens
     * this script.
     */
    public void editScript(View v) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(getString(R.string.key_script_name), scriptName);
        ActivityUtil.loadActivity(this, EditScriptActivity.class, params);
    }

    @Override
    public void start() {
        // android.R.id.content is the parent the countdown layout was inflated into, so it is
        // removed from there below.
        ViewGroup layoutView = (ViewGroup) findViewById(android.R.id.content);

        ImageButton button = (ImageButton) findViewById(R.id.script_start);
        if (button != null) {
            // Play becomes inert while running; only pause or restart respond until stop rewires
            // it.
            button.setImageDrawable(getResources().getDrawable(R.drawable.disabledplaybutton));
            button.setOnClickListener(new DoNothingListener());
        }

        ImageButton pauseButton = (ImageButton) findViewById(R.id.script_pause);
        if (pauseButton != null) {
            pauseButton.setImageDrawable(getResources().getDrawable(R.drawable.pausebutton));
            pauseButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    stop(v);
                }
            });
        }

        ImageButton restartButton = (ImageButton) findViewById(R.id.script_restart);
        if (restartButton != null) {
            restartButton.setImageDrawable(getResources().getDrawable(R.drawable.restartbutton));
            restartButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    restart(v);
                }
            });
        }

        // Hide Countdown
        layoutView.removeView(layoutView.findViewById(R.id.countdown_layout));

        // Start
        scrollTask.start();
        isRunning = true;
    }

    public void countdown(View v) {
        // Requests during a running countdown are ignored, which also covers a second key press.
        if (!isCountdownRunning()) {

            ImageButton button = (ImageButton) findViewById(R.id.script_start);
            if (button != null) {
                // The start button goes inert at once so repeated taps cannot start a second
                // countdown; its image is only swapped later in start().
                button.setOnClickListener(new DoNothingListener());
            }

            // With the countdown disabled for this script, playback begins immediately and no
            // countdown view is inflated.
            if (prefUtil.isCountdownDisabled(scriptName)) {
                start();
            }
            else {
                // Display Countdown
                ViewGroup layoutView = (ViewGroup) findViewById(android.R.id.content);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Because a root is passed, inflate attaches the countdown layout to the content
                // view and returns that root, so countdownLayout holds the content view and the
                // lookup below searches all of it.
                countdownLayout = (ViewGroup) inflater.inflate(R.layout.countdown, layoutView);

                TextView number = (TextView) countdownLayout.findViewById(R.id.countdown_text);
                AsyncTask<Integer, Integer, Integer> countdownTask = new CountdownTask(this, this, number);
                countdownTask.execute(countdownLength);

                // isRunning stays false during the countdown, so a start/stop key press calls
                // countdown again, which the flag check above ignores.
                isRunning = false;
            }
        }
    }

    public void stop(View v) {
        ViewGroup layoutView = (ViewGroup) findViewById(android.R.id.content);

        // Hide Countdown
        layoutView.removeView(layoutView.findViewById(R.id.countdown_layout));

        // Pause is disabled after stopping, so only play or restart can act next.
        View pauseButton = findViewById(R.id.script_pause);
        if (pauseButton != null) {
            ((ImageButton) pauseButton).setImageDrawable(getResources().getDrawable(R.drawable.disabledpausebutton));
            ((ImageButton) pauseButton).setOnClickListener(new DoNothingListener());
        }

        ImageButton startButton = (ImageButton) findViewById(R.id.script_start);
        if (startButton != null) {
            // Play restarts through countdown, so every resume shows the countdown unless this
            // script disables it.
            startButton.setImageDrawable(getResources().getDrawable(R.drawable.playbutton));
            startButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    countdown(v);
                }
            });
        }

        // The interrupted task is replaced by a new one; interval and step are copied from it so a
        // resume keeps the speed in effect when stopped, not only the seek bar value.
        scrollTask.interrupt();
        ScrollTask previous = scrollTask;
        resetScrollTask();
        scrollTask.setInterval(previous.getInterval());
        scrollTask.setStep(previous.getStep());

        // Stop
        isRunning = false;
    }

    public void restart(View v) {
        if (!isCountdownRunning()) {
            // stop ignores its view argument, so restart also works when called with null from the
            // keyboard.
            stop(findViewById(R.id.script_pause));
            // The script is rewound to the top before the new countdown begins.
            scrollView.setScrollY(0);
            countdown(findViewById(R.id.script_start));
        }
    }

    /**
     * Does nothing when the menu is already closed, so it is safe to call at any time, as onCreate
     * does.
     */
    public void closeSettings(View v) {
        if (settingsOpen) {
            toggleSettings(v);
        }
    }

    public void toggleSettings(View v) {
        ViewGroup mainLayout = (ViewGroup) findViewById(R.id.settings_menu_placeholder);

        if (!settingsOpen) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent and added to the placeholder explicitly, so the menu is
            // only attached when the placeholder exists.
            View menu = inflater.inflate(R.layout.settings_menu, null);

            if (mainLayout != null) {
                mainLayout.addView(menu);

                SeekBar brightnessControl = (SeekBar) menu.findViewById(R.id.settings_brightness_control);
                brightnessControl.setOnSeekBarChangeListener(new BrightnessListener(this));

                SeekBar textsizeControl = (SeekBar) menu.findViewById(R.id.settings_textsize_control);
                TextView scriptText = (TextView) findViewById(R.id.script_contentScroll).findViewById(R.id.script_mainScript);
                textsizeControl.setOnSeekBarChangeListener(new TextSizeListener(this, scriptText));
                // The text-size seek bar is offset by 30 from the stored size; a saved size of 42
                // gives progress 12.
                textsizeControl.setProgress((int) globalPrefs.getTextSize() - 30);

                settingsOpen = true;
            }
        }
        else {
            // The menu is found by the settings_menu id, so the inflated layout must carry that id
            // for removal to work.
            View menu = findViewById(R.id.settings_menu);
            if (mainLayout != null) {
                mainLayout.removeView(menu);
                settingsOpen = false;
            }
        }
    }

    /**
     * Replaces the script view with the other TextView class and saves the choice globally. Id,
     * layout params, text size, colours and click listener are copied so lookups of
     * script_mainScript find the new view.
     */
    public void toggleMirrorMode(View v) {
        ScrollView scrollView = (ScrollView) findViewById(R.id.script_contentScroll);
        TextView script = (TextView) scrollView.findViewById(R.id.script_mainScript);
        // A ScrollView accepts only one direct child, so the old view must be removed before the
        // replacement is added.
        scrollView.removeView(script);
        TextView toggledScript;

        if (script instanceof MirroredTextView) {
            // Switch to normal
            toggledScript = new TextView(this, null);
            globalPrefs.setMirrorMode(false);
        }
        else {
            // Switch to mirror
            toggledScript = new MirroredTextView(this, null);
            globalPrefs.setMirrorMode(true);
        }
        toggledScript.setText(script.getText());
        toggledScript.setId(script.getId());
        toggledScript.setLayoutParams(script.getLayoutParams());
        // getTextSize returns pixels, so copying with COMPLEX_UNIT_PX keeps the exact size; plain
        // setTextSize would read it as sp and scale it again.
        toggledScript.setTextSize(TypedValue.COMPLEX_UNIT_PX, script.getTextSize());
        toggledScript.setTextColor(script.getCurrentTextColor());
        // The script view's background must be a ColorDrawable for this cast to succeed.
        ColorDrawable bgColour = (ColorDrawable) script.getBackground();
        toggledScript.setBackgroundColor(bgColour.getColor());
        toggledScript.setOnClickListener(new ScriptTextListener(this));

        scrollView.addView(toggledScript);
        if (v != null) { // No toggle Settings when initialising mirror mode
            toggleSettings(v);
        }
    }

    public String getScriptName() {
        return scriptName;
    }

    /**
     * Countdownable also declares a no-argument stop; the playback stop is stop(View).
     */
    @Override
    public void stop() {
        // Required by Countdownable; nothing to do here
    }

    //
    // Keyboard Buttons
    //

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true; // Consume

        // Q and W style scrolling acts on key down, so holding the key repeats it 200 pixels at a
        // time; the playback and speed keys are swallowed here and handled only on key up.
        if (keybPrefs.isPressedKey(event, KeyboardPreferencesUtil.KEY_SCROLLUP_REF, KeyEvent.KEYCODE_Q)) {
            scrollView.setSmoothScrollingEnabled(true);
            scrollView.smoothScrollTo(0, scrollView.getScrollY() - 200);
        }
        else if (keybPrefs.isPressedKey(event, KeyboardPreferencesUtil.KEY_SCROLLDOWN_REF, KeyEvent.KEYCODE_W)) {
            scrollView.setSmoothScrollingEnabled(true);
            scrollView.smoothScrollTo(0, scrollView.getScrollY() + 200);
        }
        else if (keybPrefs.isPressedKey(event, KeyboardPreferencesUtil.KEY_STARTSTOP_REF, KeyEvent.KEYCODE_SPACE)
            || keybPrefs.isPressedKey(event, KeyboardPreferencesUtil.KEY_RESTART_REF, KeyEvent.KEYCODE_R)
            || keybPrefs.isPressedKey(event, KeyboardPreferencesUtil.KEY_SPEEDUP_REF, KeyEvent.KEYCODE_S)
            || keybPrefs.isPressedKey(event, KeyboardPreferencesUtil.KEY_SLOWDOWN_REF, KeyEvent.KEYCODE_A)){
            // Intercept Keys
            // Do nothing
        }
        else {
            // Not one of the above keys, so delegate to superclass
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = true; // consume

        // Every key up is logged with its label and code, including keys passed on to the
        // superclass.
        Log.i(TAG, "KEY UP: " + event.getDisplayLabel() + ": " + keyCode);

        // Special keys go straight to the superclass and never count toward the keyboard-used
        // event.
        if (keybPrefs.isSpecialKey(event)) {
            Log.i(TAG, "Special Key, ignoring");
            handled = super.onKeyUp(keyCode, event);
        }
        else {
            if (!keyboardUsed) {
                // analytics, one time per session
                AnalyticsUtil.sendEvent(getApplication(), AnalyticsUtil.CAT_USER_BEHAVIOUR, AnalyticsUtil.ACT_APP_USE, AnalyticsUtil.EVT_KEYBOARD_USED);
                keyboardUsed = true;
            }

            // Normal
            if (keybPrefs.isPressedKey(event, KeyboardPreferencesUtil.KEY_STARTSTOP_REF, KeyEvent.KEYCODE_SPACE)) {
                keyboardToggleStart();
            }
            else if (keybPrefs.isPressedKey(event, KeyboardPreferencesUtil.KEY_RESTART_REF, KeyEvent.KEYCODE_R)) {
                // restart(null) stops, rewinds and counts down again, unless a countdown is
                // already running.
                restart(null);
            }
            else if (keybPrefs.isPressedKey(event, KeyboardPreferencesUtil.KEY_SPEEDUP_REF, KeyEvent.KEYCODE_S)) {
                // The speed argument is subtracted from progress, so -1 speeds up; progress 10
                // becomes 11.
                keyboardChangeSpeed(-1);
            }
            else if (keybPrefs.isPressedKey(event, KeyboardPreferencesUtil.KEY_SLOWDOWN_REF, KeyEvent.KEYCODE_A)) {
                keyboardChangeSpeed(1);
            }
            else if (keybPrefs.isPressedKey(event, KeyboardPreferencesUtil.KEY_SCROLLUP_REF, KeyEvent.KEYCODE_Q)) {
                if (isRunning) {
                    scrollTask.setReverse(false);
                }
            }
            else if (keyCode == KeyEvent.KEYCODE_F1) {
                // F1 shows the keyboard help
                showKeyboardHelp(null);
            }
            else if (keybPrefs.isPressedKey(event, KeyboardPreferencesUtil.KEY_TOGGLE_MIRROR_REF, KeyEvent.KEYCODE_M)) {
                toggleMirrorMode(null);
            }
            else if (keybPrefs.isPressedKey(event, KeyboardPreferencesUtil.KEY_TOGGLE_SOFT_KEYBOARD_REF, KeyEvent.KEYCODE_MEDIA_EJECT)) {
                toggleKeyboard();
            }
            else if (keybPrefs.isPressedKey(event, KeyboardPreferencesUtil.KEY_JUMP_TO_START_REF, KeyEvent.KEYCODE_Z)) {
                jump(View.FOCUS_UP);
            }
            else if (keybPrefs.isPressedKey(event, KeyboardPreferencesUtil.KEY_JUMP_TO_END_REF, KeyEvent.KEYCODE_X)) {
                jump(View.FOCUS_DOWN);
            }
            else if (keybPrefs.isPressedKey(event, KeyboardPreferencesUtil.KEY_FULLSCREEN_REF, KeyEvent.KEYCODE_F)) {
                // The same key enters or leaves full screen depending on whether this instance is
                // the full-screen subclass.
                if (this instanceof FullScreenScriptActivity) {
                    exitFullScreen(null);
                }
                else {
                    fullScreen(null);
                }
            }
            else {
                // Not one of the above keys, so delegate to superclass
                handled = super.onKeyUp(keyCode, event);
            }
        }
        return handled;
    }

    private void keyboardChangeSpeed(int amt) {
        SeekBar seekBar = (SeekBar) findViewById(R.id.script_change_speed);
        if (seekBar != null) {
            // Note: bigger value = faster
            seekBar.setProgress(seekBar.getProgress() - amt);
        }
    }

    private void keyboardToggleStart() {
        // During a countdown isRunning is false, so the key calls countdown, which ignores it
        // while the countdown flag is set.
        if (isRunning) {
            stop(null);
        }
        else {
            countdown(null);
        }
    }

    public void showKeyboardHelp(View v) {
        // analytics
        AnalyticsUtil.sendEvent(getApplication(), AnalyticsUtil.CAT_USER_BEHAVIOUR, AnalyticsUtil.ACT_APP_USE, AnalyticsUtil.EVT_KEYBOARD_HELP);

        KeyboardHelpDialog dialog = KeyboardHelpDialog.newInstance(scriptName);

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Both help dialogs share the "dialog" tag, so opening one removes any other already
        // shown.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // On the back stack, pressing back pops the transaction and dismisses the dialog.
        ft.addToBackStack(null); // Allows you to go back see later

        // Create and show the dialog.
        dialog.show(ft, "dialog");
    }

    @Override
    public boolean isCountdownRunning() {
        return isCountdownRunning;
    }

    @Override
    public void setCountdownRunning(boolean isCountdownRunning) {
        this.isCountdownRunning = isCountdownRunning;
    }

    public void fullScreen(View v) {
        AnalyticsUtil.sendEvent(getApplication(), AnalyticsUtil.CAT_USER_BEHAVIOUR, AnalyticsUtil.ACT_APP_USE, AnalyticsUtil.EVT_FULL_SCREEN);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put(getString(R.string.key_script_name), scriptName);
        // The script name is passed so the full-screen activity can load the same script.
        ActivityUtil.loadActivity(this, FullScreenScriptActivity.class, params);
    }

    public void exitFullScreen(View v) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(getString(R.string.key_script_name), scriptName);
        // Always launches ScriptActivity itself, so calling this from the full-screen subclass
        // returns to the normal layout.
        ActivityUtil.loadActivity(this, ScriptActivity.class, params);
    }

    public boolean isRunning() {
        return isRunning;
    }

    public boolean isSettingsOpen() {
        return settingsOpen;
    }

    protected void showFullScreenDialog() {
        FullScreenHelpDialog dialog = FullScreenHelpDialog.newInstance();

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null); // Allows you to go back see later

        // Create and show the dialog.
        dialog.show(ft, "dialog");
    }

    private void jump(int direction) {
        // fullScroll with FOCUS_UP goes to the top of the script and FOCUS_DOWN to the bottom.
        scrollView.fullScroll(direction);
    }

    private void toggleKeyboard() {
        InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the script container's window token with no flags, showing the soft keyboard if
        // hidden and hiding it if shown.
        keyboard.toggleSoftInputFromWindow(scriptContainer.getWindowToken(), 0, 0);
    }
}

package com.elvatix.zalvalix.activity;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvatix.zalvalix.R;
import com.elvatix.zalvalix.activity.dialog.DialogUtil;
import com.elvatix.zalvalix.activity.dialog.RemotePresetsDialog;
import com.elvatix.zalvalix.domain.KeyFunction;
import com.elvatix.zalvalix.util.ActivityUtil;
import com.elvatix.zalvalix.util.KeyboardPreferencesUtil;
import com.elvatix.zalvalix.util.XmlConverter;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lets the user bind a key to each zalvalix function. Focusing a row selects it, and the next
 * key pressed in that row is stored for that function.
 */
public class ConfigureKeyboardActivity extends BaseActivity {

	private static final String TAG = ConfigureKeyboardActivity.class.getSimpleName();

	private String prevScriptName;
	private KeyCharacterMap charMap = KeyCharacterMap.load(4);
	private KeyboardPreferencesUtil keybPrefsUtil;

	/**
	 * Holds the view id of the selected row, not a key code; -1 means no row is selected.
	 */
	private int selectedKeyId = -1;
	private List<ViewGroup> keyRows;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config_keyboard);

		// get Params
		Bundle bundle = getIntent().getExtras();
		// The starting intent must carry the script name extra, or this fails. The name is passed
		// back to ScriptActivity by backToScript.
		prevScriptName = bundle.getString(getString(R.string.key_script_name));

		// initialize the utilities
		this.keybPrefsUtil = new KeyboardPreferencesUtil(this);

		// Must run after keybPrefsUtil is created, because the labels are read from it.
		initKeys();
		// keyRows lists only four of the eleven rows: start/stop, restart, speed up and slow down.
		initKeyRows();
	}

	private void initKeyRows() {
		keyRows = new ArrayList<ViewGroup>();
		keyRows.add((ViewGroup) findViewById(R.id.keyb_startStop));
		keyRows.add((ViewGroup) findViewById(R.id.keyb_restart));
		keyRows.add((ViewGroup) findViewById(R.id.keyb_speedup));
		keyRows.add((ViewGroup) findViewById(R.id.keyb_slowdown));
	}

	private void unselectAllRows() {
		selectedKeyId = -1;
		for (ViewGroup vg : keyRows) {
			vg.setBackgroundColor(getResources().getColor(
					R.color.background_tertiary));
		}
	}

	private void initKeys() {

		// initialize Labels
		initKey(R.id.keyb_startStop_key, keybPrefsUtil.getStartStopKeyLabel());
		initKey(R.id.keyb_restart_key, keybPrefsUtil.getRestartKeyLabel());
		initKey(R.id.keyb_speedup_key, keybPrefsUtil.getSpeedupKeyLabel());
		initKey(R.id.keyb_slowdown_key, keybPrefsUtil.getSlowdownKeyLabel());
		initKey(R.id.keyb_scrollup_key, keybPrefsUtil.getScrollupKeyLabel());
		initKey(R.id.keyb_scrolldown_key, keybPrefsUtil.getScrolldownKeyLabel());
		initKey(R.id.keyb_togglemirror_key,
				keybPrefsUtil.getToggleMirrorKeyLabel());
		initKey(R.id.keyb_jumptostart_key,
				keybPrefsUtil.getJumpToStartKeyLabel());
		initKey(R.id.keyb_jumptoend_key, keybPrefsUtil.getJumpToEndKeyLabel());
		initKey(R.id.keyb_togglesoftkeyboard_key,
				keybPrefsUtil.getToggleSoftKeyboardKeyLabel());
		initKey(R.id.keyb_fullscreen_key, keybPrefsUtil.getFullscreenKeyLabel());
		
		// initialize Rows
		initLayout(R.id.keyb_startStop);
		initLayout(R.id.keyb_restart);
		initLayout(R.id.keyb_speedup);
		initLayout(R.id.keyb_slowdown);
		initLayout(R.id.keyb_scrollup);
		initLayout(R.id.keyb_scrolldown);
		initLayout(R.id.keyb_togglemirror);
		initLayout(R.id.keyb_jumptostart);
		initLayout(R.id.keyb_jumptoend);
		initLayout(R.id.keyb_togglesoftkeyboard);
		initLayout(R.id.keyb_fullscreen);
	}

	private void initKey(int id, String label) {

		// initKey Label
		TextView key = (TextView) findViewById(id);
		key.setText(label);
	}

	/**
	 * Rows are made focusable, including in touch mode, because a row only gets key events while
	 * it has focus.
	 */
	private void initLayout(int layoutId) {

		// initialize Layout
		ViewGroup row = (ViewGroup) findViewById(layoutId);
		row.setFocusable(true);
		row.setFocusableInTouchMode(true);
		row.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false while nothing is selected leaves the key to default handling,
				// such as focus navigation.
				if (selectedKeyId == -1)
					return false;

				Log.i(TAG, "LayoutKeyListener");
				return handleKey((ViewGroup) v, keyCode, event);
			}

		});

		// init on selected
		row.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// The row is toggled by its selection state, not by hasFocus. This relies on focus
				// gain and loss alternating for the same row.
				if (isSelected(view)) {

					view.setBackgroundColor(getResources().getColor(
							R.color.background_tertiary));
					selectedKeyId = -1;
				} else {

					view.setBackgroundColor(getResources().getColor(
							R.color.background_secondary));
					selectedKeyId = view.getId();
				}
			}

		});
	}

	private boolean isSelected(View v) {
		return v.getId() == selectedKeyId;
	}

	public void backToScript(View v) {
		loadScriptActivity(prevScriptName);
	}

	protected void loadScriptActivity(String scriptName) {

		// Put the parameter
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(getString(R.string.key_script_name), scriptName);

		// Load the activity
		ActivityUtil.loadActivity(this, ScriptActivity.class, params);
	}

	/**
	 * Assigns the pressed key to the function of the given row.
	 * 
	 * @param layout
	 *            the row the key was pressed in
	 * @param keyCode
	 *            the code of the pressed key
	 * @param event
	 *            the key event
	 * @return true only if handled
	 */
	public boolean handleKey(ViewGroup layout, int keyCode, KeyEvent event ) {

		boolean handled = true;

		// special handles
		if (keybPrefsUtil.isSpecialKey(event)) {
			// Keys the util reports as special are left unhandled, so default processing still
			// applies and nothing is stored.
			handled = false;

		} else {

			// key output info
			Log.i(TAG, "Key Pressed = " + event.getDisplayLabel() + "("
					+ keyCode + ")");

			// set the label
			TextView labelTv = (TextView) layout.getChildAt(1);
			labelTv.setText(keybPrefsUtil.getKeyLabel(event));

			// A row id not listed below still gets its label changed and the event consumed, but
			// no key is stored.
			if (layout.getId() == R.id.keyb_startStop) {

				// handle play/pause key code press
				keybPrefsUtil.setStartStopKey(event);

			} else if (layout.getId() == R.id.keyb_restart) {

				// handle restart key code press
				keybPrefsUtil.setRestartKey(event);

			} else if (layout.getId() == R.id.keyb_speedup) {

				// handle speedup key code press
				keybPrefsUtil.setSpeedupKey(event);

			} else if (layout.getId() == R.id.keyb_slowdown) {

				// handle slowdown key code press
				keybPrefsUtil.setSlowdownKey(event);

			} else if (layout.getId() == R.id.keyb_scrollup) {

				// handle scrollup key code press
				keybPrefsUtil.setScrollupKey(event);

			} else if (layout.getId() == R.id.keyb_scrolldown) {

				// handle scrolldown key code press
				keybPrefsUtil.setScrolldownKey(event);

			} else if (layout.getId() == R.id.keyb_togglemirror) {

				// handle toggle mirror key code press
				keybPrefsUtil.setToggleMirrorKey(event);

			} else if (layout.getId() == R.id.keyb_jumptostart) {

				// handle jump to start key code press
				keybPrefsUtil.setJumpToStartKey(event);

			} else if (layout.getId() == R.id.keyb_jumptoend) {

				// handle jump to end key code press
				keybPrefsUtil.setJumpToEndKey(event);

			} else if (layout.getId() == R.id.keyb_togglesoftkeyboard) {

				// handle software keyboard keycode press
				keybPrefsUtil.setToggleSoftKeyboardKey(event);

			} else if (layout.getId() == R.id.keyb_fullscreen) {

				// handle full screen keycode press
				keybPrefsUtil.setFullscreenKey(event);
			}

		}

		return handled;
	}

	public void loadPresets(View v) {
		DialogUtil dialogUtil = new DialogUtil(this);
		if (dialogUtil != null) {
			dialogUtil.showDialog(RemotePresetsDialog.class);
		}
	}

	/**
	 * Loads a preset by configuring the keys to their default values.
	 * @param index indicates which preset to load.
	 */
	public void loadPreset(int index) {
		try {
			AssetManager assetManager = getBaseContext().getAssets();
			// For example, index 2 opens "remote-presets/preset_2.xml". A missing asset ends in
			// the IOException branch and leaves all keys unchanged.
			InputStream in = assetManager.open("remote-presets/preset_" + index + ".xml");
			List<KeyFunction> functions = XmlConverter.convertXmlToKeyFunctions(in);

			for (KeyFunction function : functions) {
				try {
					// the function name is the name of the setter to call
					String keyMethod = function.getName();
					// The name must match a method declared directly on the util's class that
					// takes one KeyEvent. Each failure is logged and the loop goes on, so a preset
					// can be applied only in part.
					Method m = keybPrefsUtil.getClass().getDeclaredMethod(keyMethod, KeyEvent.class);
					m.invoke(keybPrefsUtil, function.getKeyEvent());

					// The label is updated only after the setter succeeded. labelId must name a
					// TextView in this layout.
					TextView keyFunctionLabel = (TextView) findViewById(function.getLabelId());
					keyFunctionLabel.setText(keybPrefsUtil.getKeyLabel(function.getKeyEvent()));

				} catch (NoSuchMethodException e) {
					Log.e(TAG, "Could not set key function " + function.getName(), e);
				} catch (IllegalAccessException e) {
					Log.e(TAG, "Could not set key function " + function.getName(), e);
				} catch (InvocationTargetException e) {
					Log.e(TAG, "Could not set key function " + function.getName(), e);
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "Error loading preset config for index " + index, e);
		}
	}
}

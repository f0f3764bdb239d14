/*
 * Form for creating a script: a name, its text, font and background colours, and countdown
 * settings. The text can be filled from a URI in the launching intent or from a file picked
 * through FileChooser and read by a Reader chosen by extension. saveScript runs validateScript,
 * then writes every field under keys prefixed with the script name and "." through a single
 * editor, commits, and opens ScriptActivity. A changed name removes the script stored under the
 * name captured by saveExistingScriptName. removeExistingScript, addDateTime and validateScript
 * are protected, so a subclass can change how saving behaves.
 */
package com.elvatix.zalvalix.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvatix.zalvalix.R;
import com.elvatix.zalvalix.exceptions.ReaderException;
import com.elvatix.zalvalix.readers.Reader;
import com.elvatix.zalvalix.readers.ReaderFactory;
import com.elvatix.zalvalix.util.ActivityUtil;
import com.elvatix.zalvalix.util.AnalyticsUtil;
import com.elvatix.zalvalix.util.ColorUtil;
import com.elvatix.zalvalix.util.ContentUtil;
import com.elvatix.zalvalix.util.FileUtil;
import com.elvatix.zalvalix.util.PreferencesUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NewScriptActivity extends BaseActivity {

	private static final String TAG = "NewScriptActivity";
	
	private PreferencesUtil prefUtil;
	protected int selectedColour;
	protected int selectedBackground;
	/**
	 * Request code that onActivityResult matches to recognise the FileChooser result.
	 */
	private static final int REQUEST_PATH = 1;
	private ColorUtil colorUtil;
	private ViewGroup contentPanel;
	/**
	 * Set by validateScript when it fails and shown in the dialog opened by saveScript.
	 */
	private String error;
	/**
	 * The name to compare against on save; saveScript treats a difference as a rename.
	 */
	private String existingScriptName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_script);
		
		prefUtil = new PreferencesUtil(this);
		contentPanel = (ViewGroup) findViewById(R.id.new_layout).findViewById(R.id.new_rightPanel);
		
		// Instatiate a util class to deal with changing colours
		colorUtil = new ColorUtil(this);
		
		// Overwritten right away by selectDefaultColors, which also marks the white and black
		// buttons as selected.
		selectedColour = getResources().getColor(R.color.text_primary);
		selectedBackground = getResources().getColor(R.color.background_primary);
		
		selectDefaultColors();
		prepareContent();
		// Runs after prepareContent, so a name filled in there counts as the existing name when
		// checking for a rename; a name taken from an opened file is no saved script, so it does not.
		saveExistingScriptName();
	}
	
	/**
	 * Stores the existing script name, if present
	 * We need this later to check if the user has changed the script name
	 */
	private void saveExistingScriptName() {
		EditText scriptName = (EditText) contentPanel.findViewById(R.id.editScriptName);
		// The rename check in saveScript compares against this snapshot, so it must be taken
		// before the user can edit the name.
		existingScriptName = getIntent().getData() == null ? scriptName.getText().toString() : "";
	}
	
	protected void selectDefaultColors() {
		ImageButton whiteButton = (ImageButton) findViewById(R.id.new_font_white);
		doColourSelect(whiteButton);
		
		ImageButton blackButton = (ImageButton) findViewById(R.id.new_bg_black);
		doBgSelect(blackButton);
	}
	
	/**
	 * Reads line by line and appends "\n" to each line, so line endings become "\n" and the result
	 * always ends with one unless the input is empty. It decodes with the platform default charset
	 * and closes the stream in finally.
	 */
	private String readTextFromUri(Uri uri) throws IOException {
    	InputStream inputStream = getContentResolver().openInputStream(uri);
    	BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
    	StringBuilder stringBuilder = new StringBuilder();

    	String line;
    	try {
    		while ((line = reader.readLine()) != null) {
    			stringBuilder.append(line).append("\n");
    		}
    	} finally {
    		inputStream.close();
    	}

    	return stringBuilder.toString();
    }

	/**
	 * Only an intent carrying a data URI fills the form; a name comes from ContentUtil and the
	 * text from readTextFromUri.
	 */
	protected void prepareContent() {
		Intent intent = getIntent();
		Uri uri = intent.getData();
		if(uri != null) {
			String fileName = ContentUtil.getFileName(this, uri);
			EditText scriptText = (EditText) contentPanel.findViewById(R.id.editScript);
			EditText scriptName = (EditText) contentPanel.findViewById(R.id.editScriptName);

			// Read the file
			try {
				// The name is set only after the read succeeds, so a failed read leaves both
				// fields as they were and only logs.
				String fileContents = readTextFromUri(uri);
				scriptText.setText(fileContents);
				scriptName.setText(fileName);
			} catch (IOException e) {
				Log.e(TAG, "Error reading file", e);
			}
		}
	}

	public void saveScript(View view) {
		// Check the data is OK
		if(!validateScript()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
                    new ContextThemeWrapper(NewScriptActivity.this, R.style.dialog));

			builder.setMessage(error)
			.setCancelable(false)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}
		else {
			EditText scriptNameComponent = (EditText) contentPanel.findViewById(R.id.editScriptName);
			EditText scriptTextComponent = (EditText) contentPanel.findViewById(R.id.editScript);
			CheckBox disableCountdownComponent = (CheckBox) findViewById(R.id.new_disable_countdown);
			EditText countdownLengthComponent = (EditText) findViewById(R.id.new_countdown_length);
	
			String scriptName = scriptNameComponent.getText().toString();
			String scriptText = scriptTextComponent.getText().toString();
			String countDownLengthStr = countdownLengthComponent.getText().toString();
			// Falls back to 3 seconds when the field is empty or not an integer; any other parsed
			// value, negative included, is kept.
			int countdownLength = 3;
			try {
				countdownLength = Integer.parseInt(countDownLengthStr);
			}
			catch(Exception e) {}
			Boolean disableCountdown = disableCountdownComponent.isChecked();
			
			// An empty name is saved as the untitled string, matching what validateScript checked.
			if(scriptName == null || scriptName.equals("")) {
				scriptName = getString(R.string.untitled);
			}
	        // One editor carries both the removal of the old keys and the new writes, so they are
	        // committed together.
	        SharedPreferences.Editor editor = prefUtil.getPreferences().edit();
	        
	        Set<String> scripts = prefUtil.getScripts();
	        // A copy, so the set returned by prefUtil is not changed directly.
	        Set<String> updatedScripts = new HashSet<String>(scripts);

	        // If the script name has been modified, 
	        // then delete the existing script to avoid keeping it under the old name
	        if(!existingScriptName.equals(scriptName))
	        {
	        	removeExistingScript(existingScriptName, editor);
	        	updatedScripts.remove(existingScriptName);
	        }
	
	        // Adding to the set ignores a name already present, so the list holds each name once.
	        updatedScripts.add(scriptName);
	        editor.putStringSet(getString(R.string.key_script_list), updatedScripts);
	
	        // Each field is keyed as "<name>.<key>", for example "Intro." followed by the
	        // script-text key, which is why a rename must remove the old prefix's keys.
	        editor.putString(scriptName + "." + getString(R.string.key_script_name), scriptName);
	        editor.putString(scriptName + "." + getString(R.string.key_script_text), scriptText);
	        editor.putInt(scriptName + "." + getString(R.string.key_font_color), selectedColour);
	        editor.putInt(scriptName + "." + getString(R.string.key_background_color), selectedBackground);
	        editor.putInt(scriptName + "." + getString(R.string.key_countdown_seconds), countdownLength);
	        editor.putBoolean(scriptName + "." + getString(R.string.key_disable_countdown), disableCountdown);
	        
	        // This will also save the date and time, so prompter can sort by date created
	        addDateTime(scriptName, editor);
	
	        // commit writes synchronously, so the values are stored before ScriptActivity is
	        // started below.
	        editor.commit();

            // Track the event
            AnalyticsUtil.sendEvent(getApplication(), AnalyticsUtil.CAT_USER_BEHAVIOUR, AnalyticsUtil.ACT_APP_USE, AnalyticsUtil.EVT_NEW_SCRIPT);

			loadScriptActivity(scriptName);
		}
	}

	/**
	 * Default implementation of remove existing script
	 * Used when updating and renaming scripts
	 */
	protected void removeExistingScript(String scriptName, SharedPreferences.Editor editor)
	{
		// Writes through the caller's editor, so nothing is removed until saveScript commits.
		prefUtil.deleteScript(scriptName, editor);
	}
	
	/**
	 * Default implementation of add date time
	 * Stores the current time as the script creation date
	 */
	protected void addDateTime(String scriptName, SharedPreferences.Editor editor)
	{
        // Called on every save, so the stored time is the latest save unless a subclass overrides
        // this.
        editor.putLong(scriptName + "." + getString(R.string.key_script_creation_date), System.currentTimeMillis()); 
	}
	
	/**
	 * Fails only when the name to be saved is already in the script list. It sets error for the
	 * dialog shown by saveScript.
	 */
	protected boolean validateScript() {        
        boolean valid = true;
        
        EditText scriptNameComponent = (EditText) contentPanel.findViewById(R.id.editScriptName);
		String scriptName = scriptNameComponent.getText().toString();
		// An empty name is checked as the untitled string it is saved under.
		if(scriptName.equals("")) {
			scriptName = getString(R.string.untitled);
		}

		// Check if this script already exists
        Set<String> existingScripts = prefUtil.getScripts();
        // Any listed name fails, including a name captured as existingScriptName.
        if(existingScripts.contains(scriptName)) {
        	error = getString(R.string.script_already_exists);
        	valid = false;
        }
        return valid;
	}

	public void cancel(View view) {
		// Opens MainActivity through ActivityUtil rather than finishing this activity.
		ActivityUtil.loadActivity(this, MainActivity.class);
	}
	
	protected void loadScriptActivity(String scriptName) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(getString(R.string.key_script_name), scriptName);
		ActivityUtil.loadActivity(this, ScriptActivity.class, params);
	}

	/**
	 * Takes the colour from the button's content description through ColorUtil, clears the
	 * selection across both font colour rows, then marks the tapped button.
	 */
	private void doColourSelect(View view) {
		// Store the selected color in a member variable
		selectedColour = colorUtil.getColor(view.getContentDescription().toString());
		// Get each table row and deselect all colors
		List<ViewGroup> buttonParents = new ArrayList<ViewGroup>();
		buttonParents.add((ViewGroup) findViewById(R.id.new_fontColours));
		buttonParents.add((ViewGroup) findViewById(R.id.new_fontColours_2));

		colorUtil.deselectColours(buttonParents);

		// Mark the clicked colour as selected
		colorUtil.markColorSelected((ImageButton)view);
	}
	
	/**
	 * Public and taking a View, the form a layout click handler needs; selectDefaultColors calls
	 * the private form directly.
	 */
	public void colourSelect(View view) {
		doColourSelect(view);
	}
	
	/**
	 * Same steps as doColourSelect, but for the single background colour row.
	 */
	private void doBgSelect(View view) {
		// Store the selected color in a member variable
		selectedBackground = colorUtil.getColor(view.getContentDescription().toString());
		// Get each table row and deselect all colors
		List<ViewGroup> buttonParents = new ArrayList<ViewGroup>();
		buttonParents.add((ViewGroup)findViewById(R.id.new_backgroundColours));

		colorUtil.deselectColours(buttonParents);

		// Mark the clicked colour as selected
		colorUtil.markColorSelected((ImageButton)view);
	}
	
	public void bgSelect(View view) {
		doBgSelect(view);
	}
	
	public void changeTab(View view) {
		int clickedId = view.getId();
		
		LinearLayout settingsPanel = (LinearLayout) findViewById(R.id.new_leftPanel);
		Log.i(TAG, "Id is: " + clickedId);
        TextView tabView = (TextView) view;
		
        TextView settingsTab = (TextView) findViewById(R.id.new_tab_settings);    
        TextView textTab = (TextView) findViewById(R.id.new_tab_text);
        
		// The text tab gives the settings panel weight 1 and the settings tab weight 99, with zero
		// height, so its share of space depends on its siblings' weights. The chosen tab gets
		// main_bg.
		if(clickedId == R.id.new_tab_text) {
			settingsPanel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			
			textTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_bg));
            settingsTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_bg));
		} 
		else {
			settingsPanel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 99));
            textTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_bg));
            settingsTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_bg));
		}
	}

	protected void showErrorDialog(String message) {
		// A null listener on the OK button just closes the dialog.
		new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.dialog))
				.setMessage(message)
				.setPositiveButton(getString(R.string.ok), null)
				.show();
	}

	public void getFile(View view) {
		Intent intent = new Intent(this, FileChooser.class);
		// The result comes back through onActivityResult under REQUEST_PATH.
		startActivityForResult(intent, REQUEST_PATH);
	}
	
	public void clearScript(View view) {
		EditText scriptText = (EditText) contentPanel.findViewById(R.id.editScript);
		scriptText.setText("");
	}
	
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        if (requestCode == REQUEST_PATH) {              
            if (resultCode == RESULT_OK) {
                // FileChooser returns the file name and its folder as separate extras, joined with
                // "/" below.
                String chosenFileName = data.getStringExtra("GetFileName");
                String chosenFilePath = data.getStringExtra("GetPath");

                String fileExtension = FileUtil.getExtension(chosenFileName);
                Reader reader = ReaderFactory.getReader(fileExtension);

                // An extension with no matching Reader shows an error and leaves the text
                // unchanged.
                if(reader == null) {
                    showErrorDialog(getResources().getString(R.string.file_type_not_supported));
                    return;
                }

                try {
                    // Only the text is replaced; unlike prepareContent, the name field is left as
                    // it was.
                    String fileContent = reader.read(chosenFilePath + "/" + chosenFileName);
                    ViewGroup rightPanel = (ViewGroup) findViewById(R.id.new_layout).findViewById(R.id.new_rightPanel);
                    EditText scriptText = (EditText) rightPanel.findViewById(R.id.editScript);
                    scriptText.setText(fileContent);
                } catch (ReaderException e) {
                    // A failed read is only logged, and the script text keeps its previous
                    // content.
                    Log.e(this.getClass().getName(), "Error importing file");
                }
            }  
        }  
    }
}

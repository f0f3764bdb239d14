/*
 * Shows the saved scripts as rows of tappable thumbnails, lets the user sort them by name or
 * creation date, and offers a delete mode. onCreate loads the scripts from PreferencesUtil and
 * applies the sort saved in GlobalPreferencesUtil. It then hands the list to createScripts, which
 * wraps items into horizontal rows by their measured width. The sort buttons change the shared
 * sort field, rebuild the rows through clearScripts and createScripts, and persist the sort. Each
 * item's click listener reads deleteMode at click time, so the same views either open the script
 * or ask to delete it.
 */
package com.elvatix.zalvalix.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvatix.zalvalix.R;
import com.elvatix.zalvalix.activity.dialog.ReviewRequestDialog;
import com.elvatix.zalvalix.domain.Script;
import com.elvatix.zalvalix.domain.Sort;
import com.elvatix.zalvalix.util.ActivityUtil;
import com.elvatix.zalvalix.util.GlobalPreferencesUtil;
import com.elvatix.zalvalix.util.PreferencesUtil;
import com.elvatix.zalvalix.util.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity {

    /**
     * Holds the sort across launches; it is created in onCreate before initSort reads from it.
     */
    protected GlobalPreferencesUtil globalPrefs;

    /** Reference to this activities root layout*/
	protected ViewGroup rootLayout;
	protected ViewGroup titleBarLayout;
	/** Reference to the layout containing this activities script content*/
	protected ViewGroup scriptLayout;
	/**
	 * Receives the horizontal rows made by createNewRow; clearScripts empties it before each
	 * rebuild.
	 */
	private ViewGroup scriptContentLayout;

	/**
	 * Read by every item's listener when clicked, so toggling it needs no listener rebuild.
	 */
	private boolean deleteMode;
	
	/** References to the individual view group layouts for each script*/
	private List<LinearLayout> scriptItemLayouts;
	/**
	 * The same list is sorted or reversed in place by onCreate and both sort handlers, so its
	 * order follows the last sort applied.
	 */
	private List<Script> scripts;
	/**
	 * This default holds only until onCreate, which replaces it with the saved sort when scripts
	 * exist.
	 */
	private Sort sort;
	
	private ScreenUtils screenUtils;

	/** Orders by name in the current sort's direction. */
	private final Comparator<Script> nameComparator = new Comparator<Script>() {
			@Override
			public int compare(Script lhs, Script rhs) {
			    // Both names are lower-cased, so case is ignored: "apple" against "Banana"
			    // compares "apple" with "banana" and gives a negative result.
			    int result = lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
			    // The sort field is read at each comparison, so one comparator follows the current
			    // direction; any direction other than ASC negates, putting "Banana" before
			    // "apple".
			    if(sort.getDirection() != Sort.Direction.ASC) {
			    	result = -result;
			    }
			    
			    return result;
			}
		};
	
	public MainActivity() {
		deleteMode = false;
		sort = new Sort(Sort.Type.DATE_CREATED, Sort.Direction.DESC);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		screenUtils = new ScreenUtils(this);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated by hand and only set as content at the end of onCreate, so
		// lookups before then must go through rootLayout rather than findViewById.
		rootLayout = (ViewGroup) inflater.inflate(R.layout.activity_main, null);

		titleBarLayout = (ViewGroup) rootLayout.findViewById(R.id.main_titlebar);
		
		// Set layout references
		scriptLayout = (ViewGroup) rootLayout.findViewById(R.id.scriptLayout);
		scriptContentLayout = (ViewGroup) scriptLayout.findViewById(R.id.main_scriptContentlayout);
		scriptItemLayouts = new ArrayList<LinearLayout>();

        globalPrefs = new GlobalPreferencesUtil(this);

        PreferencesUtil prefUtil = new PreferencesUtil(this);
        scripts = prefUtil.getScriptObjects();
		// With no scripts, the welcome message replaces the list and the sort bar is dropped, so
		// the sort handlers cannot be reached.
		if(scripts == null || scripts.size() == 0) {
			createWelcomeMessage();
			
			// Hide sort bar if no scripts saved
			try {
				// A RuntimeException from the lookup, cast or removal, such as a null view, is
				// swallowed and the screen is shown without further change.
				View sortBarView = rootLayout.findViewById(R.id.sortBar);
				ViewGroup parent = (ViewGroup) sortBarView.getParent();
				parent.removeView(sortBarView);
			}
			catch (RuntimeException e) {
				// Sort bar not present
			}
		} else {
            // The list is built in the saved sort's order, which its arrow shows.
            initSort();
            // A null comparator keeps the loaded order, so date sorting relies only on the
            // optional reverse below.
            Comparator<Script> comparator = null;
            if(sort.getType() == Sort.Type.ALPHABETICAL) {
                comparator = nameComparator;
            } else if(sort.getDirection() == Sort.Direction.ASC) {
                // getScriptObjects returns the newest first.
                Collections.reverse(scripts);
            }
			createScripts(scripts, comparator);
		}
		
		// Set only after the list and arrows are built, which is why setArrowDrawable looks up
		// buttons through rootLayout.
		setContentView(rootLayout);

        // Check if a review should be requested
        ReviewRequestDialog.reviewRequest(this);
	}

    /**
     * Replaces the default sort with the saved one and marks the matching button with its arrow.
     */
    public void initSort() {
        sort = globalPrefs.getSort();
        setArrowDrawable();
    }

	public void newScript(View view) {
		ActivityUtil.loadActivity(this, NewScriptActivity.class);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	
	private void createWelcomeMessage() {
		LayoutInflater inflater = getLayoutInflater();
   	 	// Inflated against scriptLayout for its layout params but not attached, so the
   	 	// removeAllViews below leaves the message as the only child.
   	 	ViewGroup welcomeMessage = (ViewGroup)inflater.inflate(R.layout.fragment_welcome_message, scriptLayout, false);
   	 	scriptLayout.removeAllViews();
   	 	scriptLayout.addView(welcomeMessage);
	}
	
	/**
	 * Sorts the list in place when a comparator is given, then adds one vertical icon-plus-label
	 * item per script, opening a new row when the running width passes the limit.
	 */
	private void createScripts(List<Script> scripts, Comparator<Script> comparator) {
		if(comparator != null) {
			Collections.sort(scripts, comparator);
		}
		
		LinearLayout row = createNewRow();
		int currentRowWidth = 0;
		int maxWidth = screenUtils.getScreenWidth() - 10;
		int itemWidth = 0;
		int margin = 40;
		
		for(Script script : scripts) {
			// The previous item's width stands in for the next one's. With maxWidth 1070 and items
			// 200 wide, each adds 280: 280 and 560 do not exceed 790, but 840 does, so rows hold
			// three items.
			if(currentRowWidth > (maxWidth - itemWidth - (2*margin))) {
				row = createNewRow();
				currentRowWidth = 0;
			}
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			params.setMargins(margin, 20, margin, 20);
			
			LinearLayout layout = new LinearLayout(this);
			layout.setLayoutParams(params);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setBackgroundColor(getResources().getColor(R.color.transparent));
		
			ImageView iv = new ImageView(this);
			iv.setId((int) System.currentTimeMillis());
			iv.setImageResource(R.drawable.script_thumb);
			
			TextView tv = new TextView(this);
			tv.setId((int) System.currentTimeMillis());
			tv.setText(script.getName());
			tv.setWidth(90);
			tv.setBackgroundColor(getResources().getColor(R.color.transparent));
			tv.setTextColor(getResources().getColor(R.color.text_primary));
			
			// Both icon and label get the listener, so a tap on either acts on the script.
			addListener(tv, script.getName());
			addListener(iv, script.getName());
			
			layout.addView(iv);
			layout.addView(tv);
			
			row.addView(layout);
			// Kept so toggleDeleteMode can start and stop the shake on every shown item.
			scriptItemLayouts.add(layout);
			
			// Calculate the view width
			layout.measure(0, 0);
			itemWidth = layout.getMeasuredWidth();
			currentRowWidth += (itemWidth + (2*margin));
		}
	}
	
	public void toggleDeleteMode(View view) {
		deleteMode = !deleteMode;
		
		Button deleteButton = (Button) findViewById(R.id.deleteMode);
		if(deleteMode) {
			deleteButton.setText(getString(R.string.stop_deleting));
			// Iterate through items a make them shake!
			for(LinearLayout layout : scriptItemLayouts) {
				// Each layout gets its own animation instance, repeating until clearAnimation is
				// called.
				Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
				shake.setRepeatCount(Animation.INFINITE);
				shake.setRepeatMode(Animation.RESTART);
				layout.startAnimation(shake);
			}
		}
		else {
			deleteButton.setText(getString(R.string.delete_scripts));
			// Iterate through layouts a remove the animations
			for(LinearLayout layout : scriptItemLayouts) {
				layout.clearAnimation();
			}
		}
	}
	
	private void addListener(View view, final String scriptName) {
		// Create dialog listener for delete mode
		view.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(deleteMode) {
					// Define a click listener for this dialog
			    	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			    	    @Override
			    	    public void onClick(DialogInterface dialog, int which) {
			    	        switch (which){
			    	        case DialogInterface.BUTTON_POSITIVE:
			    	        	// After deleting, the activity finishes and restarts with its own
			    	        	// intent, so onCreate rebuilds the list without the deleted
			    	        	// script.
			    	        	PreferencesUtil prefUtil = new PreferencesUtil(MainActivity.this);
			    	        	prefUtil.deleteScript(scriptName);
			    	        	MainActivity.this.finish();
			    	        	startActivity(MainActivity.this.getIntent());
			    	            break;
		
			    	        case DialogInterface.BUTTON_NEGATIVE:
			    	            //No button clicked
			    	            break;
			    	        }
			    	    }
			    	};
		
			    	AlertDialog.Builder builder = new AlertDialog.Builder(
                            new ContextThemeWrapper(MainActivity.this, R.style.dialog));
			    	builder.setMessage(getString(R.string.are_you_sure_delete) + " " + scriptName + "?").setPositiveButton(getString(R.string.yes), dialogClickListener)
			    	    .setNegativeButton(getString(R.string.no), dialogClickListener).show();
				}
				else {
					// Outside delete mode a tap opens the script.
					MainActivity.this.loadScriptActivity(scriptName);
				}
			}
	    });
	}
	
	protected void loadScriptActivity(String scriptName) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(getString(R.string.key_script_name), scriptName);
		ActivityUtil.loadActivity(this, ScriptActivity.class, params);
	}
	
	/**
	 * The row is attached at once, so createScripts always leaves at least one row, even for an
	 * empty list.
	 */
	private LinearLayout createNewRow() {
		LinearLayout row = new LinearLayout(this);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setBackgroundColor(getResources().getColor(R.color.transparent));
		scriptContentLayout.addView(row);
		return row;
	}
	
	/**
	 * Uses findViewById, so it works only after setContentView.
	 */
	public void clearSortArrows() {
		Button alphaButton = (Button) findViewById(R.id.main_sort_alpha);
		alphaButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		Button dateButton = (Button) findViewById(R.id.main_sort_date);
		dateButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

	}
	
	/**
	 * Any direction other than DESC gets the up arrow; a sort type with no button returns without
	 * change.
	 */
	public void setArrowDrawable() {
		Button button;
		switch(sort.getType()) {
		case DATE_CREATED:
			button = (Button) rootLayout.findViewById(R.id.main_sort_date);
			break;
		case ALPHABETICAL:
			button = (Button) rootLayout.findViewById(R.id.main_sort_alpha);
			break;
		default:
			return;
		}
		
		if(button != null) {
			Drawable arrow = getResources().getDrawable(android.R.drawable.arrow_up_float);
			if(sort.getDirection() == Sort.Direction.DESC) {
				arrow = getResources().getDrawable(android.R.drawable.arrow_down_float);
			}
			button.setCompoundDrawablesWithIntrinsicBounds(arrow, null, null, null);
		}
	}
	
	/**
	 * Switching from date keeps the current direction: DATE_CREATED DESC becomes ALPHABETICAL DESC
	 * (Z first), and a second tap inverts it to ASC.
	 */
	public void sortAlphabetical(View view) {
		clearSortArrows();
		if(sort.getType() == Sort.Type.ALPHABETICAL) {
			// Toggle the sort direction if already sorted this way
			sort.invertDirection();
		}
		sort.setType(Sort.Type.ALPHABETICAL);

		setArrowDrawable();

		clearScripts();
		
		createScripts(scripts, nameComparator);
		
		saveSort();
	}
	
	public void sortByDate(View view) {
		clearSortArrows();
		if(sort.getType() == Sort.Type.DATE_CREATED) {
			// Toggle the sort direction if already sorted this way
			sort.invertDirection();
		}
		sort.setType(Sort.Type.DATE_CREATED);
		
		clearScripts();
		
		// Script's natural order is treated as the descending date order, as in onCreate, and
		// reversed for ASC.
		Collections.sort(scripts);	
		if(sort.getDirection() == Sort.Direction.ASC) {
			Collections.reverse(scripts);
		}
	
		setArrowDrawable();
		
		saveSort();
		
		// A null comparator keeps the order just set.
		createScripts(scripts, null);
	}
	
	private void saveSort() {
        globalPrefs.setSort(sort);
	}
	
	private void clearScripts() {
		// get the script content view group
		ViewGroup scriptContentLayout = (ViewGroup) findViewById(R.id.main_scriptContentlayout);

		scriptContentLayout.removeAllViews();
		// Emptied with the views so delete mode does not animate detached items.
		scriptItemLayouts.clear();
	}
}

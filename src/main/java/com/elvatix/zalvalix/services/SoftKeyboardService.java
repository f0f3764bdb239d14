package com.elvatix.zalvalix.services;

import android.inputmethodservice.InputMethodService;

import com.elvatix.zalvalix.activity.ScriptActivity;
import com.elvatix.zalvalix.activity.ZalvalixProApplication;

public class SoftKeyboardService extends InputMethodService
{
	@Override
	public boolean onEvaluateInputViewShown()
	{
		ZalvalixProApplication app = (ZalvalixProApplication) getApplication();

		// Always show the input view while the script activity is current, otherwise fall back to the default behaviour
		return ( app != null && app.getCurrentActivity() instanceof ScriptActivity ) || super.onEvaluateInputViewShown();
	}
}

/*
 * Lite-edition base activity that adds nothing to the shared parent it extends.
 */
package com.zalvalix.lite.activity;

public class BaseActivity extends com.elvatix.zalvalix.activity.BaseActivity {

}

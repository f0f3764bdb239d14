package com.elvatix.zalvalix.activity.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * DialogUtil provides convenience methods to clearly call dialogFragments
 */
public class DialogUtil {

    /**
     * Cached activity for showing dialogs from
     */
    private Activity ctx;

    /**
     * Tag for debugging
     */
    private static final String TAG = "DialogUtil";

    /**
     * Constructor takes Activity required for showing dialog
     *
     * @param ctx
     */
    public DialogUtil(Activity ctx){
        this.ctx = ctx;
    }

    /**
     * Uses reflection to show the given dialog. Prevents duplicate dialogs from being added.
     *
     * @param dialogCls
     * @param <T>
     */
    public <T extends DialogFragment> void showDialog(Class<T> dialogCls) {
        String factoryMethod = "newInstance";
        try {
            // Only a public no-argument newInstance is found, so a dialog whose factory takes
            // parameters lands in the NoSuchMethodException branch, is only logged, and is never
            // shown.
            Method method = dialogCls.getMethod(factoryMethod);
            // The receiver is null because newInstance is static.
            T dialog = (T) method.invoke(null);
            FragmentTransaction ft = ctx.getFragmentManager().beginTransaction();
            // Any fragment already tagged "dialog" is removed in the same transaction, so at most
            // one dialog with this tag is present at a time.
            Fragment prev = ctx.getFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            // Back pops this transaction, which also re-adds the fragment removed above.
            ft.addToBackStack(null);
            dialog.show(ft, "dialog");
        } catch (IllegalAccessException e) {
            Log.e(TAG, "IllegalAccessException creating <" + dialogCls.getSimpleName() + ">", e);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "NoSuchMethod " + factoryMethod + " in <" + dialogCls.getSimpleName() + ">", e);
        } catch (InvocationTargetException e){
            Log.e(TAG, "Invocation Exception in <" + dialogCls.getSimpleName() + ">", e);
        }
    }
}

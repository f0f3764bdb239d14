/*
 * Robolectric tests of the new-script and edit-script screens, driven through AppDriver helpers
 * and checked against the "scripts" shared preferences, where each setting is stored under a
 * "<name>.<setting>" key. Most tests launch the main screen, tap the new-script button, type into
 * the editor fields and save, then inspect either the opened script screen or the stored values.
 * Import tests write real files under external storage, start the chooser from the intent the
 * import button fires, tap through each folder of the path, and hand the chooser's result back to
 * the editor by hand. The remaining tests start the editor straight from an ACTION_VIEW intent for
 * a file URI or a content URI.
 */
package com.elvatix.zalvalix.activity;

import static com.elvatix.zalvalix.AppDriver.click;
import static com.elvatix.zalvalix.AppDriver.follow;
import static com.elvatix.zalvalix.AppDriver.launch;
import static com.elvatix.zalvalix.AppDriver.next;
import static com.elvatix.zalvalix.AppDriver.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.elvatix.zalvalix.AppDriver;
import com.elvatix.zalvalix.R;
import com.elvatix.zalvalix.readers.ReadersTest;
import com.elvatix.zalvalix.util.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ScriptEditingTest {

    /**
     * The main screen has to be launched first because the editor is reached only through its
     * new-script button; follow returns the activity main starts next, which every caller treats
     * as the editor.
     */
    private static Activity newScriptScreen() {
        Activity main = launch();
        click(main, R.id.newScript);
        return follow(main);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resolved ARGB value, not the resource id, because the preferences hold resolved
     * colours; a saved red font is compared against getColor(R.color.red).
     */
    private static int colour(int id) {
        return RuntimeEnvironment.getApplication().getColor(id);
    }

    /**
     * The same preferences file the app writes scripts into, so tests can read single keys such as
     * "Speech.fontColor" directly.
     */
    private static SharedPreferences scripts() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("scripts", Context.MODE_PRIVATE);
    }

    /**
     * Parent folders are created first so nested paths like "docs/notes.txt" can be written; an
     * existing file at the path is overwritten.
     */
    private static File file(String path, byte[] content) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        return file;
    }

    /**
     * Only adapter items that are File objects are matched, by bare name, and the first match is
     * clicked with a null view and position i as both position and id. If nothing matches, the
     * AssertionError names the missing entry so the test fails clearly rather than picking the
     * wrong item.
     */
    private static void pick(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof File && ((File) item).getName().equals(name)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** Import through the file chooser, browsing into each folder of the path. */
    private static void importFile(Activity editor, String... path) {
        // The chooser is not started by the framework here: next returns the intent the editor
        // fired, and start builds the chooser from it.
        click(editor, R.id.importButton);
        Intent request = next(editor);
        Activity chooser = start(request);
        // The list is taken as the first child of the chooser's content view, so this depends on
        // the chooser placing its ListView there.
        ListView list = (ListView) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        for (String name : path) {
            pick(list, name);
        }
        // Picking a plain file must end the chooser; if the last name were a folder it would still
        // be open and this check would fail.
        assertTrue(chooser.isFinishing());
        // Delivers the chooser's result code and intent to the editor as onActivityResult would,
        // then idles so any work the editor posts while reading the file gets to run.
        shadowOf(editor).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        AppDriver.idle();
    }

    @Test
    public void newScriptIsSavedWithItsSettingsAndOpened() {
        Activity editor = newScriptScreen();
        type(editor, R.id.editScriptName, "Speech");
        type(editor, R.id.editScript, "Good evening");
        click(editor, R.id.new_font_red);
        click(editor, R.id.new_bg_yellow);
        ((CheckBox) editor.findViewById(R.id.new_disable_countdown)).setChecked(true);
        type(editor, R.id.new_countdown_length, "5");
        click(editor, R.id.saveButton);

        Activity script = follow(editor);
        assertTrue(script instanceof ScriptActivity);
        assertEquals("Speech", text(script, R.id.script_scriptName));
        // The script screen pads the text with one leading and two trailing newlines, so "Good
        // evening" is shown as "\nGood evening\n\n".
        assertEquals("\nGood evening\n\n", text(script, R.id.script_mainScript));
        assertEquals(colour(R.color.red), scripts().getInt("Speech.fontColor", 0));
        assertEquals(colour(R.color.yellow), scripts().getInt("Speech.backgroundColor", 0));
        assertEquals(5, scripts().getInt("Speech.countdownSeconds", 0));
        assertTrue(scripts().getBoolean("Speech.disableCountdown", false));
        // Any positive creation time passes; the exact clock value is not checked.
        assertTrue(scripts().getLong("Speech.creationDate", 0) > 0);
    }

    @Test
    public void defaultsAreWhiteOnBlackAndAnEmptyNameIsUntitled() {
        Activity editor = newScriptScreen();
        type(editor, R.id.editScript, "words");
        click(editor, R.id.saveButton);
        // With no name typed the script is saved under the untitled string, and the keys read
        // below use the prefix "Untitled", so they rely on that string resolving to "Untitled".
        assertEquals(editor.getString(R.string.untitled), next(editor).getStringExtra("scriptName"));
        assertEquals(colour(R.color.white), scripts().getInt("Untitled.fontColor", 0));
        assertEquals(colour(R.color.black), scripts().getInt("Untitled.backgroundColor", 0));
        // With no countdown length typed, the stored default is 3 seconds.
        assertEquals(3, scripts().getInt("Untitled.countdownSeconds", 0));
    }

    @Test
    public void aNameAlreadyUsedGivesAnError() {
        // Stores an existing "Speech" script first so the save below collides with its name.
        AppDriver.saveScript("Speech", "old", 1000);
        Activity editor = newScriptScreen();
        type(editor, R.id.editScriptName, "Speech");
        type(editor, R.id.editScript, "new");
        click(editor, R.id.saveButton);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(editor.getString(R.string.script_already_exists), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // On a name clash no screen is started and the stored text stays "old", so the old script
        // is never overwritten.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals("old", new PreferencesUtil(editor).getScriptText("Speech"));
    }

    @Test
    public void aSecondUntitledScriptGivesAnError() {
        AppDriver.saveScript("Untitled", "first", 1000);
        Activity editor = newScriptScreen();
        type(editor, R.id.editScript, "second");
        click(editor, R.id.saveButton);
        assertEquals(editor.getString(R.string.script_already_exists), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals("first", new PreferencesUtil(editor).getScriptText("Untitled"));
    }

    @Test
    public void tabsClearAndCancel() {
        Activity editor = newScriptScreen();
        click(editor, R.id.new_tab_settings);
        // The settings tab widens the left panel to weight 99 and the text tab sets it back to 1.
        assertEquals(99f, ((android.widget.LinearLayout.LayoutParams) editor.findViewById(R.id.new_leftPanel).getLayoutParams()).weight, 0);
        click(editor, R.id.new_tab_text);
        assertEquals(1f, ((android.widget.LinearLayout.LayoutParams) editor.findViewById(R.id.new_leftPanel).getLayoutParams()).weight, 0);
        type(editor, R.id.editScript, "draft");
        click(editor, R.id.editScriptClear);
        assertEquals("", text(editor, R.id.editScript));
        click(editor, R.id.cancelButton);
        assertEquals(MainActivity.class.getName(), next(editor).getComponent().getClassName());
    }

    @Test
    public void importsTextFromABrowsedFolder() throws Exception {
        // The file is placed inside a folder so that importFile has to browse into "docs" before
        // it can pick the file.
        file("docs/notes.txt", "Line one\nLine two".getBytes(StandardCharsets.UTF_8));
        Activity editor = newScriptScreen();
        importFile(editor, "docs", "notes.txt");
        assertEquals("Line one\nLine two", text(editor, R.id.editScript));
    }

    @Test
    public void importsDocxText() throws Exception {
        File docx = new File(Environment.getExternalStorageDirectory(), "talk.docx");
        // Builds a minimal .docx with the ReadersTest helpers; the imported paragraph ends with a
        // newline, giving "From Word\n".
        ReadersTest.docx(docx, "word/document.xml", ReadersTest.document("<w:p><w:r><w:t>From Word</w:t></w:r></w:p>"));
        Activity editor = newScriptScreen();
        importFile(editor, "talk.docx");
        assertEquals("From Word\n", text(editor, R.id.editScript));
    }

    @Test
    public void anUnsupportedTypeGivesAnError() throws Exception {
        // The four bytes are a PDF header, and a file of an unsupported type must leave the text
        // already typed untouched.
        file("paper.pdf", new byte[] { '%', 'P', 'D', 'F' });
        Activity editor = newScriptScreen();
        type(editor, R.id.editScript, "kept");
        importFile(editor, "paper.pdf");
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(editor.getString(R.string.file_type_not_supported), shadowOf(error).getMessage());
        assertEquals("kept", text(editor, R.id.editScript));
    }

    @Test
    public void aTextFileOpenedWithTheAppFillsTheNewScript() throws Exception {
        // The file uses CRLF line ends; the editor shows them as "\n" and adds a trailing newline.
        File notes = file("Download/notes.txt", "Hello\r\nthere".getBytes(StandardCharsets.UTF_8));
        // A script named "notes.txt" already exists, yet the editor still offers the file name;
        // saving under "Talk" must leave that older script as it was.
        AppDriver.saveScript("notes.txt", "older", 1000);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(notes), "text/plain");
        Context app = RuntimeEnvironment.getApplication();
        // Resolving through the package manager picks the activity declared for viewing text/plain
        // files, so the check below also confirms that the editor receives such intents.
        view.setComponent(app.getPackageManager().resolveActivity(view, 0).activityInfo.getComponentName());
        Activity editor = start(view);
        assertTrue(editor instanceof NewScriptActivity);
        assertEquals("notes.txt", text(editor, R.id.editScriptName));
        assertEquals("Hello\nthere\n", text(editor, R.id.editScript));

        type(editor, R.id.editScriptName, "Talk");
        click(editor, R.id.saveButton);
        assertEquals("Hello\nthere\n", new PreferencesUtil(editor).getScriptText("Talk"));
        assertEquals("older", new PreferencesUtil(editor).getScriptText("notes.txt"));
        assertTrue(new PreferencesUtil(editor).getScripts().contains("notes.txt"));
    }

    @Test
    public void aSharedDocumentIsNamedByItsDisplayName() {
        // A content URI has no usable file name, so the name has to come from the provider's
        // cursor.
        Uri uri = Uri.parse("content://files.example/document/42");
        ShadowContentResolver.registerProviderInternal("files.example", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] columns, String s, String[] a, String o) {
                // The cursor carries whatever columns the app asks for but one value per row, so
                // the test works only when a single column, the display name, is requested.
                MatrixCursor cursor = new MatrixCursor(columns);
                cursor.addRow(new Object[] { "Keynote.txt" });
                return cursor;
            }
            public String getType(Uri u) { return "text/plain"; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        // Registers the bytes the shadow resolver returns when the editor opens this URI, since
        // the provider above serves no content itself.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream("Shared".getBytes(StandardCharsets.UTF_8)));
        // The editor is targeted by explicit class here rather than resolved through the package
        // manager.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "text/plain")
                .setClass(RuntimeEnvironment.getApplication(), NewScriptActivity.class);
        Activity editor = start(view);
        assertEquals("Keynote.txt", text(editor, R.id.editScriptName));
        assertEquals("Shared\n", text(editor, R.id.editScript));
    }

    @Test
    public void editShowsTheScriptAndRenamesIt() {
        Activity editor = newScriptScreen();
        type(editor, R.id.editScriptName, "Draft");
        type(editor, R.id.editScript, "first");
        click(editor, R.id.new_font_blue);
        click(editor, R.id.new_bg_white);
        type(editor, R.id.new_countdown_length, "7");
        click(editor, R.id.saveButton);
        Activity script = follow(editor);
        // The creation time is saved before the rename so the test can check that it carries over
        // to the new name.
        long created = scripts().getLong("Draft.creationDate", 0);

        click(script, R.id.script_editScriptButton);
        Activity edit = follow(script);
        assertTrue(edit instanceof EditScriptActivity);
        assertEquals(edit.getString(R.string.edit_script), text(edit, R.id.new_title));
        assertEquals("Draft", text(edit, R.id.editScriptName));
        assertEquals("first", text(edit, R.id.editScript));
        assertEquals("7", text(edit, R.id.new_countdown_length));
        // The blue font and white background buttons show their "selected" drawables, while the
        // white font button keeps its plain one.
        assertEquals(R.drawable.selectedtextcolour_blue_big, shown(edit, R.id.new_font_blue));
        assertEquals(R.drawable.textcolour_white_big, shown(edit, R.id.new_font_white));
        assertEquals(R.drawable.selectedtextcolour_white_big, shown(edit, R.id.new_bg_white));

        type(edit, R.id.editScriptName, "Final");
        type(edit, R.id.editScript, "second");
        click(edit, R.id.saveButton);
        assertEquals("Final", next(edit).getStringExtra("scriptName"));
        PreferencesUtil prefs = new PreferencesUtil(edit);
        assertFalse(prefs.getScripts().contains("Draft"));
        // A rename must leave no "Draft." key behind, not just drop the name from the script list.
        for (String key : scripts().getAll().keySet()) {
            assertFalse(key, key.startsWith("Draft."));
        }
        assertEquals("second", prefs.getScriptText("Final"));
        assertEquals(created, prefs.getScriptCreationTime("Final"));
        assertEquals(colour(R.color.blue), prefs.getScriptColor("Final"));
        assertEquals(colour(R.color.white), prefs.getScriptBackground("Final"));
    }

    /**
     * Returns the drawable resource id Robolectric recorded for an image button, which is how the
     * selected colour buttons are told apart.
     */
    private static int shown(Activity activity, int id) {
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}

/*
 * Shows one folder of external storage at a time as a list and returns the tapped file to the
 * caller. onCreate builds the list under a path header and calls fill for the storage root. Each
 * tap goes to onFileClick, which either calls fill for a folder or finishes with the result.
 * currentDir holds the folder on show and is read both for the result and by FileAdapter to spot
 * the parent entry.
 */
package com.elvatix.zalvalix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvatix.zalvalix.R;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Lets the user browse the folders of external storage and pick a file. The result carries the
 * folder under "GetPath" and the file's name under "GetFileName".
 */
public class FileChooser extends BaseActivity {

    /**
     * Set by fill before the new adapter is built, so getView always compares against the listed
     * folder.
     */
    private File currentDir;
    private ListView listView;
    private TextView header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        View headerView = getLayoutInflater().inflate(R.layout.file_chooser_header, listView, false);
        header = (TextView) headerView.findViewById(R.id.FileChooserHeader);
        // Added as not selectable, so it takes no clicks; getItemAtPosition counts it, so the
        // entries start after it.
        listView.addHeaderView(headerView, null, false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onFileClick((File) parent.getItemAtPosition(position));
            }
        });
        setContentView(listView);
        fill(Environment.getExternalStorageDirectory());
    }

    /**
     * Lists the parent folder first, then the folders, then the files, each by name.
     */
    private void fill(File dir) {
        currentDir = dir;
        header.setText(dir.getAbsolutePath());
        List<File> dirs = new ArrayList<File>();
        List<File> files = new ArrayList<File>();
        // listFiles gives null for a folder that cannot be read, and the list then shows only the
        // parent entry.
        File[] children = dir.listFiles();
        if (children != null) {
            // Sorting by File's natural order before the split keeps both the folders and the
            // files in that order.
            Arrays.sort(children);
            for (File child : children) {
                (child.isDirectory() ? dirs : files).add(child);
            }
        }
        List<File> entries = new ArrayList<File>();
        // Only a folder with no parent, the file system root, gets no ".." entry, so the user can
        // still go up past the storage root.
        if (dir.getParentFile() != null) {
            entries.add(dir.getParentFile());
        }
        entries.addAll(dirs);
        entries.addAll(files);
        listView.setAdapter(new FileAdapter(this, entries));
    }

    private void onFileClick(File file) {
        // The parent entry is a folder too, so tapping ".." goes up through fill.
        if (file.isDirectory()) {
            fill(file);
        } else {
            Intent intent = new Intent();
            // The folder and the name are passed separately, and the caller must join them to get
            // the path.
            intent.putExtra("GetPath", currentDir.toString());
            intent.putExtra("GetFileName", file.getName());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private class FileAdapter extends ArrayAdapter<File> {

        FileAdapter(Context ctx, List<File> entries) {
            super(ctx, R.layout.file_view, entries);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every view in the row is set below on each call, so a recycled convertView keeps
            // nothing from its former row.
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.file_view, parent, false);
            File file = getItem(position);
            // Only the parent entry can equal currentDir's parent, since every other entry lies
            // inside currentDir; at the file system root getParentFile is null and nothing
            // matches.
            boolean up = file.equals(currentDir.getParentFile());
            ImageView icon = (ImageView) view.findViewById(R.id.fd_Icon1);
            TextView name = (TextView) view.findViewById(R.id.TextView01);
            TextView detail = (TextView) view.findViewById(R.id.TextView02);
            TextView date = (TextView) view.findViewById(R.id.TextViewDate);
            icon.setImageResource(up ? R.drawable.directory_up
                    : file.isDirectory() ? R.drawable.directory_icon : R.drawable.file_icon);
            name.setText(up ? ".." : file.getName());
            // Folders show the folder string in place of a size, and files show their length, e.g.
            // "2048 B".
            detail.setText(file.isDirectory() ? getString(R.string.folder) : file.length() + " B");
            date.setText(DateFormat.getDateInstance().format(new Date(file.lastModified())));
            return view;
        }
    }
}

package com.braridex.flipbeats.ui;

import android.content.Context;
import android.os.FileObserver;

import com.braridex.flipbeats.asynctask.ScanMediaUpdateTask;
import com.braridex.flipbeats.helper.ScanMediaHelper;
import com.braridex.flipbeats.util.AudioFileFilter;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

/**
 * Watches a folder tree (external storage, from MainActivity) for audio files that are written,
 * deleted or moved, and then re-syncs the songs table with the device through
 * ScanMediaUpdateTask, at most once per ScanMediaHelper.SCAN_TH. Hidden folders are not watched.
 * Building the watch list walks the whole tree, so getInstance must run off the UI thread.
 */
public class FileSystemListener {

    public static final int EVENTS = FileObserver.CLOSE_WRITE | FileObserver.CREATE | FileObserver.DELETE
            | FileObserver.MOVED_FROM | FileObserver.MOVED_TO;

    /**
     * The inotify flag set in an event's mask when the entry is a folder.
     */
    public static final int IN_ISDIR = 0x40000000;

    public static volatile FileSystemListener mInstance;

    public final Context mContext;

    /**
     * Holds the observers; an observer that is no longer referenced stops watching when collected.
     */
    public final List<FileObserver> mObservers = new ArrayList<FileObserver>();

    public FileSystemListener(Context ctx, String path) {
        mContext = ctx.getApplicationContext();
        watch(new File(path));
    }

    /**
     * Only the first call builds the listener; later calls return it whatever the path.
     */
    public static synchronized FileSystemListener getInstance(Context ctx, String path) {
        if (mInstance == null) {
            mInstance = new FileSystemListener(ctx, path);
        }
        return mInstance;
    }

    /**
     * Starts an observer on root and on every folder below it that is not hidden.
     */
    private synchronized void watch(File root) {
        Deque<File> folders = new ArrayDeque<File>();
        folders.push(root);
        while (!folders.isEmpty()) {
            File folder = folders.pop();
            if (!folder.isDirectory() || folder.getName().startsWith(".")) {
                continue;
            }
            FileObserver observer = new FolderObserver(folder.getAbsolutePath());
            observer.startWatching();
            mObservers.add(observer);
            File[] children = folder.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (child.isDirectory()) {
                        folders.push(child);
                    }
                }
            }
        }
    }

    /**
     * Stops and drops the observers of root and of every folder below it.
     */
    private synchronized void unwatch(File root) {
        String path = root.getAbsolutePath();
        Iterator<FileObserver> it = mObservers.iterator();
        while (it.hasNext()) {
            FileObserver observer = it.next();
            String observed = ((FolderObserver) observer).mPath;
            if (observed.equals(path) || observed.startsWith(path + File.separator)) {
                observer.stopWatching();
                it.remove();
            }
        }
    }

    private void syncLibrary() {
        ScanMediaHelper scanMediaHelper = ScanMediaHelper.getInstance(mContext);
        if (scanMediaHelper.isNeedToScan()) {
            scanMediaHelper.setLastScanTime(System.currentTimeMillis());
            new ScanMediaUpdateTask(mContext).execute();
        }
    }

    /**
     * Observer of one folder. Events arrive on the observer thread.
     */
    public class FolderObserver extends FileObserver {

        public final String mPath;

        public FolderObserver(String path) {
            super(path, EVENTS);
            mPath = path;
        }

        @Override
        public void onEvent(int event, String name) {
            if (name == null) {
                return;
            }
            File file = new File(mPath, name);
            int type = event & FileObserver.ALL_EVENTS;
            if ((event & IN_ISDIR) != 0) {
                if (type == FileObserver.CREATE || type == FileObserver.MOVED_TO) {
                    // A new folder is watched too; one moved in may already hold songs.
                    watch(file);
                } else if (type == FileObserver.DELETE || type == FileObserver.MOVED_FROM) {
                    // A folder gone or moved away is no longer watched under its old path.
                    unwatch(file);
                }
                if (type != FileObserver.CREATE) {
                    syncLibrary();
                }
            } else if (type != FileObserver.CREATE && AudioFileFilter.getInstance().checkFileExtension(file)) {
                // A new file is only complete at CLOSE_WRITE, so CREATE alone is not acted on.
                syncLibrary();
            }
        }
    }
}

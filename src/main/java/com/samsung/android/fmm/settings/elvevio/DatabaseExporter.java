/*
 * On a click in mode 0, exports database files into the clicked view's app-specific external files
 * directory; any other mode makes the click a no-op. onClick resolves the target directory from
 * the view's context and stores it in exportDir. The copy routine then reads exportDir for every
 * file, so the copy must run only after onClick has set it.
 */
package com.samsung.android.fmm.settings.elvevio;

import android.view.View;

import com.samsung.android.fmm.common.util.DbFileFilter;
import com.samsung.android.fmm.common.util.FmmLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class DatabaseExporter implements View.OnClickListener {

    public final int mode;

    /**
     * Set again on each mode-0 click. getExternalFilesDir returns null when shared storage is
     * unavailable, and then every file is skipped.
     */
    private File exportDir;

    public DatabaseExporter(final int mode) {
        this.mode = mode;
    }


    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0 -> {
                exportDir = view.getContext().getExternalFilesDir(null);
                exportDatabases();
            }
        }
    }

    // Copies the app's database files to the app-specific external files directory.
    private void exportDatabases() {
        FmmLogger logger = new FmmLogger("FileExtractor");
        File databaseDir = new File("/data/user_de/0/com.samsung.android.fmm/databases");
        if (databaseDir.exists() && databaseDir.isDirectory()) {
            // DbFileFilter decides which entries are copied. listFiles returns null on an I/O
            // error, and the next check turns that into no copies at all.
            File[] files = databaseDir.listFiles(new DbFileFilter());
            if (files != null) {
                for (File file : files) {
                    File externalStorageDirectory = exportDir;
                    // A file is skipped silently when external storage is unavailable or not
                    // writable. A file with the same name at the target is overwritten.
                    if (file != null && externalStorageDirectory != null
                            && externalStorageDirectory.canWrite()) {
                        File target = new File(externalStorageDirectory, file.getName());
                        try (FileInputStream input = new FileInputStream(file);
                             FileOutputStream output = new FileOutputStream(target)) {
                            // Copies in 1 KB chunks, writing only the bytes each read filled; for
                            // example, a 2500-byte file is written as 1024, 1024 and 452 bytes.
                            byte[] buffer = new byte[1024];
                            int read;
                            while ((read = input.read(buffer)) != -1) {
                                output.write(buffer, 0, read);
                            }
                            output.flush();
                            logger.debug("done successfully : " + target.getName());
                        } catch (IOException e) {
                            // A failure on one file is logged and the loop goes on with the next
                            // file.
                            logger.logException(e);
                        }
                    }
                }
            }
        }
    }
}

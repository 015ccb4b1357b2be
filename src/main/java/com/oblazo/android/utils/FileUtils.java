/*
 * Keeps a plain-text log named "remoteLogs" in the app's private files directory, and both public
 * methods write to it only through appendToFile. writeFile creates the file on first use and
 * starts it with a timestamp header, then appends one formatted line per call. logRotation clears
 * an existing file down to a fresh header, so earlier entries are discarded.
 */
package com.oblazo.android.utils;

import app.core.LeveledLog;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Utilidades de ficheros.
 */
public class FileUtils {
    /** Etiqueta para los logs. */
    private static final String logTag = "[IND]fileUtils";
    /**
     * Shared by both public methods, it gives month-day-year with 24-hour time for the headers and
     * each line's prefix.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
    /**
     * Read once when the class loads, so every line written by this process carries the same id.
     */
    private static int processId = android.os.Process.myPid();

    /**
     * Escribe en un fichero, añadiendo al final o sobrescribiéndolo.
     */
    private static void appendToFile(File file, String string, boolean append) {
        // A new writer is opened per call and closed by try-with-resources; append false truncates
        // the file first, while true adds to its end.
        try (FileWriter newLineWriter = new FileWriter(file, append)) {
            newLineWriter.append(string);
            newLineWriter.flush();
        } catch (Exception e) {
            // Failures are only logged, so callers never learn whether the text was written.
            Log.e(logTag, "Exception file new line writer: " + e);
        }
    }

    /**
     * Genera la rotación de los ficheros de log.
     */
    public static void logRotation(Context context) {
        LeveledLog log = new LeveledLog(logTag, context);
        File remoteLogFile = new File(context.getFilesDir(), "remoteLogs");
        // With no file present nothing happens; otherwise the header replaces the whole content.
        if (remoteLogFile.exists()) {
            String lines = dateFormat.format(new Date()) + "\n" +
                    "----------------------------------\n";
            appendToFile(remoteLogFile, lines, false);
        }
    }

    /**
     * Escribe y crea el fichero.
     */
    public static void writeFile(Context context, int level, String tag, String message) {
        LeveledLog log = new LeveledLog(logTag, context);
        File remoteLogFile = new File(context.getFilesDir(), "remoteLogs");
        boolean exist = remoteLogFile.exists();
        if (!exist) {
            try {
                // A failure here is logged, and the following write still tries to open the file.
                remoteLogFile.createNewFile();
            } catch (Exception e) {
                log.error("Exception create file: " + e);
            }
            String lines = dateFormat.format(new Date()) + "\n" +
                    "----------------------------------\n";
            // Written without appending, so the new file starts with just the date and dashes.
            appendToFile(remoteLogFile, lines, false);
        }
        String packageName = context.getPackageName();
        // Package and tag are joined with no separator: level 3, tag "Net", package "pkg" and
        // message "ok" give "<date> <pid>-3/pkgNet: ok".
        String logMessage = dateFormat.format(new Date()) + " " +
                processId + "-" + level + "/" +
                packageName + tag + ": " +
                message + "\n";
        appendToFile(remoteLogFile, logMessage, true);
    }
}

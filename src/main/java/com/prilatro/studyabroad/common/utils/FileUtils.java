package com.prilatro.studyabroad.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileUtils {

    /**
     * Writes the text in UTF-8 to dirPath/fileName, creating the folder first. It never throws
     * and never logs through MLog, which calls it: without writable storage it does nothing.
     */
    public static boolean write2File(String content, String dirPath, String fileName, boolean append) {
        Writer writer = null;
        try {
            File dir = new File(dirPath);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return false;
            }
            writer = new OutputStreamWriter(new FileOutputStream(new File(dir, fileName), append), "UTF-8");
            writer.write(content);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    // nothing more to do
                }
            }
        }
    }
}

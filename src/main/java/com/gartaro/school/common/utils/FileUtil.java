/*
 * Reads and writes whole text files under MyApplication.FILE_PATH on external storage, reads
 * bundled assets, and deletes files recursively. Writes first make sure the root directory exists
 * through checkRoot and then create any parent folders of the relative name. Readers join lines
 * with no separator and, on any failure, log the message through Debuger and return whatever text
 * was read, down to an empty string. The login and tree helpers pair fixed relative names with
 * these readers and writers: saving goes to storage, while getting reads the asset of the same
 * name.
 */
package com.gartaro.school.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.gartaro.school.MyApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtil {
    private final String TAG = "FileUtil";
    /**
     * Set in the constructor to the external storage root plus a slash; only getPath returns it,
     * and the other methods build paths from MyApplication.FILE_PATH instead.
     */
    private String SDCardPath = null;
    private final String FILE_LOGIN = "demo/login.file";
    private final String FILE_TREE = "demo/tree.file.1";


    public FileUtil() {
        SDCardPath = Environment.getExternalStorageDirectory() + "/";
    }

    public String getPath() {
        return SDCardPath;
    }

    public File createSDFile(String fileName) throws IOException {
        File file = new File(MyApplication.FILE_PATH + fileName);
        file.createNewFile();
        return file;
    }

    public boolean isFileExist(String fileName) {
        File file = new File(MyApplication.FILE_PATH + fileName);
        return file.exists();
    }

    /**
     * An existing non-file at FILE_PATH is taken as the directory; otherwise mkdirs is tried and
     * its result is only printed, so the caller is not told whether it worked.
     */
    public static void checkRoot() {
        System.out.println(Environment.getExternalStorageState());
        File file = new File(MyApplication.FILE_PATH);
        System.out.println(file.getAbsolutePath());
        if (file.exists() && !file.isFile()) {
            System.out.println("exist");
        } else {
            boolean b = file.mkdirs();
            System.out.println("make dir:" + b);
        }
    }

    /**
     * Renames the file to its own path with the current milliseconds appended, then deletes that
     * new path; neither result is checked.
     */
    private static void deleteBeforeRename(File file) {
        File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
        file.renameTo(to);
        to.delete();
    }

    /**
     * Recurses through directories and passes each regular file to deleteBeforeRename; the result
     * is true in every case, including a missing file.
     */
    public static boolean deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                deleteBeforeRename(file);
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        deleteFile(files[i]);
                    }
                }
            }
        }
        return true;
    }

    public void writeStringAsFile(final String fileContents, String fileName) {
        try {
            checkRoot();
            File file = new File(MyApplication.FILE_PATH, fileName);
            // Needed for nested names such as the demo/ prefix used by saveLoginResult, which
            // checkRoot alone does not create.
            file.getParentFile().mkdirs();
            FileWriter out = new FileWriter(file);
            try {
                out.write(fileContents);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Debuger.log(TAG, e.getMessage());
        }
    }

    public String readFileAsString(String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(new File(MyApplication.FILE_PATH, fileName)));
            while ((line = in.readLine()) != null) stringBuilder.append(line);
        } catch (Exception e) {
            Debuger.log(TAG, e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return stringBuilder.toString();
    }

    public void saveLoginResult(String str) {
        writeStringAsFile(str, FILE_LOGIN);
    }

    public void saveKnowledgeTree(String str) {
        writeStringAsFile(str, FILE_TREE);
    }

    public String getLoginResult(Context context) {
        return readFromAssert(context, FILE_LOGIN);
    }

    public String getKnowledgeTree(Context context) {
        return readFromAssert(context, FILE_TREE);
    }

    public String readFromAssert(Context context, String file) {
        AssetManager am = context.getAssets();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(am.open(file), "UTF-8"));
            StringBuilder content = new StringBuilder();
            String line = br.readLine();
            while (line != null) {
                content.append(line);
                line = br.readLine();
            }
            return content.toString();
        } catch (IOException e) {
            Debuger.log(TAG, e.getMessage());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }
        return "";
    }
}

/*
 * Wraps file operations on one cache directory and maps each key to a file directly under root.
 * Every operation catches SecurityException, and the ones that do I/O also catch IOException. It
 * returns these failures as a Result or VoidResult carrying an AdError2 with a FIVE_DIRECTORY
 * code, so callers check the result instead of catching. prepare has to succeed before writes,
 * because FileOutputStream does not create a missing root.
 */
package app.resource;

import ad.core.AdError2;
import ad.core.AdErrorCode;
import app.ad.AdLogger;
import app.util.Result;
import app.util.VoidResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The SDK's cache directory: one file per key, directly under root.
 */
public class AdManager2 {
    public final File root;
    public final AdLogger logger;

    public AdManager2(File root, AdLogger logger) {
        this.root = root;
        this.logger = logger;
    }

    public File getFile(String key) {
        return new File(root, key);
    }

    /**
     * Creates the directory when it is missing.
     */
    public VoidResult prepare() {
        try {
            // isDirectory is checked first so that an existing directory succeeds, even though
            // mkdirs returns false for a directory that already exists.
            if (root.isDirectory() || root.mkdirs()) {
                return VoidResult.success();
            }
            // Reached when root is not a directory and mkdirs fails, for example when root exists
            // as a plain file.
            return VoidResult.error(new AdError2(AdErrorCode.FIVE_DIRECTORY_CREATE_FAILED, "Directory: " + root.getPath()));
        } catch (SecurityException e) {
            return VoidResult.error(new AdError2(AdErrorCode.FIVE_DIRECTORY_CREATE_FAILED, "Directory: " + root.getPath(), e));
        }
    }

    public Result<Boolean> exists(String key) {
        try {
            // A key with no file gives the value false, not an error.
            return Result.ofValue(getFile(key).exists());
        } catch (SecurityException e) {
            return Result.ofError(new AdError2(AdErrorCode.FIVE_DIRECTORY_READ_FAILED, key, e));
        }
    }

    public Result<Integer> getFileSize(String key) {
        try {
            // A missing file has length 0, so a size of 0 does not tell a missing file from an
            // empty one.
            return Result.ofValue((int) getFile(key).length());
        } catch (SecurityException e) {
            return Result.ofError(new AdError2(AdErrorCode.FIVE_DIRECTORY_READ_FAILED, key, e));
        }
    }

    public Result<ByteData> read(String key) {
        File file = getFile(key);
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from the length at open time. The loop stops when the buffer is
            // full or read reports end of stream, so length ends up below data.length if the file
            // shrank in between.
            byte[] data = new byte[(int) file.length()];
            int length = 0;
            int n;
            while (length < data.length && (n = in.read(data, length, data.length - length)) > 0) {
                length += n;
            }
            // The count actually read is passed along with the buffer, because the two can differ.
            return Result.ofValue(new ByteData(data, length));
        } catch (IOException | SecurityException e) {
            return Result.ofError(new AdError2(AdErrorCode.FIVE_DIRECTORY_READ_FAILED, key, e));
        }
    }

    public Result<List<String>> listKeys() {
        try {
            String[] names = root.list();
            // File.list returns null when root is not a directory or cannot be read, and that null
            // is turned into a list error.
            if (names == null) {
                return Result.ofError(new AdError2(AdErrorCode.FIVE_DIRECTORY_LIST_FAILED, "Directory: " + root.getPath()));
            }
            // The array is copied into an ArrayList so the caller gets a list that can grow.
            return Result.ofValue(new ArrayList<>(Arrays.asList(names)));
        } catch (SecurityException e) {
            return Result.ofError(new AdError2(AdErrorCode.FIVE_DIRECTORY_LIST_FAILED, "Directory: " + root.getPath(), e));
        }
    }

    /**
     * Replaces the file's content.
     */
    public VoidResult write(String key, byte[] data) {
        // Opening without append truncates the file first, so data replaces the old content. The
        // stream is closed on both the success and the failure path.
        try (FileOutputStream out = new FileOutputStream(getFile(key))) {
            out.write(data);
            return VoidResult.success();
        } catch (IOException | SecurityException e) {
            return VoidResult.error(new AdError2(AdErrorCode.FIVE_DIRECTORY_WRITE_FAILED, key, e));
        }
    }

    /**
     * A missing file counts as deleted.
     */
    public Result<Void> delete(String key) {
        try {
            File file = getFile(key);
            // exists is checked first, so a missing file succeeds without delete being called.
            if (!file.exists() || file.delete()) {
                return Result.ofValue(null);
            }
            return Result.ofError(new AdError2(AdErrorCode.FIVE_DIRECTORY_DELETE_FAILED, key));
        } catch (SecurityException e) {
            return Result.ofError(new AdError2(AdErrorCode.FIVE_DIRECTORY_DELETE_FAILED, key, e));
        }
    }

    /**
     * Opens the file for appending, so a download can go on where the file ends.
     */
    public Result<FileOutputStream> openOutputStream(String key) {
        try {
            // true selects append mode. The caller owns the returned stream and must close it.
            return Result.ofValue(new FileOutputStream(getFile(key), true));
        } catch (IOException | SecurityException e) {
            return Result.ofError(new AdError2(AdErrorCode.FIVE_DIRECTORY_WRITE_FAILED, key, e));
        }
    }
}

/*
 * Error value holding a code, an optional message and throwable, and an optional parent error, so
 * errors link into a chain through parent. getCauseCodes, getErrorCategory and describe each walk
 * that chain from this error toward the root.
 */
package ad.core;

import android.util.Log;

import app.ad.AdEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Detailed error with an optional chain of causing errors.
 */

public class AdError2 {
    public final AdErrorCode code;
    public final String message;
    public final Throwable cause;
    public final AdError2 parent;

    public AdError2(AdErrorCode code) {
        this.code = code;
        this.message = null;
        this.cause = null;
        this.parent = null;
    }

    public AdError2(AdErrorCode code, Throwable cause) {
        this.code = code;
        this.message = null;
        this.cause = cause;
        this.parent = null;
    }

    public AdError2(AdErrorCode code, String message, Throwable cause) {
        this.code = code;
        this.message = message;
        this.cause = cause;
        this.parent = null;
    }

    public AdError2(AdErrorCode code, String message) {
        this.code = code;
        this.message = message;
        this.cause = null;
        this.parent = null;
    }

    /**
     * Only this constructor sets parent. Every other constructor leaves the chain ending at this
     * error.
     */
    public AdError2(AdErrorCode code, String message, Throwable cause, AdError2 parent) {
        this.code = code;
        this.message = message;
        this.cause = cause;
        this.parent = parent;
    }

    /**
     * Collects parent codes nearest first, excluding this error's own code. For A→B→C it yields
     * [B.code.value, C.code.value], and an error without a parent gives an empty list.
     */
    public List<Integer> getCauseCodes() {
        List<Integer> codes = new ArrayList<>();

        AdError2 iter = this.parent;
        while (iter != null) {
            codes.add(iter.code.value);
            iter = iter.parent;
        }

        return codes;
    }

    /**
     * The category comes from the root error, the one without a parent, so a wrapping error
     * reports its root's category.
     */
    public AdEventListener.ErrorCode getErrorCategory() {
        if (this.parent != null) {
            return this.parent.getErrorCategory();
        } else {
            return this.code.errorCode;
        }
    }

    /**
     * Recurses through parents, nesting each parent's full description after "cause:" and ending
     * with "null" at the root. A missing throwable prints as an empty string.
     */
    public String describe() {
        String parentInfo;
        if (this.parent != null) {
            parentInfo = this.parent.describe();
        } else {
            parentInfo = "null";
        }
        return String.format("DetailedErrorCode: %s, information: %s, exception: %s, cause: %s",
                code.name(), message == null ? "null" : message,
                cause == null ? "" : Log.getStackTraceString(cause),
                parentInfo);
    }
}

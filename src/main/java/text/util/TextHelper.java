package text.util;

import android.os.Parcel;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.zzbu;
import com.google.android.gms.internal.ads.zzdw;
import com.google.android.gms.internal.measurement.zzbl;
import com.google.android.gms.internal.measurement.zzh;
import com.google.android.gms.measurement.internal.zzfr;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Small shared helpers for string building and single-call delegation.
 */
public class TextHelper {

    // ── String concatenation ──────────────────────────────────────────────────

    /** Concatenates a prefix string and an int value without a separator. */
    public static String concatWithInt(String prefix, int value) {
        // A null prefix becomes "null"; for example, "id" and 7 give "id7".
        return prefix + value;
    }

    /** Concatenates a prefix, an int, and a third string value. */
    public static String concatWithIntAndString(String prefix, int intVal, String suffix) {
        return prefix + intVal + suffix;
    }

    /** Concatenates a prefix, an int, a middle string and a second int. */
    public static String concatMixed(String prefix, int intVal, String mid, int intVal2) {
        return prefix + intVal + mid + intVal2;
    }

    /** Float subtraction, scale, and add. */
    public static float scaleOffset(float value, float base, float scaleFactor, float offset) {
        // Example: value 5, base 1, scaleFactor 2, offset 3 gives (5-1)*2+3 = 11.
        return (value - base) * scaleFactor + offset;
    }

    /** Integer multiply, integer divide, and add. */
    public static int scaleDivideOffset(int x, int multiply, int divide, int offset) {
        // Multiplication happens before division and may overflow int; the division truncates
        // toward zero and throws ArithmeticException when divide is 0. Example: 7*3/2+1 = 11.
        return (x * multiply) / divide + offset;
    }

    /** Appends a long value to a string prefix. */
    public static String concatWithLong(String prefix, long longVal) {
        return prefix + longVal;
    }

    /** Appends a string then an object's toString. */
    public static String concatWithFragment(String prefix, Fragment fragment, String suffix) {
        // The fragment is rendered with its toString; a null fragment becomes "null".
        return prefix + fragment + suffix;
    }

// ── String builder helpers ────────────────────────────────────────────────

    /**
     * String concatenation: two strings.
     */
    public static String concat(String a, String b) {
        return a + b;
    }

    /**
     * String concatenation: three strings.
     */
    public static String concat3(String a, String b, String c) {
        return a + b + c;
    }

    /**
     * String concatenation: five strings.
     */
    public static String concat5(String a, String b, String c, String d, String e) {
        return a + b + c + d + e;
    }

    /**
     * Appends an int and a string to a pre-existing StringBuilder, then returns the built string.
     */
    public static String appendIntAndString(StringBuilder sb, int num, String str) {
        // Mutates the caller's builder, so text already in sb stays at the front of the result.
        sb.append(num).append(str);
        return sb.toString();
    }

    /**
     * Appends two strings to a pre-existing StringBuilder, then returns the built string.
     */
    public static String appendTwo(StringBuilder sb, String a, String b) {
        // Mutates the caller's builder; both strings are appended after its existing content.
        sb.append(a).append(b);
        return sb.toString();
    }

    /**
     * Appends the XML parser position description and a string to a pre-existing StringBuilder.
     */
    public static String appendPositionDescription(XmlPullParser parser, StringBuilder sb, String str) {
        // The parser's position description is inserted before str in the caller's builder.
        sb.append(parser.getPositionDescription()).append(str);
        return sb.toString();
    }

    /**
     * Creates a StringBuilder seeded with one string.
     */
    public static StringBuilder newBuilder(String str) {
        return new StringBuilder().append(str);
    }

    /**
     * Creates a StringBuilder seeded with a string, an integer, and another string.
     */
    public static StringBuilder newBuilderWithIntAndString(String prefix, int num, String str) {
        return new StringBuilder().append(prefix).append(num).append(str);
    }

    /**
     * Scales and offsets a string's hash code: (hashCode + offset) * multiplier.
     */
    public static int hashCodeScaled(String str, int offset, int multiplier) {
        // The sum and product wrap on int overflow; a null str throws NullPointerException.
        return (str.hashCode() + offset) * multiplier;
    }

    /**
     * Builds a string, int, string, int, string sequence with no separators.
     */
    public static StringBuilder joinMixed5(String a, int b, String c, int d, String e) {
        return new StringBuilder().append(a).append(b).append(c).append(d).append(e);
    }

    /**
     * Creates a StringBuilder from a string prefix, a long value, and a string suffix.
     */
    public static StringBuilder newBuilderWithLong(String prefix, long longVal, String suffix) {
        return new StringBuilder().append(prefix).append(longVal).append(suffix);
    }

    /**
     * Creates a StringBuilder from two string operands.
     */
    public static StringBuilder newBuilder2(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    /**
     * Creates a StringBuilder from three string operands.
     */
    public static StringBuilder newBuilder3(String a, String b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    /**
     * Creates a StringBuilder from five string operands.
     */
    public static StringBuilder joinStrings5(String a, String b, String c, String d, String e) {
        return new StringBuilder().append(a).append(b).append(c).append(d).append(e);
    }

    // ── Logger delegation ─────────────────────────────────────────────────────

    /**
     * Delegates to {@code logger.zzay().zzd().zza(msg)}.
     */
    public static void logDebug(zzfr logger, String msg) {
        // Each log helper differs only in the middle accessor chosen on logger.zzay().
        logger.zzay().zzd().zza(msg);
    }

    /**
     * Delegates to {@code logger.zzay().zzj().zza(msg)}.
     */
    public static void logInfo(zzfr logger, String msg) {
        logger.zzay().zzj().zza(msg);
    }

    /**
     * Delegates to {@code logger.zzay().zzk().zza(msg)}.
     */
    public static void logWarning(zzfr logger, String msg) {
        logger.zzay().zzk().zza(msg);
    }

    /**
     * Prepends a prefix to an integer and passes the result to {@code zzdw.zze}.
     */
    public static void logKeyed(String prefix, int code, String reason) {
        // Argument order is reversed: reason goes first, and the combined prefix and code goes
        // second.
        zzdw.zze(reason, prefix + code);
    }

    // ── Object-wrapper helper ─────────────────────────────────────────────────

    /**
     * Reads a strong binder from the parcel, wraps it as an IObjectWrapper,
     * recycles the parcel, and returns the wrapper.
     */
    public static IObjectWrapper readObjectWrapper(Parcel reply) {
        // The binder is read before recycle; after recycle the parcel must not be touched.
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return wrapper;
    }

    // ── Exception wrapping helper ─────────────────────────────────────────────

    /**
     * Wraps a Throwable in a {@code zzbu} with the given context strings.
     */
    public static zzbu wrapError(String prefix, long value, String suffix, Throwable cause) {
        // The message is prefix, value and suffix joined with no separators.
        return zzbu.zza(prefix + value + suffix, cause);
    }

    // ── Misc helpers ──────────────────────────────────────────────────────────

    /**
     * Calls {@code zzh.zzh(name, index, list)} and then returns the element at
     * {@code itemIndex} from {@code list}.
     */
    public static Object getListItem(zzbl type, int index, List items, int itemIndex) {
        // zzh.zzh runs before the read; items.get throws if itemIndex is out of range.
        zzh.zzh(type.name(), index, items);
        return items.get(itemIndex);
    }

    /**
     * Appends the view's exception label (view, adapter, layout, context) to the builder and returns
     * the built string.
     */
    public static String appendViewText(RecyclerView v, StringBuilder sb) {
        // Appends to the caller's builder and returns its whole content.
        sb.append(" ").append(v).append(", adapter:").append(v.getAdapter()).append(", layout:").append(v.getLayoutManager()).append(", context:").append(v.getContext());
        return sb.toString();
    }
}

/*
 * Static helpers that build rule objects from JSON, write length-prefixed fields into an Android
 * Parcel, and fill MediaFormat entries, plus one class that implements several small callback
 * interfaces with no-op or pass-through bodies. Rule parsing works bottom-up: parseValue builds
 * typed ValueBuilders and resolves macros by index, parseRuleList turns objects of such values
 * into RuleFunctions, and parseRules assembles a Rule from index rows into function and predicate
 * lists built beforehand. The Parcel writers pair writeHeader with finishHeader, which reserves a
 * length word and back-fills it after the payload is written.
 */
package app.core;

import android.media.MediaFormat;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import app.settings.FeatureSettings;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ads.FixedSeekTable;
import app.ads.JsonDecoder;
import app.ads.JsonEncoder;
import app.ads.MediaInput;
import app.ads.MediaSeeker;
import app.ads.ModeHolder;
import app.ads.SeekTable;
import app.util.Checks;

public class RuleCodec
        implements app.logging.Logger, app.flags.ValueSupplier, app.ads.ObjectAction, JsonDecoder, JsonEncoder, MediaSeeker {
    /**
     * INSTANCE and DISPATCHER are separate objects; DISPATCHER is typed as ObjectAction, so only
     * accept is reachable through it.
     */
    public static final RuleCodec INSTANCE = new RuleCodec();
    public static final app.ads.ObjectAction DISPATCHER = new RuleCodec();
    public static final ModeHolder MODE_HOLDER = new ModeHolder(1);

    /**
     * Each JSON object becomes one RuleFunction. Every key except push_after_evaluate goes into
     * the options map, and that key becomes the barrier. An empty object gives empty options and a
     * null barrier.
     */
    public static List parseRuleList(JSONArray array, List macros) throws JSONException {
        List entries = new ArrayList();
        for (int index = 0; index < array.length(); index++) {
            JSONObject ruleObject = array.getJSONObject(index);
            RuleValue barrier = null;
            Map options = new HashMap();
            for (Iterator<String> keyIterator = ruleObject.keys(); keyIterator.hasNext(); ) {
                String key = keyIterator.next();
                // Macro references inside values are resolved by index against macros, so it must
                // already hold every referenced entry.
                ValueBuilder value = parseValue(ruleObject.get(key), macros);
                RuleValue converted = value.build();
                if ("push_after_evaluate".equals(key)) {
                    barrier = converted;
                } else {
                    options.put(key, converted);
                }
            }
            entries.add(new RuleFunction(options, barrier));
        }
        return entries;
    }

    public static void setIntegerIfSet(MediaFormat format, String key, int value) {
        // -1 marks an unset value, so the key is left out of the format instead of being stored as
        // -1.
        if (value != -1) {
            format.setInteger(key, value);
        }
    }

    /**
     * Entries go under keys csd-0, csd-1 and so on, in list order. Each element must be a byte[],
     * and ByteBuffer.wrap shares that array rather than copying it.
     */
    public static void setCodecSpecificData(MediaFormat format, List buffers) {
        for (int index = 0; index < buffers.size(); index++) {
            format.setByteBuffer("csd-" + index, ByteBuffer.wrap((byte[]) buffers.get(index)));
        }
    }

    /**
     * Inputs 0 to 4 map to the input plus two, so 3 gives 5; any other input, including negatives,
     * gives 0.
     */
    public static int toCodecCode(int value) {
        switch (value) {
            case 0:
                return 2;
            case 1:
                return 3;
            case 2:
                return 4;
            case 3:
                return 5;
            case 4:
                return 6;
            default:
                return 0;
        }
    }

    // Writes a presence flag, then the parcelable prefixed with its size.
    public static void writeNestedParcelable(Parcel parcel, Parcelable parcelable, int flags) {
        int nestedStart = parcel.dataPosition();
        // The 1 written here is a placeholder that is overwritten with the payload byte count. For
        // example, a payload from 44 to 56 puts 12 at 40, and the position then returns to 56.
        parcel.writeInt(1);
        int start = parcel.dataPosition();
        parcelable.writeToParcel(parcel, flags);
        int end = parcel.dataPosition();
        parcel.setDataPosition(nestedStart);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    // Writes a field header with a placeholder length and returns the position after it.
    public static int writeHeader(Parcel parcel, int fieldId) {
        // The upper 16 bits are always set, so only the low 16 bits of fieldId survive. The zero
        // that follows is the length placeholder that finishHeader overwrites.
        parcel.writeInt(fieldId | 0xFFFF0000);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    // Back-fills the length of the field that starts at startPosition.
    public static void finishHeader(Parcel parcel, int startPosition) {
        int endPosition = parcel.dataPosition();
        // startPosition - 4 is the placeholder from writeHeader. If writeHeader returned 108 and
        // the payload ends at 128, 20 is written at 104 and the position goes back to 128 for the
        // next field.
        parcel.setDataPosition(startPosition - 4);
        parcel.writeInt(endPosition - startPosition);
        parcel.setDataPosition(endPosition);
    }

    public static void writeBundle(Parcel parcel, int fieldId, Bundle bundle, boolean nullable) {
        // This null rule holds for every writer below: a null value writes nothing unless nullable
        // is set, and then only the bare field id is written, with no length word.
        if (bundle == null) {
            if (nullable) {
                parcel.writeInt(fieldId);
            }
            return;
        }
        int startPosition = writeHeader(parcel, fieldId);
        parcel.writeBundle(bundle);
        finishHeader(parcel, startPosition);
    }

    public static void writeByteArray(Parcel parcel, int fieldId, byte[] array, boolean nullable) {
        if (array == null) {
            if (nullable) {
                parcel.writeInt(fieldId);
            }
            return;
        }
        int startPosition = writeHeader(parcel, fieldId);
        parcel.writeByteArray(array);
        finishHeader(parcel, startPosition);
    }

    public static void writeBinder(Parcel parcel, int fieldId, IBinder binder, boolean nullable) {
        if (binder == null) {
            if (nullable) {
                parcel.writeInt(fieldId);
            }
            return;
        }
        int startPosition = writeHeader(parcel, fieldId);
        parcel.writeStrongBinder(binder);
        finishHeader(parcel, startPosition);
    }

    public static void writeParcelable(Parcel parcel, int fieldId, Parcelable parcelable, int flags, boolean nullable) {
        if (parcelable == null) {
            if (nullable) {
                parcel.writeInt(fieldId);
            }
            return;
        }
        int startPosition = writeHeader(parcel, fieldId);
        parcelable.writeToParcel(parcel, flags);
        finishHeader(parcel, startPosition);
    }

    public static void writeString(Parcel parcel, int fieldId, String str, boolean nullable) {
        if (str == null) {
            if (nullable) {
                parcel.writeInt(fieldId);
            }
            return;
        }
        int startPosition = writeHeader(parcel, fieldId);
        parcel.writeString(str);
        finishHeader(parcel, startPosition);
    }

    public static void writeStringArray(Parcel parcel, int fieldId, String[] array, boolean nullable) {
        if (array == null) {
            if (nullable) {
                parcel.writeInt(fieldId);
            }
            return;
        }
        int startPosition = writeHeader(parcel, fieldId);
        parcel.writeStringArray(array);
        finishHeader(parcel, startPosition);
    }

    public static void writeStringList(Parcel parcel, int fieldId, List list, boolean nullable) {
        if (list == null) {
            if (nullable) {
                parcel.writeInt(fieldId);
            }
            return;
        }
        int startPosition = writeHeader(parcel, fieldId);
        parcel.writeStringList(list);
        finishHeader(parcel, startPosition);
    }

    public static void writeParcelableArray(Parcel parcel, int fieldId, Parcelable[] array, int flags, boolean nullable) {
        if (array == null) {
            if (nullable) {
                parcel.writeInt(fieldId);
            }
            return;
        }
        int startPosition = writeHeader(parcel, fieldId);
        // The element count comes first. A null element writes a single 0, and any other element
        // goes through writeNestedParcelable, whose size int comes first.
        int length = array.length;
        parcel.writeInt(length);
        for (int i = 0; i < length; i++) {
            Parcelable item = array[i];
            if (item == null) {
                parcel.writeInt(0);
            } else {
                writeNestedParcelable(parcel, item, flags);
            }
        }
        finishHeader(parcel, startPosition);
    }

    public static void writeParcelableList(Parcel parcel, int fieldId, List list, boolean nullable) {
        if (list == null) {
            if (nullable) {
                parcel.writeInt(fieldId);
            }
            return;
        }
        int startPosition = writeHeader(parcel, fieldId);
        int size = list.size();
        parcel.writeInt(size);
        for (int i = 0; i < size; i++) {
            Parcelable item = (Parcelable) list.get(i);
            if (item == null) {
                parcel.writeInt(0);
            } else {
                // List elements are always written with flags 0, while writeParcelableArray passes
                // its flags through. A list element that is not Parcelable fails the cast above.
                writeNestedParcelable(parcel, item, 0);
            }
        }
        finishHeader(parcel, startPosition);
    }

    /**
     * Rows look like ["if"|"unless"|"add"|"block", idx...]; if/unless indices select from
     * predicates, add/block indices from functions.
     */
    public static Rule parseRules(JSONArray array, List functions, List predicates) {
        try {
            List ifRules = new ArrayList();
            List unlessRules = new ArrayList();
            List addFunctions = new ArrayList();
            List blockFunctions = new ArrayList();
            // Rows of the same kind accumulate in row order, so two if rows append to one list. An
            // empty array gives a Rule with four empty lists.
            for (int i = 0; i < array.length(); i++) {
                JSONArray ruleArray = array.getJSONArray(i);
                if (ruleArray.getString(0).equals("if")) {
                    for (int j = 1; j < ruleArray.length(); j++) {
                        // An index outside predicates or functions throws from List.get, and the
                        // catch below rethrows it unchanged.
                        ifRules.add(predicates.get(ruleArray.getInt(j)));
                    }
                } else if (ruleArray.getString(0).equals("unless")) {
                    for (int j = 1; j < ruleArray.length(); j++) {
                        unlessRules.add(predicates.get(ruleArray.getInt(j)));
                    }
                } else if (ruleArray.getString(0).equals("add")) {
                    for (int j = 1; j < ruleArray.length(); j++) {
                        addFunctions.add(functions.get(ruleArray.getInt(j)));
                    }
                } else if (ruleArray.getString(0).equals("block")) {
                    for (int j = 1; j < ruleArray.length(); j++) {
                        blockFunctions.add(functions.get(ruleArray.getInt(j)));
                    }
                } else {
                    // throwInvalid always throws, so this return null never runs; Java still
                    // requires a return statement after the call.
                    throwInvalid("Unknown Rule property: " + ruleArray.getString(0));
                    return null;
                }
            }
            return new Rule(ifRules, unlessRules, addFunctions, blockFunctions);
        } catch (Throwable thrown) {
            // JSONException and InvalidRuleException leave this method unwrapped, as the same
            // objects.
            throw sneakyThrow(thrown);
        }
    }

    public static ValueBuilder parseValue(Object value, List macros) {
        try {
            // The only scalars accepted are Boolean, Integer and String; other JSON scalars, such
            // as Long, Double or a JSONObject, are rejected through throwInvalid.
            if (!(value instanceof JSONArray)) {
                if (value instanceof Boolean) {
                    return new ValueBuilder(8, value);
                } else if (value instanceof Integer) {
                    return new ValueBuilder(6, value);
                } else if (value instanceof String) {
                    return new ValueBuilder(1, value);
                } else {
                    throwInvalid("Invalid value type: " + value);
                    return null;
                }
            }
            JSONArray valueArray = (JSONArray) value;
            String string = valueArray.getString(0);
            // escape wraps one value and appends each trailing int to its escapes. For example,
            // ["escape", "a", 3, 5] gives the builder for "a" with escapes 3 and 5.
            if (string.equals("escape")) {
                ValueBuilder parsed = parseValue(valueArray.get(1), macros);
                for (int i = 2; i < valueArray.length(); i++) {
                    parsed.escapes.add(valueArray.getInt(i));
                }
                return parsed;
            }
            int i;
            if (string.equals("list")) {
                List listValue = new ArrayList();
                for (i = 1; i < valueArray.length(); ++i) {
                    // List and template elements are each parsed and built recursively in order,
                    // so nested arrays become nested values.
                    listValue.add(parseValue(valueArray.get(i), macros).build());
                }
                return new ValueBuilder(2, listValue);
            } else if (string.equals("map")) {
                Map mapValue = new HashMap();
                // Elements after the tag are read as key and value pairs, so ["map", "a", 1, "b",
                // true] gives two entries. An odd count makes get(i + 1) throw JSONException.
                for (i = 1; i < valueArray.length(); i += 2) {
                    RuleValue mapKey = parseValue(valueArray.get(i), macros).build();
                    RuleValue mapEntryValue = parseValue(valueArray.get(i + 1), macros).build();
                    mapValue.put(mapKey, mapEntryValue);
                }
                return new ValueBuilder(3, mapValue);
            } else if (string.equals("macro")) {
                // A macro holds the macros entry at the given index, not a copy of it.
                return new ValueBuilder(4, macros.get(valueArray.getInt(1)));
            } else if (string.equals("template")) {
                List templateParts = new ArrayList();
                for (i = 1; i < valueArray.length(); i++) {
                    Object part = valueArray.get(i);
                    templateParts.add(parseValue(part, macros).build());
                }
                return new ValueBuilder(7, templateParts);
            } else {
                throwInvalid("Invalid value type: " + value);
                return null;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Turns ["name", arg...] into a CallExpression. Nested non-empty arrays become nested calls,
     * empty arrays are dropped, JSON null becomes SpecialValue.NULL, and other scalars go through
     * ScriptValues.wrap. For example, ["f", 1, ["g", "x"], []] gives f with two arguments.
     */
    public static CallExpression parseFunctionCall(JSONArray call) throws JSONException {
        Checks.checkArgument(call.length() > 0);
        String functionName = call.getString(0);
        List functionArgs = new ArrayList();
        for (int i = 1; i < call.length(); i++) {
            Object arg = call.get(i);
            if (!(arg instanceof JSONArray)) {
                if (arg == JSONObject.NULL) {
                    arg = SpecialValue.NULL;
                } else {
                    arg = ScriptValues.wrap(arg);
                }
                functionArgs.add(arg);
            } else if (((JSONArray) arg).length() != 0) {
                functionArgs.add(parseFunctionCall((JSONArray) arg));
            }
        }
        return new CallExpression(functionName, functionArgs);
    }

    /**
     * Accepts either an object with name, params and instructions keys or an array [tag, name,
     * params, instruction...]; any other input throws IllegalArgumentException.
     */
    public static RuntimeFunction parseRuntimeFunction(Object object) throws JSONException {
        String name;
        JSONArray paramsArray;
        JSONArray instructionsArray;
        JSONObject functionObject;
        if (object instanceof JSONObject) {
            functionObject = (JSONObject) object;
            name = functionObject.getString("name");
            paramsArray = functionObject.getJSONArray("params");
            instructionsArray = functionObject.getJSONArray("instructions");
        } else if (object instanceof JSONArray) {
            JSONArray array = (JSONArray) object;
            Checks.checkArgument(array.length() >= 3);
            name = array.getString(1);
            JSONArray paramsOrig = array.getJSONArray(2);
            paramsArray = new JSONArray();
            // In the array form element 0 is never read, and the params array's own element 0 is
            // skipped. So ["fn", "f", ["p", "a", "b"], ["x"]] gives name f, params a and b, and
            // one call to x.
            for (int i = 1; i < paramsOrig.length(); i++) {
                Checks.checkArgument(paramsOrig.get(i) instanceof String);
                paramsArray.put(paramsOrig.get(i));
            }
            instructionsArray = new JSONArray();
            for (int i = 3; i < array.length(); i++) {
                instructionsArray.put(array.get(i));
            }
        } else {
            throw new IllegalArgumentException("invalid JSON in runtime section");
        }
        List params = new ArrayList();
        for (int k = 0; k < paramsArray.length(); k++) {
            params.add(paramsArray.getString(k));
        }
        List body = new ArrayList();
        for (int k = 0; k < instructionsArray.length(); k++) {
            JSONArray instructionCall = instructionsArray.getJSONArray(k);
            // Empty instruction arrays are skipped because parseFunctionCall requires at least a
            // name.
            if (instructionCall.length() != 0) {
                body.add(parseFunctionCall(instructionCall));
            }
        }
        return new RuntimeFunction(name, params, body);
    }

    /**
     * The Logger methods discard every message, while getLogLevel reports VERBOSE.
     */
    @Override
    public void logWarning(String s) {
    }

    @Override
    public void logVerbose(String s) {
    }

    /**
     * The seeker methods do nothing: seekTo ignores the position, and read returns -1 for any
     * input.
     */
    @Override
    public void seekTo(long position) {
    }

    @Override
    public long read(MediaInput input) {
        return -1L;
    }

    @Override
    public int getLogLevel() {
        return Log.VERBOSE;
    }

    /**
     * JSON conversion is the identity. fromJson returns the same object, and toJson only casts,
     * throwing ClassCastException for anything that is not a JSONObject.
     */
    @Override
    public Object fromJson(JSONObject json) {
        return json;
    }

    @Override
    public JSONObject toJson(Object obj) {
        return (JSONObject) obj;
    }

    @Override
    public SeekTable createSeekTable() {
        // Each call returns a new FixedSeekTable built from -Long.MAX_VALUE and 0.
        return new FixedSeekTable(-Long.MAX_VALUE, 0L);
    }

    @Override
    public void accept(Object obj) {
        ((app.ads.EventTarget) obj).onEvent();
    }

    @Override
    public Object get() {
        app.flags.FlagLoader holder = app.flags.FlagLoaders.DEFAULT_LOADER;
        // Reads the current value from the shared FeatureSettings provider on each call; nothing
        // is cached here.
        return FeatureSettings.provider.current().value();
    }

    /**
     * The message is logged through RuleLog before the throw, so each rejection is logged once.
     */
    public static void throwInvalid(String message) throws InvalidRuleException {
        RuleLog.error(message);
        throw new InvalidRuleException(message);
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so callers need no throws clause
        // and can write throw sneakyThrow(t) to end a branch.
        throw (T) thrown;
    }
}

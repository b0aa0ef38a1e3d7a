/*
 * Static helpers plus three small interface roles for the core layer. The helpers peek metadata
 * from an input, pick an execution policy from experiment flags, and parse a seek table from a
 * byte stream. They also fill an editor's hint from an ancestor view and convert entities or plain
 * Java objects into DataValue trees. The converters recurse into nested maps, lists and command
 * items. Instances also serve as a supplier that returns a flag limit and as an action that fires
 * an event listener.
 */
package app.core;

import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.google.android.gms.internal.ads.zzaiv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.ads.ByteParser;
import app.ads.ExecutionPolicies;
import app.ads.ExecutionPolicy;
import app.ads.ExperimentFlags;
import app.ads.ExperimentRegistry;
import app.ads.FrameFilter;
import app.ads.FrameFilters;
import app.ads.IndexedFactory;
import app.ads.InputSource;
import app.ads.KeyedFactory;
import app.ads.MetadataPeeker;
import app.ads.SeekTable;
import app.ads.ObjectAction;
import app.events.EventListener;
import app.flags.FlagLoader;
import app.flags.FlagLoaders;
import app.flags.ValueSupplier;
import app.measurement.DataBoolean;
import app.measurement.DataCommand;
import app.measurement.ArrayValue;
import app.measurement.DataMap;
import app.measurement.DataNumber;
import app.measurement.DataString;
import app.measurement.DataValue;
import app.measurement.Entity;
import app.measurement.FlagSet;
import app.support.HintProvider;

public class AdUtils implements CoreContract, ValueSupplier, ObjectAction  {
    public static final AdUtils DEFAULT = new AdUtils();
    public static final AdUtils ALTERNATE = new AdUtils();
    public static final ObjectAction PLAIN_CONSUMER = new AdUtils();
    public static final IndexedFactory FACTORY_ONE = new IndexedFactory(1);
    public static final KeyedFactory FACTORY_THREE = new KeyedFactory(3);
    

	/**
	 * A null filter is used when parseAll is true, and FrameFilters.NO_FRAMES otherwise. A null
	 * result, or one whose o array is empty, comes back as null, so callers only see non-empty
	 * results.
	 */
	public static zzaiv fetchAdInfo(InputSource input, boolean parseAll) {
		FrameFilter filter;
		if (parseAll) {
			filter = null;
		} else {
			// Reading the field forces the config class to initialize first.
			int configFlags = MetadataConfig.flags;
			filter = FrameFilters.NO_FRAMES;
		}
		zzaiv result = new MetadataPeeker(6).peek(input, filter);
		if (result != null && result.o.length != 0) {
			return result;
		}
		return null;
	}	
	
	/**
	 * PREFER_BACKGROUND is checked before PREFER_LIGHTWEIGHT, so BACKGROUND wins when both are
	 * true. STANDARD is returned only when neither flag is set.
	 */
	public static ExecutionPolicy selectPolicy() {
		if (ExperimentRegistry.INSTANCE.values.get(ExperimentFlags.PREFER_BACKGROUND).booleanValue()) {
			return ExecutionPolicies.BACKGROUND;
		}
		if (ExperimentRegistry.INSTANCE.values.get(ExperimentFlags.PREFER_LIGHTWEIGHT).booleanValue()) {
			return ExecutionPolicies.LIGHTWEIGHT;
		}
		return ExecutionPolicies.STANDARD;
	}


    public static SeekTable parseSeekTable(ByteParser data) {
        // Skips one byte, then reads a 24-bit length. endPosition is taken after that read, so it
        // marks the end of the point data.
        data.skipBytes(1);
        int length = data.readUnsignedInt24();
        long endPosition = (long) data.position + (long) length;
        // Each seek point takes 18 bytes.
        int pointCount = length / 18;
        // Example: a length of 56 gives 3 points (56 / 18 = 3), and the 2 leftover bytes are
        // consumed by the final skip.
        long[] sampleNumbers = new long[pointCount];
        long[] offsets = new long[pointCount];
        for (int index = 0; index < pointCount; index++) {
            long sampleNumber = data.readLong();
            // A sample number of -1 ends the table early. Both arrays are cut to the points
            // already read.
            if (sampleNumber == -1L) {
                sampleNumbers = Arrays.copyOf(sampleNumbers, index);
                offsets = Arrays.copyOf(offsets, index);
                break;
            }
            sampleNumbers[index] = sampleNumber;
            offsets[index] = data.readLong();
            data.skipBytes(2);
        }
        // Moves the parser to endPosition however much the loop consumed, so the next read starts
        // after this block even after an early stop.
        data.skipBytes((int) (endPosition - data.position));
        return new SeekTable(sampleNumbers, offsets, 2);
    }

    /**
     * Returns the limit narrowed by the int cast and boxed as an Integer.
     */
    @Override
    public Object get() {
        // Reading the field forces the loader class to initialize first.
        FlagLoader loader = FlagLoaders.DEFAULT_LOADER;
        return (int) FlagSet.SUPPLIER.get().getLimit();
    }

    /**
     * Fills info.hintText only when it is still null, taking it from the nearest ancestor that is
     * a HintProvider. The walk stops at the first parent that is not a View. The same connection
     * object is returned in every case.
     */
    public static InputConnection applyHintText(InputConnection connection, EditorInfo info, View view) {
        if (connection == null || info.hintText != null) {
            return connection;
        }

        ViewParent parent = view.getParent();
        while (parent instanceof View) {
            if (parent instanceof HintProvider) {
                info.hintText = ((HintProvider) parent).getHint();
                return connection;
            }

            parent = parent.getParent();
        }

        return connection;
    }
    /**
     * Codes 0 to 3 move up by one, so 2 becomes 3. Every other value, negatives included, maps to
     * 0.
     */
    public static int mapType(int type) {
        switch (type) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            default:
                return 0;
        }
    }
    /**
     * Switches on getType() minus one, so types 2, 3, 4 and 5 become string, number, boolean and
     * command values; type 1 or any other type throws. A missing string gives EMPTY, while a
     * missing number or boolean wraps null.
     */
    public static DataValue toJsonValue(Entity entity) {
        if (entity == null) {
            return DataValue.UNDEFINED;
        }

        switch (entity.getType() - 1) {
            case 1:
                if (entity.hasString()) {
                    return new DataString(entity.getString());
                } else {
                    return DataValue.EMPTY;
                }

            case 2:
                if (entity.hasNumber()) {
                    return new DataNumber(entity.getNumber());
                } else {
                    return new DataNumber(null);
                }

            case 3:
                if (entity.hasBool()) {
                    return new DataBoolean(entity.getBool());
                } else {
                    return new DataBoolean(null);
                }

            case 4:
                List<DataValue> values = new ArrayList<>();
                for (Entity item : entity.getItems()) {
                    values.add(toJsonValue(item));
                }
                return new DataCommand(entity.getName(), values);

            default:
                throw new IllegalArgumentException("Unknown type found. Cannot convert entity");
        }
    }

    /**
     * Types are checked in a fixed order, and anything else throws. A Float or Short fails even
     * though Double, Long and Integer succeed. Longs are widened to double, so values beyond 2^53
     * may round.
     */
    public static DataValue toValue(Object value) {
        if (value == null) {
            return DataValue.NULL;
        }

        if (value instanceof String) {
            return new DataString((String) value);
        }

        if (value instanceof Double) {
            return new DataNumber((Double) value);
        }

        if (value instanceof Long) {
            return new DataNumber(((Long) value).doubleValue());
        }

        if (value instanceof Integer) {
            return new DataNumber(((Integer) value).doubleValue());
        }

        if (value instanceof Boolean) {
            return new DataBoolean((Boolean) value);
        }

        if (value instanceof Map) {
            DataMap result = new DataMap();
            Map map = (Map) value;
            for (Object key : map.keySet()) {
                // The value is converted before the key is checked, so an unsupported value throws
                // even when its null key means the entry is dropped.
                DataValue converted = toValue(map.get(key));
                if (key != null) {
                    if (!(key instanceof String)) {
                        // Non-string keys use toString(), so an Integer key 1 is stored under "1".
                        key = key.toString();
                    }
                    result.put((String) key, converted);
                }
            }
            return result;

        } else if (!(value instanceof List)) {
            throw new IllegalArgumentException("Invalid value type");
        } else {
            ArrayValue list = new ArrayValue();
            for( Object obj : (List) value) {
                DataValue converted = toValue(obj);
                list.set(list.length(), converted);

            }
            return list;
        }
    }

    /**
     * Throws ClassCastException when target is not an EventListener.
     */
    @Override
    public void accept(final Object target) {
        ((EventListener)target ).onEvent();
    }
}

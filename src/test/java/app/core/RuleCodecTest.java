/*
 * Checks RuleCodec in four areas. The first is turning JSON rule lists, rules, typed values, call
 * expressions and runtime functions into objects. The others are writing typed fields into a
 * Parcel behind id and length headers, filling a MediaFormat, and a few small interface members.
 * Macros and rule tables are plain lists the codec indexes into, so numbers inside the JSON are
 * positions in those lists. Each JSON snippet is wrapped in an array so bare scalars can be read,
 * and each expected value carries no escapes unless the case is about escaping.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.media.MediaFormat;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.ads.FixedSeekTable;
import app.settings.FeatureSettings;
import app.support.ExecutionContext;

@RunWith(RobolectricTestRunner.class)
public class RuleCodecTest {
    /**
     * The escape list used by every expected value that has no escaping.
     */
    private static final List<Integer> NONE = Collections.emptyList();

    private static RuleValue value(int type, Object value) {
        return new RuleValue(type, value, NONE);
    }

    /**
     * JSONArray parses only array text, so the snippet is bracketed and element 0 taken. This lets
     * true or 1.5 be parsed on their own.
     */
    private static RuleValue parse(String json, List macros) throws JSONException {
        return RuleCodec.parseValue(new JSONArray("[" + json + "]").get(0), macros).build();
    }

    @Test
    public void ruleListHoldsPushAfterEvaluateApartAndResolvesMacros() throws JSONException {
        List macros = Arrays.asList("m0");
        // The first entry keeps push_after_evaluate out of its properties, and the second holds a
        // macro reference to position 0.
        List entries = RuleCodec.parseRuleList(
                new JSONArray("[{\"function\":\"__c\",\"push_after_evaluate\":\"x\"},{\"v\":[\"macro\",0]}]"), macros);

        RuleFunction first = (RuleFunction) entries.get(0);
        assertEquals(Collections.singletonMap("function", value(1, "__c")), first.properties);
        assertEquals(value(1, "x"), first.pushAfterEvaluate);
        RuleFunction second = (RuleFunction) entries.get(1);
        // The macro list element itself is placed in the value, which the test checks by identity.
        assertSame(macros.get(0), second.properties.get("v").value);
        assertNull(second.pushAfterEvaluate);
    }

    @Test
    public void rulesSelectFromTheTwoListsAndAnUnknownRowIsLoggedAndRefused() throws JSONException {
        List functions = Arrays.asList("t0", "t1");
        List predicates = Arrays.asList("p0", "p1");
        // Each row names a property and positions: if and unless index the predicates list, while
        // add and block index the functions list.
        Rule rule = RuleCodec.parseRules(
                new JSONArray("[[\"if\",0],[\"unless\",1],[\"add\",1,0],[\"block\",0]]"), functions, predicates);

        assertEquals(Arrays.asList("p0"), rule.ifRules);
        assertEquals(Arrays.asList("p1"), rule.unlessRules);
        // Positions keep their row order, so add 1,0 gives t1 then t0.
        assertEquals(Arrays.asList("t1", "t0"), rule.addFunctions);
        assertEquals(Arrays.asList("t0"), rule.blockFunctions);

        // An unknown property name throws, and the same message is logged at error level under
        // RuleLog, as the next lines read back.
        InvalidRuleException refused = assertThrows(InvalidRuleException.class,
                () -> RuleCodec.parseRules(new JSONArray("[[\"add\",0],[\"foo\",1]]"), functions, predicates));
        assertEquals("Unknown Rule property: foo", refused.getMessage());
        ShadowLog.LogItem logged = ShadowLog.getLogsForTag("RuleLog").get(0);
        assertEquals(Log.ERROR, logged.type);
        assertEquals("Unknown Rule property: foo", logged.msg);
    }

    @Test
    public void valuesOfEveryTypeAndTheRefusedOnes() throws JSONException {
        List macros = Arrays.asList("m0");
        // Each JSON form maps to its own type number. In these expectations a boolean gives 8, a
        // whole number 6, a macro 4, a list 2, a map 3, a template 7 and a string 1.
        assertEquals(value(8, true), parse("true", macros));
        assertEquals(value(6, 7), parse("7", macros));
        assertEquals(value(4, "m0"), parse("[\"macro\",0]", macros));
        assertEquals(value(2, Arrays.asList(value(1, "a"), value(6, 1))), parse("[\"list\",\"a\",1]", macros));
        assertEquals(value(3, Collections.singletonMap(value(1, "k"), value(8, false))),
                parse("[\"map\",\"k\",false]", macros));
        assertEquals(value(7, Arrays.asList(value(1, "id="), value(4, "m0"))),
                parse("[\"template\",\"id=\",[\"macro\",0]]", macros));
        // escape keeps the string and stores the numbers after it as its escape list.
        assertEquals(new RuleValue(1, "x", Arrays.asList(3, 4)), parse("[\"escape\",\"x\",3,4]", macros));

        // A fraction is refused with the value in the message, and an unknown tag such as set is
        // refused too.
        InvalidRuleException refused = assertThrows(InvalidRuleException.class, () -> parse("1.5", macros));
        assertEquals("Invalid value type: 1.5", refused.getMessage());
        assertThrows(InvalidRuleException.class, () -> parse("[\"set\",1]", macros));
        // A map with a key and no value.
        assertThrows(JSONException.class, () -> parse("[\"map\",\"k\"]", macros));
    }

    @Test
    public void callsBecomeExpressionsThatTheRuntimeEvaluates() throws JSONException {
        // The first element is the function name, and nested arrays become nested calls.
        CallExpression call = RuleCodec.parseFunctionCall(new JSONArray("[\"gt\",[\"indexOf\",\"abcabc\",\"c\"],[],1]"));
        assertEquals("gt", call.name);
        // The empty array is dropped.
        assertEquals(2, call.args.size());
        ExecutionContext context = new ExecutionContext();
        // The call uses the names registered here, so reduction resolves them through this
        // context. The inner call is reduced before the outer one compares its result with 1.
        context.functions.put("gt", new ArgFunction(0));
        context.functions.put("indexOf", new ArgFunction(1));
        assertTrue(((BooleanValue) ScriptValues.reduce(context, call)).value);

        // A JSON null argument becomes the NULL singleton.
        assertSame(SpecialValue.NULL, RuleCodec.parseFunctionCall(new JSONArray("[\"f\",null]")).args.get(0));
    }

    @Test
    public void runtimeFunctionsInObjectAndArrayForm() throws JSONException {
        // Object form: name, params and instructions. The empty instruction is dropped, leaving
        // one.
        RuntimeFunction object = RuleCodec.parseRuntimeFunction(
                new JSONObject("{\"name\":\"f\",\"params\":[\"a\"],\"instructions\":[[\"ret\",\"a\"],[]]}"));
        assertEquals("f", object.name);
        assertEquals(Arrays.asList("a"), object.params);
        assertEquals(1, object.body.size());
        assertEquals("ret", object.body.get(0).name);

        // Array form: the fn tag, the name, and a params list whose leading _ is skipped, then
        // each instruction as a further element. The empty instruction is dropped here too.
        RuntimeFunction array = RuleCodec.parseRuntimeFunction(new JSONArray("[\"fn\",\"g\",[\"_\",\"a\",\"b\"],[],[\"ret\",\"b\"]]"));
        assertEquals("g", array.name);
        assertEquals(Arrays.asList("a", "b"), array.params);
        assertEquals(1, array.body.size());

        // A parameter that is not a string is refused.
        assertThrows(IllegalArgumentException.class,
                () -> RuleCodec.parseRuntimeFunction(new JSONArray("[\"fn\",\"g\",[\"_\",1],[\"ret\"]]")));
    }

    /** Reads a field header, checks its id and returns where its payload ends. */
    private static int field(Parcel parcel, int fieldId) {
        // A header packs the id into the low 16 bits with 0xFFFF above it, which means an explicit
        // length int follows; for example, field 4 reads as 0xFFFF0004.
        assertEquals(fieldId | 0xFFFF0000, parcel.readInt());
        int length = parcel.readInt();
        // The length counts payload bytes only, so the end is measured from just after the length
        // int.
        return parcel.dataPosition() + length;
    }

    @Test
    public void parcelFieldsReadBackFieldByField() {
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        Binder binder = new Binder();
        Parcel parcel = Parcel.obtain();
        // Each writer takes the field id and, as its last argument, whether a null value may still
        // be written.
        RuleCodec.writeString(parcel, 1, "hi", false);
        RuleCodec.writeString(parcel, 2, null, true);
        RuleCodec.writeString(parcel, 3, null, false);
        RuleCodec.writeBundle(parcel, 4, bundle, false);
        RuleCodec.writeByteArray(parcel, 5, new byte[] {1, 2, 3}, false);
        RuleCodec.writeBinder(parcel, 6, binder, false);
        RuleCodec.writeParcelable(parcel, 7, new Point(3, 4), 0, false);
        RuleCodec.writeStringArray(parcel, 8, new String[] {"a", "b"}, false);
        RuleCodec.writeStringList(parcel, 9, Arrays.asList("c"), false);
        // The null slot shows how an array with a missing element is laid out.
        RuleCodec.writeParcelableArray(parcel, 10, new Parcelable[] {null, new Point(5, 6)}, 0, false);
        RuleCodec.writeParcelableList(parcel, 11, Arrays.asList(new Point(7, 8)), false);
        // Rewinds so the fields can be read back in the order they were written.
        parcel.setDataPosition(0);

        int end = field(parcel, 1);
        assertEquals("hi", parcel.readString());
        assertEquals(end, parcel.dataPosition());
        // A null that may be null is a bare id; one that may not is left out.
        assertEquals(2, parcel.readInt());
        end = field(parcel, 4);
        assertEquals("v", parcel.readBundle().getString("k"));
        assertEquals(end, parcel.dataPosition());
        end = field(parcel, 5);
        assertArrayEquals(new byte[] {1, 2, 3}, parcel.createByteArray());
        assertEquals(end, parcel.dataPosition());
        end = field(parcel, 6);
        assertSame(binder, parcel.readStrongBinder());
        assertEquals(end, parcel.dataPosition());
        end = field(parcel, 7);
        assertEquals(new Point(3, 4), Point.CREATOR.createFromParcel(parcel));
        assertEquals(end, parcel.dataPosition());
        end = field(parcel, 8);
        assertArrayEquals(new String[] {"a", "b"}, parcel.createStringArray());
        assertEquals(end, parcel.dataPosition());
        end = field(parcel, 9);
        assertEquals(Arrays.asList("c"), parcel.createStringArrayList());
        assertEquals(end, parcel.dataPosition());
        end = field(parcel, 10);
        // Array layout: the count 2, a 0 for the null slot, then an int the test expects to be 8
        // ahead of the present element.
        assertEquals(2, parcel.readInt());
        assertEquals(0, parcel.readInt());
        assertEquals(8, parcel.readInt());
        assertEquals(new Point(5, 6), Point.CREATOR.createFromParcel(parcel));
        assertEquals(end, parcel.dataPosition());
        end = field(parcel, 11);
        assertEquals(1, parcel.readInt());
        assertEquals(8, parcel.readInt());
        assertEquals(new Point(7, 8), Point.CREATOR.createFromParcel(parcel));
        assertEquals(end, parcel.dataPosition());
        // Every written byte has been consumed.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();
    }

    @Test
    public void mediaFormatHelpers() {
        MediaFormat format = new MediaFormat();
        // -1 leaves width out, while 480 is stored.
        RuleCodec.setIntegerIfSet(format, "width", -1);
        RuleCodec.setIntegerIfSet(format, "height", 480);
        byte[] sps = {0, 0, 1};
        byte[] pps = {0, 0, 2};
        // Buffers go under csd-0 and csd-1 in list order.
        RuleCodec.setCodecSpecificData(format, Arrays.asList(sps, pps));

        assertFalse(format.containsKey("width"));
        assertEquals(480, format.getInteger("height"));
        assertEquals(ByteBuffer.wrap(sps), format.getByteBuffer("csd-0"));
        assertEquals(ByteBuffer.wrap(pps), format.getByteBuffer("csd-1"));
        // toCodecCode worked values: 0 gives 2, 4 gives 6 and 5 gives 0.
        assertEquals(2, RuleCodec.toCodecCode(0));
        assertEquals(6, RuleCodec.toCodecCode(4));
        assertEquals(0, RuleCodec.toCodecCode(5));
    }

    @Test
    public void smallInterfaces() {
        int[] events = {0};
        // DISPATCHER must call the target exactly once.
        RuleCodec.DISPATCHER.accept((app.ads.EventTarget) () -> events[0]++);
        assertEquals(1, events[0]);

        RuleCodec codec = RuleCodec.INSTANCE;
        assertEquals(2, codec.getLogLevel());
        JSONObject json = new JSONObject();
        // Both conversions hand back the very object passed in.
        assertSame(json, codec.fromJson(json));
        assertSame(json, codec.toJson(json));
        // A null input reads as -1 rather than throwing.
        assertEquals(-1L, codec.read(null));
        // The seek table is fixed, with duration -Long.MAX_VALUE and start position 0.
        FixedSeekTable unseekable = (FixedSeekTable) codec.createSeekTable();
        assertEquals(-Long.MAX_VALUE, unseekable.durationUs);
        assertEquals(0L, unseekable.startPosition);
        assertSame(FeatureSettings.provider.current().value(), codec.get());
    }
}

/*
 * Exercises AdUtils's static helpers under Robolectric: an ID3 tag reader over a byte source,
 * policy choice from experiment flags, a seek-table parser, hint copying into EditorInfo, two
 * converters into measurement data values, and a few small constants. Tests that flip experiment
 * flags reset them in finally blocks because the registry is shared. The input() fixture serves a
 * byte array in order, and HintLayout is a view group offering a fixed hint.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;

import com.google.android.gms.internal.ads.zzaiv;

import java.io.EOFException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ads.ByteParser;
import app.ads.ExecutionPolicies;
import app.ads.ExperimentFlags;
import app.ads.ExperimentRegistry;
import app.ads.InputSource;
import app.ads.SeekTable;
import app.events.EventListener;
import app.measurement.ArrayValue;
import app.measurement.DataCommand;
import app.measurement.DataMap;
import app.measurement.DataNumber;
import app.measurement.DataString;
import app.measurement.DataValue;
import app.measurement.Entity;
import app.support.HintProvider;

@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {

    @Test
    public void fetchAdInfoKeepsAllFramesOrNone() {
        // An ID3v2.3 tag of two frames (TIT2 "hi", TPE1 "x"), then the stream itself.
        byte[] stream = ByteBuffer.allocate(39).put("ID3".getBytes()).put(new byte[] {3, 0, 0, 0, 0, 0, 25})
                .put("TIT2".getBytes()).putInt(3).putShort((short) 0).put(new byte[] {0, 'h', 'i'})
                .put("TPE1".getBytes()).putInt(2).putShort((short) 0).put(new byte[] {0, 'x'})
                .put("fLaC".getBytes()).array();
        // The tag size 25 covers a 13-byte frame (10-byte header plus 3) and a 12-byte one, so 10
        // + 25 + 4 bytes fill the 39; with true, both frames come back raw, each starting with its
        // id.
        zzaiv all = AdUtils.fetchAdInfo(input(stream), true);
        assertEquals(2, all.o.length);
        assertEquals("TIT2", new String((byte[]) all.o[0], 0, 4));
        // With false, the same valid tag gives null.
        assertNull(AdUtils.fetchAdInfo(input(stream), false));
        // A stream without an ID3 header gives null.
        assertNull(AdUtils.fetchAdInfo(input("fLaC".getBytes()), true));
    }

    @Test
    public void selectPolicyPrefersBackgroundThenLightweight() {
        ExperimentRegistry.Values values = ExperimentRegistry.INSTANCE.values;
        // With both flags off, the standard policy is chosen.
        assertEquals(ExecutionPolicies.STANDARD, AdUtils.selectPolicy());
        try {
            values.set(ExperimentFlags.PREFER_LIGHTWEIGHT, true);
            assertEquals(ExecutionPolicies.LIGHTWEIGHT, AdUtils.selectPolicy());
            // With both flags on, background wins over lightweight.
            values.set(ExperimentFlags.PREFER_BACKGROUND, true);
            assertEquals(ExecutionPolicies.BACKGROUND, AdUtils.selectPolicy());
        } finally {
            values.set(ExperimentFlags.PREFER_LIGHTWEIGHT, false);
            values.set(ExperimentFlags.PREFER_BACKGROUND, false);
        }
    }

    @Test
    public void parseSeekTableReadsPointsAndStopsAtPlaceholder() {
        // The parser consumes the 4-byte header plus 0x12 = 18 bytes of one point (8 + 8 + 2),
        // ending at 22.
        ByteParser one = new ByteParser(ByteBuffer.allocate(22).putInt(0x03000012).putLong(1000).putLong(512).putShort((short) 0x1000).array());
        SeekTable table = AdUtils.parseSeekTable(one);
        assertArrayEquals(new long[] {1000}, table.sampleNumbers);
        assertArrayEquals(new long[] {512}, table.offsets);
        assertEquals(22, one.position);

        // The header gives 0x24 = 36 bytes, but the first sample number is -1, so no points come
        // back while the position still moves to 4 + 36 = 40.
        ByteParser placeholder = new ByteParser(ByteBuffer.allocate(40).putInt(0x03000024).putLong(-1L).array());
        assertEquals(0, AdUtils.parseSeekTable(placeholder).sampleNumbers.length);
        assertEquals(40, placeholder.position);
    }

    @Test
    public void applyHintTextTakesTheNearestProvidersHint() {
        Context context = RuntimeEnvironment.getApplication();
        HintLayout outer = new HintLayout(context);
        FrameLayout inner = new FrameLayout(context);
        View editor = new View(context);
        outer.addView(inner);
        inner.addView(editor);
        // The editor sits two levels below the provider, so the lookup has to climb past the plain
        // FrameLayout.
        InputConnection connection = new BaseInputConnection(editor, false);

        EditorInfo info = new EditorInfo();
        // A null connection gives null and leaves the hint unset.
        assertNull(AdUtils.applyHintText(null, info, editor));
        assertNull(info.hintText);
        // The same connection is returned, and the empty hint is filled from the provider.
        assertSame(connection, AdUtils.applyHintText(connection, info, editor));
        assertEquals("Email", info.hintText);
        info.hintText = "Name";
        // A hint that is already set is kept.
        AdUtils.applyHintText(connection, info, editor);
        assertEquals("Name", info.hintText);
    }

    @Test
    public void toJsonValueConvertsEntitiesAndRefusesUnknownTypes() {
        // A null entity gives UNDEFINED.
        assertSame(DataValue.UNDEFINED, AdUtils.toJsonValue(null));
        assertEquals("a", ((DataString) AdUtils.toJsonValue(entity(2, "a", null))).value);
        // A string entity without a string gives the shared EMPTY instance.
        assertSame(DataValue.EMPTY, AdUtils.toJsonValue(entity(2, null, null)));
        // A number entity without a number still gives a DataNumber, holding null.
        assertNull(((DataNumber) AdUtils.toJsonValue(entity(3, null, null))).value);
        // A command keeps its name and converts its items into arguments, so the number 1.0 comes
        // through.
        DataCommand command = (DataCommand) AdUtils.toJsonValue(new Entity(5, null, null, null, "cmd",
                Collections.singletonList(entity(3, null, 1.0))));
        assertEquals("cmd", command.name);
        assertEquals(1.0, ((DataNumber) command.arguments.get(0)).value, 0);
        // Type 1 is not handled and is refused.
        assertThrows(IllegalArgumentException.class, () -> AdUtils.toJsonValue(entity(1, null, null)));
    }

    @Test
    public void toValueConvertsScalarsMapsAndListsAndRefusesOthers() {
        // Java null maps to NULL here, unlike toJsonValue's UNDEFINED.
        assertSame(DataValue.NULL, AdUtils.toValue(null));
        // A long becomes a double, 3 to 3.0.
        assertEquals(3.0, ((DataNumber) AdUtils.toValue(3L)).value, 0);
        Map<Object, Object> map = new LinkedHashMap<>();
        map.put("k", 1);
        map.put(5, true);
        map.put(null, 2);
        // Keys turn into their text, 5 becomes "5", and the null key's entry is absent from the
        // result.
        DataMap converted = (DataMap) AdUtils.toValue(map);
        assertEquals(Arrays.asList("k", "5"), Arrays.asList(converted.entries.keySet().toArray()));
        // A list becomes an ArrayValue indexed from 0, so two items give length 2.
        ArrayValue list = (ArrayValue) AdUtils.toValue(Arrays.asList(1, "x"));
        assertEquals(2, list.length());
        assertEquals("x", ((DataString) list.get(1)).value);
        // A Float is refused, though Long and Integer are accepted.
        assertThrows(IllegalArgumentException.class, () -> AdUtils.toValue(1.5F));
    }

    @Test
    public void smallHelpers() {
        // mapType gives 1 for 0 and 4 for 3, but 0 for 4.
        assertEquals(1, AdUtils.mapType(0));
        assertEquals(4, AdUtils.mapType(3));
        assertEquals(0, AdUtils.mapType(4));
        assertEquals(100, AdUtils.DEFAULT.get());
        boolean[] called = {false};
        // The cast gives the lambda its EventListener type; the flag is set before accept returns.
        AdUtils.PLAIN_CONSUMER.accept((EventListener) () -> called[0] = true);
        assertTrue(called[0]);
    }

    /**
     * Builds an entity with a type and optionally a string or a number.
     */
    private static Entity entity(int type, String string, Double number) {
        return new Entity(type, string, number, null, null, null);
    }

    private static InputSource input(byte[] data) {
        // A one-element array lets the lambda update the position it captures.
        int[] position = {0};
        return (target, offset, length) -> {
            // Reading exactly to the end is allowed; a single byte past it throws EOFException.
            if (position[0] + length > data.length) {
                throw new EOFException();
            }
            System.arraycopy(data, position[0], target, offset, length);
            position[0] += length;
        };
    }

    static final class HintLayout extends FrameLayout implements HintProvider {
        HintLayout(Context context) {
            super(context);
        }

        @Override
        public CharSequence getHint() {
            return "Email";
        }
    }
}

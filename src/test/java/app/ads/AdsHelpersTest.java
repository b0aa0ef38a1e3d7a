/*
 * Checks two ads helpers under Robolectric, which supplies a working Bundle. RequestIdBundleWriter
 * is shown to read the USE_PRIMARY_REQUEST_ID flag on each write. TrackSelection is checked for
 * the tracks it keeps, its equality and its failure when given no indices.
 */
package app.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.os.Bundle;

import com.google.android.gms.internal.ads.zzanm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsHelpersTest {

    @Test
    public void requestIdBundleWriterFollowsTheFlagOnEveryWrite() {
        RequestIdBundleWriter writer = new RequestIdBundleWriter("fb-1", "pri-1");
        Bundle bundle = new Bundle();
        // The flag starts false here, so the first id is written.
        writer.write(bundle);
        assertEquals("fb-1", bundle.getString("request_id"));
        try {
            // The registry is shared global state, so the finally block resets the flag for later
            // tests.
            ExperimentRegistry.INSTANCE.values.set(ExperimentFlags.USE_PRIMARY_REQUEST_ID, true);
            writer.write(bundle);
            assertEquals("pri-1", bundle.getString("request_id"));
        } finally {
            ExperimentRegistry.INSTANCE.values.set(ExperimentFlags.USE_PRIMARY_REQUEST_ID, false);
        }
    }

    @Test
    public void trackSelectionKeepsTheFirstSelectedTrack() {
        zzanm low = new zzanm(100);
        zzanm high = new zzanm(200);
        TrackGroup group = new TrackGroup(low, high);
        // Of the indices 0 and 1 only the first is kept, giving length 1.
        TrackSelection selection = new TrackSelection(group, 0, 1);
        assertSame(low, selection.getTrack(0));
        assertArrayEquals(new int[] {0}, selection.trackIndices);
        assertEquals(1, selection.length());
        TrackSelection second = new TrackSelection(group, 1);
        assertSame(high, second.getTrack(0));
        assertArrayEquals(new int[] {1}, second.trackIndices);

        TrackSelection same = new TrackSelection(group, 0);
        assertEquals(selection, same);
        assertEquals(selection.hashCode(), same.hashCode());
        // Equality needs the same group instance, not an equal group built from the same tracks.
        assertNotEquals(selection, new TrackSelection(new TrackGroup(low, high), 0));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> new TrackSelection(group));
    }
}

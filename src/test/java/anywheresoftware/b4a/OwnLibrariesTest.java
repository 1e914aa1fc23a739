/*
 * Checks three of the project's library wrappers: password encryption that round-trips with its
 * password and fails with another, k-means clustering of map-based records, and a read-write lock
 * that keeps a reader waiting while a writer holds it. Each test builds its data inline and needs
 * no files or database.
 */
package anywheresoftware.b4a;

import static org.junit.jupiter.api.Assertions.*;

import anywheresoftware.b4a.object.B4XEncryption;
import anywheresoftware.b4a.objects.CentroidWrapper;
import anywheresoftware.b4a.objects.KMeansWrapper;
import anywheresoftware.b4a.objects.RecordWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.ReadWriteLockWrapper;

import com.baeldung.algorithms.kmeans.Centroid;
import com.baeldung.algorithms.kmeans.Record;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.BadPaddingException;

import org.junit.jupiter.api.Test;

class OwnLibrariesTest {
    @Test
    void encryptedBytesComeBackOnlyWithTheSamePassword() throws Exception {
        byte[] plain = "tavolo 12, due coperti".getBytes(StandardCharsets.UTF_8);
        B4XEncryption cipher = new B4XEncryption();
        byte[] encrypted = cipher.Encrypt(plain, "secret");
        assertArrayEquals(plain, cipher.Decrypt(encrypted, "secret"));
        // A wrong password makes decryption fail with BadPaddingException rather than return other
        // bytes.
        assertThrows(BadPaddingException.class, () -> cipher.Decrypt(encrypted, "other"));
    }

    /**
     * Builds a Record whose features map holds the coordinates under "x" and "y", the names the
     * centroid assertions read back.
     */
    private static Record record(double x, double y) {
        Map features = new Map();
        features.Initialize();
        features.Put("x", x);
        features.Put("y", y);
        RecordWrapper r = new RecordWrapper();
        r.Initialize(features);
        return r.getObject();
    }

    @Test
    void recordsInTwoGroupsFitIntoTwoClustersAroundTheirMeans() {
        // Two far-apart groups. Low has mean (1.5, 1.5); high has mean x = (50+51+50)/3 ≈ 50.333
        // and y = (50+50+52)/3 ≈ 50.667.
        List<Record> low = List.of(record(1, 1), record(2, 1), record(1, 2), record(2, 2));
        List<Record> high = List.of(record(50, 50), record(51, 50), record(50, 52));
        // The high records come first, so the assertions do not depend on the low group being
        // listed first.
        List<Record> all = new ArrayList<>(high);
        all.addAll(low);
        // The result maps each centroid to the list of its member records.
        Map clusters = KMeansWrapper.fit(all, 2, 100);
        assertEquals(2, clusters.getSize());
        for (int i = 0; i < 2; i++) {
            CentroidWrapper c = (CentroidWrapper) AbsObjectWrapper.ConvertToWrapper(new CentroidWrapper(),
                    (Centroid) clusters.GetKeyAt(i));
            double x = (Double) c.getCoordinates().Get("x");
            List<?> members = (List<?>) clusters.GetValueAt(i);
            // An x below 25 tells the clusters apart, since every low record has x ≤ 2 and every
            // high record has x ≥ 50.
            boolean isLow = x < 25;
            assertEquals(isLow ? low.size() : high.size(), members.size());
            assertTrue((isLow ? low : high).containsAll(members));
            assertEquals(isLow ? 1.5 : 50.333, x, 0.01);
            assertEquals(isLow ? 1.5 : 50.667, (Double) c.getCoordinates().Get("y"), 0.01);
        }
    }

    @Test
    void aWriterHoldingTheLockKeepsAReaderWaitingUntilWriteRelease() throws Exception {
        ReadWriteLockWrapper lock = new ReadWriteLockWrapper();
        lock.Initialize();
        lock.WriteLock();
        AtomicBoolean read = new AtomicBoolean();
        CountDownLatch done = new CountDownLatch(1);
        // The reader thread blocks in ReadLock while the write lock is held.
        Thread reader = new Thread(() -> {
            lock.ReadLock();
            read.set(true);
            lock.ReadRelease();
            done.countDown();
        });
        reader.start();
        // await returns false after 300 ms because the reader has not finished.
        assertFalse(done.await(300, TimeUnit.MILLISECONDS));
        assertFalse(read.get());
        // Releasing the write lock lets the reader through; 5 seconds is the upper bound for it to
        // finish.
        lock.WriteRelease();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(read.get());
    }
}

/*
 * Plain JUnit tests for the pure-Java helpers. The file tests count this process's open
 * descriptors for a file through /proc/self/fd, so those checks depend on a Linux procfs.
 */
package cn.talnelor.java;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import cn.talnelor.java.groups.list.WrapList;
import cn.talnelor.java.kits.BitKit;
import cn.talnelor.java.kits.FileKit;
import cn.talnelor.java.kits.IoKit;
import cn.talnelor.java.proxys.CapsulationKits;
import cn.talnelor.java.proxys.HandlerCapsulation;
import cn.talnelor.java.proxys.handlers.BatchHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The pure-Java kits: bits, files, streams, the wrapping list and the batch handler.
 */
public class JavaKitsTest {

    /**
     * A new empty folder for each test, deleted afterwards.
     */
    @Rule
    public final TemporaryFolder temp = new TemporaryFolder();

    /** How many of this process's open file descriptors point at the file. */
    private static long openHandles(File file) throws IOException {
        // The canonical form is used so the path compares equal to the resolved targets that the
        // descriptor links point at.
        Path path = file.getCanonicalFile().toPath();
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(path);
                } catch (IOException e) {
                    // A descriptor can close between the listing and the reading of its link; it
                    // then just doesn't count.
                    return false;
                }
            }).count();
        }
    }

    @Test
    public void sixtyFourBitStringsExtendTheSign() {
        // The 64-bit string is expected as high word, " - ", low word: 5 has a high word of 0,
        // while -2 has a high word of -1 (all ones), which is the sign extension.
        assertEquals(BitKit.toString32(0) + " - " + BitKit.toString32(5), BitKit.toString64(5));
        assertEquals(BitKit.toString32(-1) + " - " + BitKit.toString32(-2), BitKit.toString64(-2));
    }

    @Test
    public void quietWriteAndReadLeaveNoFileOpen() throws IOException {
        File file = new File(temp.getRoot(), "note.txt");
        FileKit.quietWriteString(file, "hello", false);
        // Zero right after each call means the helper closed its stream before returning.
        assertEquals(0, openHandles(file));
        assertEquals("hello", FileKit.quietReadString(file, "none", false));
        assertEquals(0, openHandles(file));
    }

    @Test
    public void safeReadOutputStreamSwallowsAReadError() {
        InputStream broken = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("broken");
            }
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // No exception may escape safeReadOutputStream, and out must stay empty.
        IoKit.safeReadOutputStream(broken, out);
        assertEquals(0, out.size());
    }

    @Test
    public void wrapListEqualsAPlainListWithTheSameElements() {
        List<String> plain = Arrays.asList("a", "b");
        WrapList<String> wrap = new WrapList<>(new ArrayList<>(plain));
        // equals and hashCode must both agree with the List contract, so a WrapList can sit beside
        // ordinary lists in sets and maps.
        assertTrue(wrap.equals(plain));
        assertEquals(plain.hashCode(), wrap.hashCode());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aTargetRemovingItselfDoesNotStopTheBatch() {
        HandlerCapsulation<BatchHandler> batch = CapsulationKits.capsulation(BatchHandler.class, new Class[]{Runnable.class});
        List<String> ran = new ArrayList<>();
        batch.getHandler().addToBatch(new Runnable() {
            @Override
            public void run() {
                // The target removes itself from the batch while the batch is running.
                batch.getHandler().removeToBatch(this);
            }
        });
        batch.getHandler().addToBatch((Runnable) () -> ran.add("second"));
        ((Runnable) batch.getProxy()).run();
        // Only "second" ran, which shows that the removal during the run neither threw nor skipped
        // the next target.
        assertEquals(Arrays.asList("second"), ran);
    }
}

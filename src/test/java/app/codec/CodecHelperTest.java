/*
 * Tests CodecHelper across its many roles. It builds and starts MediaCodec adapters, picks DRM
 * sessions, trims stack traces, opens paired UDP channels, finds native libraries in installed
 * APKs, summarises preferences, loads an NTP clock offset, logs profile-installer results and
 * builds default settings. Each test covers one role using Robolectric shadows or temporary files.
 * The NTP tests share static NtpTime state and reset it first.
 */
package app.codec;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;
import androidx.preference.EditTextPreference;
import com.google.android.gms.internal.measurement.T_2;
import drm.DrmUnsupportedException;
import drm.ErrorStateSession;
import drm.SessionException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.DatagramSocket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import media.MediaFormatInfo;
import mediacodec.AdapterConfig;
import mediacodec.CodecInfo;
import nativelib.CodecLogger;
import nativelib.ZipEntryRef;
import ntp.NtpTime;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodec;
import rtsp.UdpDataChannel;
import settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class CodecHelperTest {
    /**
     * Gives each test a fresh folder for its fake APK files, which JUnit deletes afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final CodecHelper helper = new CodecHelper();

    /**
     * A shadow that counts native releases, so a test can prove a failed codec was released
     * exactly once.
     */
    @Implements(MediaCodec.class)
    public static class CountingCodec extends ShadowMediaCodec {
        /**
         * Static because Robolectric creates the shadow itself; each test resets it before use.
         */
        static int released;

        @Implementation
        protected void native_release() {
            released++;
        }
    }

    private static AdapterConfig config(String name) {
        // Raw audio at 44100 Hz with 2 channels; the two trailing arguments are null.
        return new AdapterConfig(new CodecInfo(name), MediaFormat.createAudioFormat("audio/raw", 44100, 2), null, null);
    }

    private CodecLogger logger() throws IOException {
        // Gives findNativeLibrary a logger backed by the platform raw decoder.
        return new CodecLogger(MediaCodec.createByCodecName("c2.android.raw.decoder"));
    }

    @Test
    public void createsConfiguresAndStartsTheNamedCodec() throws Exception {
        MediaCodec codec = ((CodecLogger) helper.createAdapter(config("c2.android.raw.decoder"))).codec;
        assertEquals("c2.android.raw.decoder", codec.getName());
        assertEquals("audio/raw", codec.getInputFormat().getString(MediaFormat.KEY_MIME));
        // dequeueInputBuffer only works on an executing codec, so getting buffer 0 proves the
        // codec was started.
        assertEquals(0, codec.dequeueInputBuffer(0));
    }

    @Test
    @Config(shadows = CountingCodec.class)
    public void releasesTheCodecWhenConfigureFails() {
        // Registers a decoder whose configure step throws, so createAdapter fails after the codec
        // has been created.
        ShadowMediaCodec.addDecoder("c2.test.failing", new ShadowMediaCodec.CodecConfig(64, 64, new ShadowMediaCodec.CodecConfig.Codec() {
            @Override public void process(ByteBuffer in, ByteBuffer out) {}

            @Override public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                throw new IllegalStateException("configure failed");
            }
        }));
        CountingCodec.released = 0;
        assertThrows(IllegalStateException.class, () -> helper.createAdapter(config("c2.test.failing")));
        // The exception still reaches the caller, and the codec is released exactly once on the
        // way out.
        assertEquals(1, CountingCodec.released);
    }

    @Test
    public void drmContentGetsAnErrorSessionAndCryptoType1() {
        MediaFormatInfo clear = new MediaFormatInfo(null), protectedFormat = new MediaFormatInfo(new byte[] {1});
        // A format with no DRM data gets no session and crypto type 0. Any DRM data, even one
        // byte, gets an error session with code 6001, caused by DrmUnsupportedException, and
        // crypto type 1.
        assertNull(helper.acquireSession(null, clear));
        assertEquals(0, helper.getCryptoType(clear));
        SessionException error = ((ErrorStateSession) helper.acquireSession(null, protectedFormat)).error;
        assertEquals(6001, error.errorCode);
        assertTrue(error.getCause() instanceof DrmUnsupportedException);
        assertEquals(1, helper.getCryptoType(protectedFormat));
    }

    /**
     * Builds n distinct frames, so identity checks can tell which source frames were kept.
     */
    private static StackTraceElement[] frames(int n) {
        StackTraceElement[] frames = new StackTraceElement[n];
        for (int i = 0; i < n; i++) frames[i] = new StackTraceElement("C", "m" + i, "C.java", i);
        return frames;
    }

    @Test
    public void keepsHeadAndTailFramesOnlyPast1024() {
        // A trace of up to 1024 frames comes back as the same array. At 1025 frames the result has
        // 1024, with out[511] being past[511] and out[512] being past[513], so the one frame
        // dropped is past[512].
        StackTraceElement[] at = frames(1024), past = frames(1025), out = helper.trimStackTrace(past);
        assertSame(at, helper.trimStackTrace(at));
        assertEquals(1024, out.length);
        assertSame(past[511], out[511]);
        assertSame(past[513], out[512]);
    }

    @Test
    public void opensBoundUdpChannelsOnEvenPortsWithTheOddOneAsRtcp() throws Exception {
        List<UdpDataChannel> channels = new ArrayList<>();
        // All sixteen channels stay open together, so each one must hold its own pair of ports.
        for (int i = 0; i < 16; i++) {
            UdpDataChannel channel = (UdpDataChannel) helper.createAndOpenChannel(i);
            channels.add(channel);
            int port = channel.getLocalPort();
            assertEquals(0, port % 2);
            // Each data port is even, and its RTCP partner is the next port up, for example 5004
            // and 5005.
            assertEquals(port + 1, channel.rtcpChannel.getLocalPort());
            for (int p : new int[] {port, port + 1}) {
                // A new socket on either port must fail with BindException while the channel is
                // open.
                assertThrows(BindException.class, () -> new DatagramSocket(T_2.h(p)).close());
            }
        }
        for (UdpDataChannel channel : channels) channel.close();
    }

    /**
     * Writes a zip with one empty entry for each given name and returns its path, for use as a
     * fake installed APK.
     */
    private String apk(String... entries) throws IOException {
        File file = tmp.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                zip.putNextEntry(new ZipEntry(entry));
                zip.closeEntry();
            }
        }
        return file.getPath();
    }

    /**
     * Points the test application's base and split APK paths at the given files. This changes the
     * shared application info, so every caller sets both.
     */
    private static Context installed(String base, String... splits) {
        Context context = RuntimeEnvironment.getApplication();
        context.getApplicationInfo().sourceDir = base;
        context.getApplicationInfo().splitSourceDirs = splits;
        return context;
    }

    @Test
    public void findsNativeLibrariesInTheBaseAndSplitApks() throws Exception {
        String base = apk("classes.dex", "lib/x86/libfoo.so"), split = apk("lib/arm64-v8a/libfoo.so", "lib/x86/libbar.so");
        Context context = installed(base, split);
        assertArrayEquals(new String[] {base, split}, CodecHelper.getApkPaths(context));
        // libfoo.so is found under two ABIs across the two files. libbar.so in the split does not
        // count, because only the named library is searched for.
        assertEquals(new HashSet<>(asList("x86", "arm64-v8a")), new HashSet<>(asList(CodecHelper.findAbiDirectories(context, "libfoo.so"))));
        ZipEntryRef found = CodecHelper.findNativeLibrary(context, new String[] {"arm64-v8a"}, "libfoo.so", logger());
        // Only the split holds an arm64-v8a copy, so the match comes from that file. The caller
        // must close the returned zip.
        assertEquals(split, found.zipFile.getName());
        assertEquals("lib/arm64-v8a/libfoo.so", found.entry.getName());
        found.zipFile.close();
    }

    @Test
    public void theEarlierAbiWinsAndAMissingLibraryIsNull() throws Exception {
        Context context = installed(apk("lib/armeabi-v7a/libfoo.so", "lib/x86/libfoo.so"));
        assertEquals(1, CodecHelper.getApkPaths(context).length);
        // Both ABI orders are tried against one APK that holds both, and the first ABI in the list
        // wins each time.
        for (String[] abis : new String[][] {{"x86", "armeabi-v7a"}, {"armeabi-v7a", "x86"}}) {
            ZipEntryRef found = CodecHelper.findNativeLibrary(context, abis, "libfoo.so", logger());
            assertEquals("lib/" + abis[0] + "/libfoo.so", found.entry.getName());
            found.zipFile.close();
        }
        // A library that is absent from every APK gives null rather than an exception.
        assertNull(CodecHelper.findNativeLibrary(context, new String[] {"x86"}, "libbar.so", logger()));
    }

    @Test
    public void summarisesAnEmptyTextAsNotSet() {
        EditTextPreference preference = new EditTextPreference(RuntimeEnvironment.getApplication());
        // Unset text gets the summary Not set, while any text gives null.
        assertEquals("Not set", helper.provideSummary(preference).toString());
        preference.setText("hello");
        assertNull(helper.provideSummary(preference));
    }

    @Test
    public void loadsTheNtpOffsetOnce() throws Exception {
        // NtpTime is static, so each NTP test clears isInitialized first to avoid inheriting an
        // offset already loaded.
        NtpTime.isInitialized = false;
        int[] queries = {0};
        // The fake server reports elapsed time plus 5000 ms plus the query count, so the first
        // query gives an offset of 5001.
        NtpTime.server = () -> ++queries[0] + SystemClock.elapsedRealtime() + 5000;
        helper.load();
        helper.load();
        assertEquals(1, queries[0]);
        assertEquals(5001, NtpTime.elapsedRealtimeOffsetMs);
    }

    @Test
    public void aFailedNtpLoadStaysUnloadedAndIsRetried() throws Exception {
        NtpTime.isInitialized = false;
        // A failed load passes its exception on and leaves isInitialized false, so the next load
        // queries again. A server 300 ms behind then gives an offset of -300.
        NtpTime.server = () -> { throw new IOException("no answer"); };
        assertThrows(IOException.class, helper::load);
        assertFalse(NtpTime.isInitialized);
        NtpTime.server = () -> SystemClock.elapsedRealtime() - 300;
        helper.load();
        assertTrue(NtpTime.isInitialized);
        assertEquals(-300, NtpTime.elapsedRealtimeOffsetMs);
    }

    @Test
    public void logsProfileInstallerResults() {
        IOException failure = new IOException("disk");
        // Result code 1 logs RESULT_INSTALL_SUCCESS at debug level. Code 7 logs
        // RESULT_IO_EXCEPTION at error level, with the throwable attached.
        helper.onResultReceived(1, null);
        helper.onResultReceived(7, failure);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ProfileInstaller");
        assertEquals(Log.DEBUG, logs.get(0).type);
        assertEquals("RESULT_INSTALL_SUCCESS", logs.get(0).msg);
        assertEquals(Log.ERROR, logs.get(1).type);
        assertEquals("RESULT_IO_EXCEPTION", logs.get(1).msg);
        assertSame(failure, logs.get(1).throwable);
    }

    @Test
    public void buildsDefaultSettingsExpiringInAnHour() throws Exception {
        long before = System.currentTimeMillis();
        // An empty JSON object yields all the defaults. Expiry is 3600000 ms after now, with 8
        // custom exception events, reports collected but not ANRs or build ids, 10 uploads a
        // minute, a backoff base of 1.2 and 60-second steps.
        AppSettings settings = helper.buildFromJson(new time.TimeSource() {}, new JSONObject());
        // The expiry is checked against a time window because the clock moves while the settings
        // are built.
        assertTrue(settings.expiresAtMillis >= before + 3600000 && settings.expiresAtMillis <= System.currentTimeMillis() + 3600000);
        assertEquals(8, settings.session.maxCustomExceptionEvents);
        assertTrue(settings.features.collectReports && !settings.features.collectAnrs && !settings.features.collectBuildIds);
        assertEquals(10.0, settings.onDemandUploadRatePerMinute, 0);
        assertEquals(1.2, settings.onDemandBackoffBase, 0);
        assertEquals(60, settings.onDemandBackoffStepDurationSeconds);
    }

    @Test
    public void mapsTimeUnchanged() {
        assertEquals(123456789L, helper.mapTimeUs(123456789L));
    }

    @Test
    public void kind8PrintsSharingStartedLazily() {
        // Kind 8 has its own toString, while the default instance falls back to Object's class
        // name and hash.
        assertEquals("SharingStarted.Lazily", new CodecHelper(8).toString());
        assertTrue(helper.toString().startsWith("app.codec.CodecHelper@"));
    }
}

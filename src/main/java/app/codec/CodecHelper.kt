/*
 * Gathers many unrelated callback, factory and policy interfaces into one class whose instances
 * differ only by the integer kind. Most overrides are empty or return constants, so an instance
 * can stand in wherever a do-nothing listener, sink or factory is wanted. The overrides that do
 * work follow their own paths: createAdapter builds and starts a MediaCodec through createCodec,
 * load fills the shared NtpTime offset once under two locks, and createAndOpenChannel pairs two
 * UDP channels. The companion object collects the base and split APK paths, which
 * findNativeLibrary and findAbiDirectories open as zip files to locate native libraries.
 */
package app.codec

import android.content.Context
import android.media.MediaCodec
import android.os.Looper
import android.os.Trace
import android.text.TextUtils
import android.util.Log
import androidx.collection.ArrayMap
import androidx.collection.ArraySet
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.Preference.SummaryProvider
import androidx.preference.R
import chunk.ChunkIterator
import com.bumptech.glide.e_2
import com.google.android.gms.internal.measurement.T_2
import component.DefaultComponent
import datasource.SocketReadException
import drm.DrmUnsupportedException
import drm.ErrorStateSession
import drm.EventDispatcher
import drm.Session
import drm.SessionException
import drm.SessionManager
import drm.SessionReference
import extractor.ExtractorListener
import extractor.NoOpSampleOutput
import extractor.OutputSink
import extractor.SampleOutput
import extractor.SeekIndex
import flow.Collector
import flow.StartPolicy
import inject.InstanceFactory
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.Serializable
import java.util.NoSuchElementException
import java.util.regex.Pattern
import java.util.zip.ZipFile
import loader.LoadTask
import logging.LogCallback
import media.MediaFormatInfo
import mediacodec.AdapterConfig
import mediacodec.AdapterFactory
import mediacodec.CodecAdapter
import nativelib.CodecLogger
import nativelib.ZipEntryRef
import ntp.NtpTime
import oauth.OAuthLog
import oauth.RefreshCallback
import org.json.JSONObject
import permission.PermissionCallback
import playback.TimeMapper
import player.PlayerToken
import profile.DiagnosticsCallback
import rtsp.ChannelFactory
import rtsp.DataChannel
import rtsp.UdpDataChannel
import settings.AppSettings
import settings.FeatureFlagSet
import settings.SessionConfig
import settings.SettingsTransform
import stacktrace.TrimmingStrategy
import time.TimeSource
import tokens.TokenCallback

/**
 * kind changes behaviour only in toString, where 8 yields a fixed label; the secondary
 * constructors fix it to 16 and 14.
 */
class CodecHelper(@JvmField val kind: Int) : SessionManager, RefreshCallback, SettingsTransform, PermissionCallback,
        SummaryProvider<Preference>, TrimmingStrategy, LogCallback, TokenCallback, AdapterFactory, ChannelFactory,
        DiagnosticsCallback, TimeMapper, Collector, StartPolicy, LoadTask, ChunkIterator, ExtractorListener,
        OutputSink, InstanceFactory {
    constructor() : this(16) {
        ArrayMap<Any, Any>()
        ArraySet<Any>()
    }

    constructor(logger: CodecLogger) : this(14)

    override fun prepare() {
        return
    }

    override fun buildFromJson(timeSource: TimeSource, json: JSONObject): AppSettings {
        // Ignores the JSON and delegates to createBackoffPolicy, so every call yields the same
        // fixed values with an expiry one hour after the call.
        return CodecHelper.createBackoffPolicy(timeSource)
    }

    override fun preacquireSession(dispatcher: EventDispatcher?, format: MediaFormatInfo): SessionReference {
        // Never preacquires anything: the shared EMPTY reference is returned for every format.
        return SessionReference.EMPTY
    }

    override fun logDebug(tag: String, message: String) {
    }

    @Throws(IOException::class)
    override fun createAdapter(configuration: AdapterConfig): CodecAdapter {
        // Declared outside the try so both catch blocks can release a codec that was created but
        // failed to configure or start; if createCodec itself throws, codec stays null and nothing
        // is released.
        var codec: MediaCodec? = null
        try {
            codec = CodecHelper.createCodec(configuration)
            Trace.beginSection("configureCodec")
            // Flags 0 configures the codec as a decoder rather than an encoder.
            codec.configure(configuration.mediaFormat, configuration.surface, configuration.crypto, 0)
            Trace.endSection()
            Trace.beginSection("startCodec")
            codec.start()
            Trace.endSection()
            // The started codec is wrapped, and ownership passes to the returned adapter.
            return CodecLogger(codec)
        } catch (e: IOException) {
            if (codec != null) {
                codec.release()
            }
            throw e
        } catch (e: RuntimeException) {
            if (codec != null) {
                codec.release()
            }
            throw e
        }
    }

    override fun acquireSession(dispatcher: EventDispatcher?, format: MediaFormatInfo): Session? {
        // A format without DRM init data needs no session, so null is returned; any protected
        // format gets a session already in an error state, built from a DrmUnsupportedException
        // and code 6001.
        if (format.drmInitData == null) {
            return null
        }
        return ErrorStateSession(SessionException(DrmUnsupportedException(), 6001), 0)
    }

    override fun onPermissionsNeeded(needPermissions: List<String?>) {
    }

    override fun setPrefix(prefix: String) {
    }

    override fun getCryptoType(format: MediaFormatInfo): Int {
        // Agrees with acquireSession: 1 for a format carrying DRM init data, 0 otherwise.
        if (format.drmInitData != null) {
            return 1
        } else {
            return 0
        }
    }

    override fun getChunkStartTimeUs(): Long {
        // There is never a current chunk, so both time getters throw, consistent with next()
        // always reporting no further chunk.
        throw NoSuchElementException()
    }

    // Loads the time offset only once; later calls return early.
    @Throws(IOException::class)
    override fun load() {
        // The outer lock lets only one caller run the lookup at a time; valueLock is held only for
        // the check and the write, never across loadNtpTimeOffsetMs.
        synchronized(NtpTime.loaderLock) {
            synchronized(NtpTime.valueLock) {
                if (NtpTime.isInitialized) {
                    return
                }
            }
            // If this throws IOException, isInitialized stays false and a later load tries again.
            val offset = NtpTime.loadNtpTimeOffsetMs()
            synchronized(NtpTime.valueLock) {
                // The offset is written before the flag, both under valueLock, so a reader holding
                // that lock never sees the flag set without the value.
                NtpTime.elapsedRealtimeOffsetMs = offset
                NtpTime.isInitialized = true
            }
        }
    }

    override fun onResultReceived(code: Int, data: Serializable?) {
        // Codes without a case, such as 0 or 9, log an empty message.
        var message = ""
        when (code) {
            1 -> message = "RESULT_INSTALL_SUCCESS"
            2 -> message = "RESULT_ALREADY_INSTALLED"
            3 -> message = "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> message = "RESULT_NOT_WRITABLE"
            5 -> message = "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> message = "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> message = "RESULT_IO_EXCEPTION"
            8 -> message = "RESULT_PARSE_EXCEPTION"
            10 -> message = "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> message = "RESULT_DELETE_SKIP_FILE_SUCCESS"
        }
        // Only these three codes are logged as errors, with data cast to Throwable, so for them
        // data must be null or a Throwable or the cast throws ClassCastException; for example,
        // code 7 with an IOException logs RESULT_IO_EXCEPTION with its stack trace.
        if (code == 6 || code == 7 || code == 8) {
            Log.e("ProfileInstaller", message, data as Throwable?)
        } else {
            Log.d("ProfileInstaller", message)
        }
    }

    override fun onFailure(message: String) {
        // The message argument is not logged; each outcome writes one fixed line, as in onSuccess
        // and onError.
        OAuthLog.debug("NidOAuthLogin", "requestRefreshAccessToken | onFailure()")
    }

    override fun onTokenExpired() {
    }

    override fun flush() {
    }

    override fun setSeekMap(seekIndex: SeekIndex) {
    }

    override fun endTracks() {
    }

    override fun reset() {
    }

    /**
     * Returns its argument unchanged, so 1500 maps to 1500.
     */
    override fun mapTimeUs(nanos: Long) = nanos

    override fun next(): Boolean {
        // Always false, so iteration ends before any chunk time can be read.
        return false
    }

    override fun cancelLoad() {
    }

    override fun create(): Any {
        // Every call builds a fresh DefaultComponent; nothing is cached.
        return DefaultComponent()
    }

    override fun onError(errorCode: Int, message: String) {
        OAuthLog.debug("NidOAuthLogin", "requestRefreshAccessToken | onError()")
    }

    override fun setPlayer(looper: Looper, playerToken: PlayerToken) {

    }

    override fun release() {
    }

    override fun onPermissionResult(deniedPermissions: ArrayList<*>, grantedPermissions: ArrayList<*>, needPermissions: ArrayList<*>) {
    }

    override fun logInfo(tag: String, message: String) {
    }

    override fun toString(): String {
        return when (kind) {
            // Kind 8 prints a fixed label; every other kind falls back to Object.toString.
            8 -> "SharingStarted.Lazily"
            else -> super.toString()
        }
    }

    override fun getChunkEndTimeUs(): Long {
        throw NoSuchElementException()
    }

    override fun onDiagnosticReceived() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    override fun provideSummary(preference: Preference): CharSequence? {
        // The cast throws ClassCastException for any preference that is not an EditTextPreference.
        val editTextPreference = preference as EditTextPreference
        // Null or empty text shows the not_set string, while any non-empty text yields a null
        // summary.
        if (TextUtils.isEmpty(editTextPreference.text)) {
            return editTextPreference.context.getString(R.string.not_set)
        }
        return null
    }

    /**
     * Every call, whatever the id and type, gets its own new NoOpSampleOutput.
     */
    override fun track(id: Int, type: Int): SampleOutput = NoOpSampleOutput()

    override fun onSuccess() {
        OAuthLog.debug("NidOAuthLogin", "requestRefreshAccessToken | onSuccess()")
    }

    // Keeps the first and the last 512 frames of an over-long stack trace.
    override fun trimStackTrace(elements: Array<StackTraceElement>): Array<StackTraceElement> {
        // Up to 1024 frames are returned as they are; for example, 1500 frames become frames 0 to
        // 511 followed by 988 to 1499.
        if (elements.size <= 1024) {
            return elements

        }

        val start = 512
        val trimmedSize = start + 512
        val trimmed = arrayOfNulls<StackTraceElement>(trimmedSize)
        System.arraycopy(elements, 0, trimmed, 0, start)
        System.arraycopy(
                elements, elements.size - start,
                trimmed, start, start
        )

        // The two copies fill all 1024 slots, so requireNoNulls always succeeds here.
        return trimmed.requireNoNulls()
    }

    // Opens two channels on adjacent ports; the one on the even port is returned with the other linked to it.
    @Throws(SocketReadException::class)
    override fun createAndOpenChannel(trackId: Int): DataChannel {
        val firstChannel = UdpDataChannel()
        val secondChannel = UdpDataChannel()
        try {
            firstChannel.dataSource.open(T_2.h(0))
            val localPort = firstChannel.getLocalPort()
            // For example, local port 5000 makes secondChannel open 5001 and become firstChannel's
            // rtcpChannel, while local port 5001 makes secondChannel open 5000 and secondChannel is
            // returned.
            val isEvenPort = localPort % 2 == 0
            val pairedPort = if (isEvenPort) localPort + 1 else localPort - 1
            secondChannel.dataSource.open(T_2.h(pairedPort))
            return if (isEvenPort) {
                firstChannel.rtcpChannel = secondChannel
                firstChannel
            } else {
                secondChannel.rtcpChannel = firstChannel
                secondChannel
            }
        } catch (e: IOException) {
            // Both channels, whether opened or not, go to e_2.d before the IOException is
            // rethrown.
            e_2.d(firstChannel)
            e_2.d(secondChannel)
            throw e
        }
    }

    companion object {
        @kotlin.jvm.JvmField
        var sInstance: CodecHelper? = null

        @JvmStatic
        @Throws(IOException::class)
        fun createCodec(configuration: AdapterConfig): MediaCodec {
            // The codec is created by its exact name from the configuration's codec info rather
            // than by MIME type, and the trace section carries that name.
            return configuration.codecInfo.name.let {
                Trace.beginSection("createCodec:$it")
                val codec = MediaCodec.createByCodecName(it)
                Trace.endSection()
                codec
            }
        }

        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            // Null is accepted and ignored; an IOException from close is swallowed, while any
            // other exception still propagates.
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (ignored: IOException) {
                }
            }
        }

        @JvmStatic
        fun isMainThread(): Boolean {
            // myLooper is null on a thread without a looper, which compares unequal, so such
            // threads report false.
            return Looper.myLooper() == Looper.getMainLooper()
        }

        // Searches every APK for lib/<abi>/<libraryName>; opening and scanning are each tried up to five times.
        @JvmStatic
        fun findNativeLibrary(context: Context, abis: Array<String>, libraryName: String, logger: CodecLogger): ZipEntryRef? {
            // The base APK comes first, so a library found there wins over the same entry in a
            // split.
            val apkPaths = getApkPaths(context)
            for (i in 0 until apkPaths.size) {
                val path = apkPaths[i]
                var zipFile: ZipFile? = null
                var openAttempt = 0
                while (true) {
                    val nextOpenAttempt = openAttempt + 1
                    // openAttempt counts failures: after five IOExceptions this APK is given up
                    // and the loop moves to the next one.
                    if (openAttempt >= 5) {
                        break
                    }
                    try {
                        zipFile = ZipFile(File(path), ZipFile.OPEN_READ)
                        break
                    } catch (e: IOException) {
                        openAttempt = nextOpenAttempt
                    }
                }
                if (zipFile == null) {
                    continue
                }
                var scanAttempt = 0
                while (true) {
                    val nextScanAttempt = scanAttempt + 1
                    if (scanAttempt >= 5) {
                        break
                    }
                    // The order of abis sets preference: the first listed ABI with a matching
                    // entry in the current APK is returned.
                    for (abi in abis) {
                        var stringBuilder = StringBuilder()
                        stringBuilder.append("lib")
                        stringBuilder.append(File.separatorChar)
                        stringBuilder.append(abi)
                        stringBuilder.append(File.separatorChar)
                        stringBuilder.append(libraryName)
                        val entryName = stringBuilder.toString()
                        CodecLogger.log("Looking for %s in APK %s...", entryName, path)

                        val entry = zipFile.getEntry(entryName)
                        if (entry != null) {
                            // The ZipFile stays open and goes to the caller inside the
                            // ZipEntryRef, so closing it becomes the caller's job.
                            val entryRef = ZipEntryRef()
                            entryRef.zipFile = zipFile
                            entryRef.entry = entry
                            return entryRef
                        }
                    }
                    scanAttempt = nextScanAttempt
                }
                try {
                    // Reached only when no ABI matched; errors from close are ignored.
                    zipFile.close()
                } catch (e: IOException) {
                }
            }
            return null
        }

        @JvmStatic
        fun findAbiDirectories(context: Context, libraryName: String): Array<String> {
            // The group captures one path segment between lib and the library name, so
            // lib/x86_64/<libraryName> adds x86_64; the separator is escaped so it is matched
            // literally, and matches() rejects deeper paths.
            val pattern = Pattern.compile("lib" + File.separatorChar + "([^\\" + File.separatorChar + "]*)" + File.separatorChar + libraryName)
            // The HashSet drops ABIs that appear in several APKs, and the order of the returned
            // array is unspecified.
            val abis = HashSet<String>()
            for (path in getApkPaths(context)) {
                val zipFile =
                        try {
                            ZipFile(File(path), ZipFile.OPEN_READ)
                        } catch (e: IOException) {
                            // An APK that fails to open is skipped without any retry.
                            continue
                        }
                val entries = zipFile.entries()
                while (entries.hasMoreElements()) {
                    val matcher = pattern.matcher(entries.nextElement().name)
                    if (matcher.matches()) {
                        abis.add(matcher.group(1))
                    }
                }
                zipFile.close()
            }
            return abis.toTypedArray()
        }

        @JvmStatic
        fun createBackoffPolicy(timeSource: TimeSource): AppSettings {
            val session = SessionConfig(8)
            val features = FeatureFlagSet(true, false, false)
            // One hour ahead: 1000 ms × 60 × 60 = 3,600,000 ms.
            val expiresAtMillis: Long = System.currentTimeMillis() + 1000 * 60 * 60
            val onDemandUploadRatePerMinute = 10.0
            val onDemandBackoffBase = 1.2
            val onDemandBackoffStepDurationSeconds = 60
            return AppSettings(expiresAtMillis, session, features, onDemandUploadRatePerMinute, onDemandBackoffBase, onDemandBackoffStepDurationSeconds)
        }

        @JvmStatic
        fun getApkPaths(context: Context): Array<String> {
            val applicationInfo = context.applicationInfo
            // splitSourceDirs is null or empty for an app without splits, and then only sourceDir
            // is returned.
            val splitSourceDirs = applicationInfo.splitSourceDirs
            if (splitSourceDirs != null && splitSourceDirs.isNotEmpty()) {
                // The array holds the splits plus one: the base sourceDir in slot 0 and the splits
                // after it, so two splits give three paths.
                val apkPaths = arrayOfNulls<String>(splitSourceDirs.size + 1)
                apkPaths[0] = applicationInfo.sourceDir
                System.arraycopy(splitSourceDirs, 0, apkPaths, 1, splitSourceDirs.size)
                return apkPaths.requireNoNulls()
            }
            return arrayOf(applicationInfo.sourceDir)
        }
    }

}

/*
 * Static one-call helpers for newer Android APIs: typed parcelable reads from Intents and Bundles,
 * PackageManager flag objects, ImageReader.Builder setup, waiting on a SyncFence and registering a
 * back callback. Each method forwards straight to the platform with fixed keys or constants.
 */
package app.accessibility;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.SyncFence;
import android.media.ImageReader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Messenger;
import android.os.ResultReceiver;
import android.window.OnBackInvokedDispatcher;

import e.z_2;

@SuppressWarnings({"UnusedDeclaration", "deprecation"})
public abstract class PlatformApiCompat {
    public static Object getChosenComponent(Intent intent) {
        // The typed getParcelableExtra returns null when the extra is absent or not a
        // ComponentName, and the result is handed back as Object.
        return intent.getParcelableExtra("android.intent.extra.CHOSEN_COMPONENT", ComponentName.class);
    }

    public static Object getClientCallbackMessenger(Intent intent) {
        return intent.getParcelableExtra("ClientCallbackMessenger", Messenger.class);
    }

    public static ImageReader.Builder createImageReaderBuilder(int width, int height) {
        return new ImageReader.Builder(width, height);
    }

    public static PackageManager.PackageInfoFlags createPackageInfoFlags() {
        // These flags ask for the package's permissions in the returned package info.
        return PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS);
    }

    public static PackageManager.ResolveInfoFlags createResolveInfoFlags() {
        // Zero means no extra resolve flags, unlike the default-only variant below.
        return PackageManager.ResolveInfoFlags.of(0L);
    }

    public static PackageManager.ResolveInfoFlags createResolveInfoFlagsDefault() {
        return PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY);
    }

    public static Object getResultReceiver(Bundle bundle) {
        return bundle.getParcelable("key_result_receiver", ResultReceiver.class);
    }

    public static Object getUrl(Bundle bundle) {
        return bundle.getParcelable("key_url", Uri.class);
    }

    public static void setImageFormatPrivate(ImageReader.Builder builder) {
        // PRIVATE lets the device choose the buffer layout, so these images are not meant for CPU
        // reading.
        builder.setImageFormat(ImageFormat.PRIVATE);
    }

    public static void setMaxImagesFive(ImageReader.Builder builder) {
        builder.setMaxImages(5);
    }

    public static void setMaxImagesFour(ImageReader.Builder builder) {
        builder.setMaxImages(4);
    }

    public static void setUsageFlags(ImageReader.Builder builder) {
        // GPU-sampled usage lets the images be read as GPU textures.
        builder.setUsage(android.hardware.HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
    }

    public static void awaitFenceForever(SyncFence syncFence) {
        // Blocks the calling thread with no timeout until the fence signals.
        syncFence.awaitForever();
    }

    public static void noOp() {
    }

    public static void registerBackCallback(OnBackInvokedDispatcher onBackInvokedDispatcher, z_2 callback) {
        // Overlay priority places this callback ahead of default-priority back callbacks.
        onBackInvokedDispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, callback);
    }
}

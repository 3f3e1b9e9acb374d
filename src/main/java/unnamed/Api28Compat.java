/*
 * Static one-call wrappers over platform APIs added in API 28: keystore builder flags, a task
 * description, a software image allocator and a biometric result cast. None of them checks the
 * version, so callers must.
 */
package unnamed;

import android.app.ActivityManager;
import android.graphics.ImageDecoder;
import android.hardware.biometrics.BiometricPrompt;
import android.security.keystore.KeyGenParameterSpec;

public abstract class Api28Compat {

    /**
     * Same as requireUnlockedDevice but returns the builder for chaining.
     */
    public static KeyGenParameterSpec.Builder withUnlockedDeviceRequired(
            KeyGenParameterSpec.Builder session) {
        return session.setUnlockedDeviceRequired(true);
    }

    /**
     * message is the label and session the primary color; icon resource 0 sets no icon.
     */
    public static ActivityManager.TaskDescription createTaskDescription(final int session,
            final String message) {
        return new ActivityManager.TaskDescription(message, 0, session);
    }

    /**
     * Decoded bitmaps are allocated in software memory.
     */
    public static void setSoftwareAllocator(ImageDecoder fd) {
        fd.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
    }

    /**
     * The void twin of withUnlockedDeviceRequired; both make the key usable only while the device
     * is unlocked.
     */
    public static void requireUnlockedDevice(KeyGenParameterSpec.Builder session) {
        session.setUnlockedDeviceRequired(true);
    }

    public static void ignoreAuthenticationResult(Object session) {
        // The cast is the only effect: any other argument type throws ClassCastException.
        BiometricPrompt.AuthenticationResult result = (BiometricPrompt.AuthenticationResult) session;
    }

    public static void setStrongBoxBacked(KeyGenParameterSpec.Builder session) {
        // Key generation then fails on devices without a StrongBox.
        session.setIsStrongBoxBacked(true);
    }

}

/*
 * Replaces ParsingPackageUtils.getSigningDetails under Robolectric with a call to the framework's
 * own body through a reflector. It passes every argument on unchanged except skipVerify, which is
 * always true. So whatever the caller asked for, the certificates are read without the full
 * verification.
 */
package com.garvonex.usu.start;

import android.content.pm.SigningDetails;
import android.content.pm.parsing.result.ParseInput;
import android.content.pm.parsing.result.ParseResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Lets the framework's APK parser read an archive's certificates on the JVM (getPackageArchiveInfo
 * with GET_SIGNING_CERTIFICATES): they are read without the full verification, which maps the file
 * through java.nio.DirectByteBuffer, a class the JVM keeps to its own package. A v1 (jarsigner)
 * signature stays unreadable: the framework reads it with native zip code that Robolectric lacks.
 */
@Implements(className = "com.android.internal.pm.pkg.parsing.ParsingPackageUtils", isInAndroidSdk = false)
public class ShadowApkParsing {
    @Implementation
    protected static ParseResult<SigningDetails> getSigningDetails(ParseInput input, String baseCodePath,
            boolean skipVerify, boolean isStaticSharedLibrary, SigningDetails existingSigningDetails, int targetSdk) {
        // The reflector's @Direct method runs the framework's original body rather than this
        // shadow again, so the call does not recurse. The caller's skipVerify value is dropped
        // here.
        return reflector(Parsing.class).getSigningDetails(input, baseCodePath, true, isStaticSharedLibrary,
                existingSigningDetails, targetSdk);
    }

    @ForType(className = "com.android.internal.pm.pkg.parsing.ParsingPackageUtils")
    interface Parsing {
        /**
         * The reflector finds the target by this exact signature, static and with all six
         * parameters, so it must match the framework method or the call fails.
         */
        @Static
        @Direct
        ParseResult<SigningDetails> getSigningDetails(ParseInput input, String baseCodePath, boolean skipVerify,
                boolean isStaticSharedLibrary, SigningDetails existingSigningDetails, int targetSdk);
    }
}

#!/usr/bin/env bash
# Makes update.apk, the APK the app-update tests inspect: aapt packs AndroidManifest.xml (package
# com.example.update, version 2.1.0 / 42, no code), keytool makes a self-signed EC key, and Debian's
# apksigner signs it with APK Signature Scheme v2/v3 only (Robolectric cannot read a v1 jarsigner
# signature: the framework reads it through native zip code), without the .idsig v4 file.
set -euo pipefail
cd "$(dirname "$0")"
tmp=$(mktemp -d)
aapt package -f -M AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk -F "$tmp/update.apk"
keytool -genkeypair -keystore "$tmp/ks.p12" -storetype PKCS12 -storepass changeit -alias update \
    -keyalg EC -groupname secp256r1 -validity 36500 -dname "CN=Usu Test"
apksigner sign --ks "$tmp/ks.p12" --ks-pass pass:changeit --ks-key-alias update --min-sdk-version 24 \
    --v1-signing-enabled false --v4-signing-enabled false --out update.apk "$tmp/update.apk"
apksigner verify --print-certs update.apk | grep SHA-256
rm -rf "$tmp"

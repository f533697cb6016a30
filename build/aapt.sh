#!/usr/bin/env bash
# Build step (called by pom.xml): Debian's aapt makes R for the app and the AAR libraries and the
# resource APK Robolectric loads; the AARs' classes.jar go onto the main (and test) class path.
set -euo pipefail
T=$1; B=$(cd "$(dirname "$0")/.." && pwd)
GEN=$T/generated-sources/r
mkdir -p "$GEN" "$T/classes" "$T/aars/test-classes"
for a in "$T"/aars/main/*.aar "$T"/aars/test/*.aar; do
  d=${a%.aar}; [ -d "$d" ] && [ "$d" -nt "$a" ] || { rm -rf "$d"; unzip -qo "$a" -d "$d"; }
done
res=(-S "$B/src/main/res"); pkgs=()
for d in "$T"/aars/main/*/; do
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  case "$pkg" in ''|me.dm7.*) ;; *) pkgs+=("$pkg");; esac   # dm7's R classes are in src/main/java
done
for d in "$T"/aars/test/*/; do
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/aars/test-classes"
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$GEN" -F "$T/resources.ap_" \
  --extra-packages "$extra"
rm -f "$GEN/com/alneria/aogeya/Manifest.java"   # the app's own Manifest class is in src/main/java

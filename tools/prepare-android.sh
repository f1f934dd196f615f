#!/bin/bash
# Makes the Android parts of the build usable by javac and Robolectric:
# unpacks the AAR dependencies, builds R with Debian's aapt from src/main/res and every AAR's res/,
# builds the native stand-ins in stubs/native, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
BASE=$(pwd)
T=${1:-$BASE/target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools" "$T/native"

RES_ARGS=()
PKGS=()
for f in "$T"/aar-files/*.aar; do
  name=$(basename "$f" .aar)
  d=$T/aar/$name
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    (cd "$d" && jar xf "$f")
  fi
  if [ ! -f "$T/classes/.aar-$name" ]; then
    if [ -f "$d/classes.jar" ]; then (cd "$T/classes" && jar xf "$d/classes.jar"); fi
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$T/classes" && jar xf "$j"); done
    rm -rf "$T/classes/META-INF"
    touch "$T/classes/.aar-$name"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

# R packages that the sources import, besides the manifest's own
PKGS+=(com.lanvezo.ott.epg com.lanvezo.ott.base.ui com.lanvezo.ott.base.authentication com.lanvezo.ott.guide
       com.lanvezo.ott.play.house com.lanvezo.ott.retrieval com.lanvezo.ott.setting com.lanvezo.ott.web
       com.lanvezo.ott.upgrade com.lanvezo.ott.baseservices)
EXTRA=$(IFS=:; echo "${PKGS[*]}")

ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$EXTRA"

# native stand-ins (stubs/native/*.c), built for this machine
JH=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for c in stubs/native/*.c; do
  [ -f "$c" ] || continue
  lib=$(basename "$c" .c)
  gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o "$T/native/lib$lib.so" "$c" -lpthread
done

{
  echo "android_merged_manifest=$BASE/src/main/AndroidManifest.xml"
  echo "android_resource_apk=$T/resources.ap_"
  [ -d src/main/assets ] && echo "android_merged_assets=$BASE/src/main/assets"
  echo "android_custom_package=com.lanvezo.ott.baseservices.little"
} > "$T/test-classes/com/android/tools/test_config.properties"

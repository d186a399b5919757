#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources) in the project root, after
# maven-dependency-plugin copied every AAR dependency to target/aar/ (phase initialize).
#  1. unpacks each AAR; its classes.jar is extracted into target/classes, so javac, surefire
#     and Robolectric all see it (this includes Robolectric's androidx.test:monitor AAR);
#  2. aapt compiles src/main/res + every AAR's res/ (+ src/main/assets) into
#     target/resources.ap_ (Robolectric reads it, see test_config.properties) and writes R.java
#     for the app package and for each AAR package that has resources.
#  3. drops the Manifest.java aapt writes for the declared permission: the app's own stays.
set -euo pipefail
fw=/usr/share/android-framework-res/framework-res.apk
[ -f "$fw" ] || { echo "missing $fw: apt-get install -y aapt android-framework-res" >&2; exit 1; }
rm -rf target/aar-x target/generated-sources/r
mkdir -p target/classes target/generated-sources/r
res=() pkgs=()
for aar in target/aar/*.aar; do
  d=target/aar-x/$(basename "$aar" .aar)
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d target/classes; fi
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  fi
done
assets=(); if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
extra=$(IFS=:; echo "${pkgs[*]}")
set -x
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I "$fw" -J target/generated-sources/r --extra-packages "$extra" \
  -F target/resources.ap_
rm -f target/generated-sources/r/ralleno/mobile/a/scientech/Manifest.java

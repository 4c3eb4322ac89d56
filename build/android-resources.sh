#!/usr/bin/env bash
# Run by the build (generate-sources) after the AARs are copied to target/aar: puts their classes
# on the class path (target/classes; androidx.test's in target/test-libs, for the tests alone) and
# has Debian's aapt make R for the app and for each of the app's AAR packages, and target/resources.ap_ (the
# compiled resources and assets) that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar-x $t/generated-sources/r
mkdir -p $t/classes $t/test-libs $t/generated-sources/r
res=() pkgs=()
for aar in $t/aar/*.aar; do
  d=$t/aar-x/$(basename "$aar" .aar)
  mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  if [[ "$d" == */androidx.test.* ]]; then
    unzip -qo "$d/classes.jar" -d $t/test-libs
    continue
  fi
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $t/classes; fi
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
IFS=:
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r --extra-packages "${pkgs[*]}" -F $t/resources.ap_

#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path, res for aapt) and runs aapt once:
# R for the app, its helper libraries and every AAR package, plus the resource APK Robolectric reads.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/classes" "$target/test-libs" "$target/test-classes/com/android/tools"
res_args=(-S "$root/src/main/res")
packages=com.belbefen.apps.global:cn.talnelor.android.widget
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$target/aars/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  fi
  # androidx.test (brought by Robolectric) belongs to the tests alone: kept out of test-classes,
  # where surefire would take its classes for tests
  case "$name" in
    androidx.test.*) classes=$target/test-libs ;;
    *) classes=$target/classes ;;
  esac
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$classes"; fi
  case "$name" in androidx.*) continue ;; esac
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages=$packages:$pkg
done
aapt package -f -m -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -A "$root/src/main/assets" --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$target/resources.ap_" --extra-packages "$packages"
printf 'android_resource_apk=%s\nandroid_custom_package=so.ttq.apps.teaching\n' \
  "$target/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"

#!/bin/bash
# Usage: android-prep.sh <target dir> <app package>
# 1) explode each AAR copied by dependency:copy-dependencies (target/aar-files/*.aar)
# 2) put its classes.jar (+ libs/*.jar) contents into target/classes (test AARs into target/test-classes)
# 3) link app + AAR resources with Debian's aapt -> R.java for app + every AAR package, resources.ap_
# 4) write Robolectric's com/android/tools/test_config.properties
set -euo pipefail
T=$(cd "$1" && pwd); APP_PKG=$2
FW=/usr/share/android-framework-res/framework-res.apk
explode() {  # $1 dir of .aar files, $2 class output dir
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d=$T/aar/$(basename "$f" .aar)
    if [ ! -d "$d" ]; then mkdir -p "$d" && unzip -q -o "$f" -d "$d"; fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
    done
  done
}
mkdir -p "$T/classes" "$T/test-classes"
explode "$T/aar-files" "$T/classes"
explode "$T/aar-test-files" "$T/test-classes"
S_ARGS=(-S src/main/res); PKGS=()
for f in "$T"/aar-files/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  # androidx.* AARs (pulled in by play-services/firebase) redeclare the support-28 resources:
  # link only their R package names, not their res/ (the support-28 copies serve both)
  case "$(basename "$f")" in androidx.*) ;; *)
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then S_ARGS+=(-S "$d/res"); fi ;; esac
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ]; then PKGS+=("$p"); fi
done
GEN=$T/generated-sources/r; mkdir -p "$GEN"
aapt package -f --auto-add-overlay --no-version-vectors -m -J "$GEN" \
  -M src/main/AndroidManifest.xml -I "$FW" -A src/main/assets "${S_ARGS[@]}" \
  --extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)" -F "$T/resources.ap_"
# the app keeps its own Manifest.java (the permission names); aapt's copy would clash with it
rm -f "$GEN/$(echo "$APP_PKG" | tr . /)/Manifest.java"
mkdir -p "$T/generated-test-resources/com/android/tools"
cat > "$T/generated-test-resources/com/android/tools/test_config.properties" <<P
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$(pwd)/src/main/assets
android_custom_package=$APP_PKG
P

#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class path and links all
# resources with aapt v1: R classes for the app, each AAR package, com.evdabex.alivecorkitlite and
# the two packages whose code uses an unqualified R (com.evdabex.ecg.record, com.torvovel.chartlib).
set -euo pipefail
B="$1"; ROOT="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$B/classes" "$B/aar" "$B/generated-sources/r" "$B/test-classes/com/android/tools"
# packages whose R the first commit holds itself
OWN_R=" androidx.cardview androidx.lifecycle.runtime androidx.lifecycle.viewmodel.savedstate "
RES_ARGS=(); PKGS=(com.evdabex.alivecorkitlite com.evdabex.ecg.record com.torvovel.chartlib)
for aar in "$B"/aars/*.aar; do
  name=$(basename "$aar" .aar); dir="$B/aar/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$B/classes" -x 'META-INF/*'; fi
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -path '*values*' -exec \
        sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
      # the time-picker layouts need ConstraintLayout, which nothing here uses
      grep -rlE 'layout_constraint|material_clock_period' "$dir"/res/layout* | xargs -r rm -f || true
    fi
  fi
  if [ -d "$dir/res" ]; then RES_ARGS+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ] && [[ "$OWN_R" != *" $pkg "* ]] && [ -d "$dir/res" ]; then PKGS+=("$pkg"); fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$ROOT/src/main/AndroidManifest.xml" -S "$ROOT/src/main/res" "${RES_ARGS[@]}" \
  $( [ -d "$ROOT/src/main/assets" ] && echo -A "$ROOT/src/main/assets" ) \
  -I "$B/android-jar/android-aapt.jar" -J "$B/generated-sources/r" -F "$B/resources.ap_" \
  --extra-packages "$EXTRA"
# the first commit holds its own Manifest class of permission names
rm -f "$B/generated-sources/r/com/torvovel/esharapp/Manifest.java"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$B/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_custom_package=com.torvovel.esharapp
PROPS

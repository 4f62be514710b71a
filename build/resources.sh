#!/usr/bin/env bash
# Builds the resource table that Robolectric loads: src/main/res compiled by Debian's aapt against
# framework-res.apk, every resource taking the id that the committed R.java gives it.
# Usage: build/resources.sh <build folder>
set -euo pipefail
cd "$(dirname "$0")/.."
out=$1
mkdir -p "$out/res-gen/values" "$out/robo/com/android/tools" "$out/monitor"
java build/PublicXml.java src/main/java/com/valsalix/ctdb/R.java src/main/res "$out/res-gen/values"
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S "$out/res-gen" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_"
if [ -f "$out/monitor/monitor.aar" ]; then unzip -qo "$out/monitor/monitor.aar" classes.jar -d "$out/monitor"; fi
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\nandroid_custom_package=com.valsalix.ctdb\n' \
  "$PWD/src/main/AndroidManifest.xml" "$out/resources.ap_" "$PWD/src/main/assets" > "$out/robo/com/android/tools/test_config.properties"

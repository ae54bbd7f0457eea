#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars into target/classes (test ones into
# target/test-classes), makes R and
# target/resources.ap_ from the app's and the AARs' resources with aapt, and tells Robolectric
# where they are (com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target; res=(-S src/main/res); pkgs=()
mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
for aar in $t/aars/*.aar; do
  d=$t/aar/$(basename "$aar" .aar)
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d $t/classes; fi
  done
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for aar in $t/aars/test/*.aar; do
  unzip -qo "$aar" classes.jar -d $t/aar/test && unzip -qo $t/aar/test/classes.jar -d $t/test-classes
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.mivilin.app
END

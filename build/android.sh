#!/usr/bin/env bash
# Unpacks the AARs (Maven copies them to target/aar; React Native comes from its npm package),
# puts their classes on target/classes, and runs Debian's aapt over the app's and the AARs'
# resources: R classes for every package with resources, and the resource apk Robolectric reads.
set -euo pipefail
T=target
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools

RN=$T/aar/com.facebook.react.react-native-0.39.2.aar
if [ ! -f $RN ]; then
  mkdir -p $T/npm
  (cd $T/npm && npm pack react-native@0.39.2 --silent >/dev/null)
  tar xzf $T/npm/react-native-0.39.2.tgz -C $T/npm package/android/com/facebook/react/react-native/0.39.2/react-native-0.39.2.aar
  cp $T/npm/package/android/com/facebook/react/react-native/0.39.2/react-native-0.39.2.aar $RN
fi

RES=(-S src/main/res)
PKGS=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-x/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes -x 'META-INF/*' || true
    for jar in "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes -x 'META-INF/*' || true
    done
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES+=(-S "$dir/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r --extra-packages "$EXTRA" -F $T/resources.apk

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(pwd)/$T/resources.apk
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
PROPS

#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (and target/test-aars), puts their classes on the
# class path (target/classes, target/test-classes), and runs aapt once: com.fenrevik.R, the libraries'
# R classes and the resource package that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(realpath -m "${1:-target}")
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar
res_args=() pkgs=()
for kind in aars test-aars; do
  [ -d $T/$kind ] || continue
  out=$T/classes; [ $kind = test-aars ] && out=$T/test-classes
  for aar in $T/$kind/*.aar; do
    name=$(basename "$aar" .aar); dir=$T/aar/$name
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d $out
    done
    if [ $kind = aars ]; then
      [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/app.ap_ \
  --extra-packages "$extra"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_custom_package=com.fenrevik
PROPS

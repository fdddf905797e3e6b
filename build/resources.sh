#!/usr/bin/env bash
# Unpacks the AARs that Maven copied under target/ and, for the main build, compiles the
# resources with aapt into R classes and the resource package that Robolectric loads.
# Usage: resources.sh main|test <app package>
set -euo pipefail
mode=$1
app_package=$2
target=target

unpack() { # unpack <aar dir> <classes dir>
  local aar name dir
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$target/aar/$name
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
  done
}

if [ "$mode" = test ]; then
  mkdir -p $target/test-classes/com/android/tools
  unpack $target/test-aars $target/test-classes
  echo "android_resource_apk=$(pwd)/$target/resources.ap_" > $target/test-classes/com/android/tools/test_config.properties
  exit 0
fi

mkdir -p $target/classes $target/generated-sources/r
unpack $target/aars $target/classes

res_args=(-S src/main/res)
packages=com.braveren.coloringlib
for dir in $target/aar/*/; do
  [ -d "$dir/res" ] || continue
  # aapt v1 reads ids only in the long form.
  find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
  res_args+=(-S "$dir/res")
  pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  packages=$packages:$pkg
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $target/generated-sources/r --custom-package "$app_package" \
  --extra-packages "$packages" -F $target/resources.ap_

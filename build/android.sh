#!/usr/bin/env bash
# Android part of the Maven build: unpacks the AARs, compiles the resources with Debian's aapt into R,
# writes Robolectric's test_config.properties and builds the native-lib stand-in with gcc.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
pkg=com.lyricalvideostatusmaker.mvidvideomaker
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/aapt" "$t/native"

unpack() { # scope, classes folder
  local aar dir
  for aar in $(find "$t/aar/$1" -name '*.aar' 2>/dev/null | sort); do
    dir=$t/aar-unpacked/$(basename "$aar" .aar)
    [ -d "$dir" ] && continue
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -qo "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]
    done
    if [ -d "$dir/res" ]; then # forms of aapt2 that aapt v1 does not read
      find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"( */>|>[^<]*</id>)#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
        -e 's#<attr (name="android:[^"]*") format="[^"]*"#<attr \1#g' {} +
      find "$dir/res" -name '*.xml' ! -path '*values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
    [ "$1" = main ] && echo "$dir" >> "$t/aar-unpacked/main.list"
  done
}
mkdir -p "$t/aar-unpacked"
unpack main "$t/classes"
unpack test "$t/test-classes"

res_args=()
for dir in $(sort -u "$t/aar-unpacked/main.list"); do
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
  --custom-package $pkg --extra-packages com.solratro.statusmaker \
  -J "$t/generated-sources/aapt" --output-text-symbols "$t" -F "$t/resources.ap_"
python3 "$base/build/library_r.py" "$t/R.txt" "$t/generated-sources/aapt" $(sort -u "$t/aar-unpacked/main.list")

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=$pkg
PROPS

java_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
  -o "$t/native/libnative-lib.so" "$base/stubs/native/native-lib.c"

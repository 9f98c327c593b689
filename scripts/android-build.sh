#!/usr/bin/env bash
# Unpacks the AARs that target/aars.txt lists (classes into target/classes, resources for aapt),
# makes R.java for the app and each library package with aapt, packs the resource apk and writes
# Robolectric's test_config.properties. Run by Maven in generate-sources; by hand to read aapt's errors.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
AARS=$T/aars
R_DIR=$T/generated-sources/r
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# Packages of the project's own code that import their own R.
OWN_PACKAGES="com.baijiayun.livecore:com.baijiayun.groupclassui:com.baijiayun.liveuibase:com.baijiayun.liveshow.ui:com.baijiayun.live.ui:com.baijiayun.videoplayer.ui:com.nj.baijiayun.sdk_player:com.baijiayun.videoplayer.core"
mkdir -p "$AARS" "$T/classes" "$R_DIR"

res_args=()
packages=$OWN_PACKAGES
for aar in $(tr ':' '\n' < "$T/aars.txt"); do
  name=$(basename "$aar" .aar)
  dir=$AARS/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    rm -rf "$dir"/res/*-v3[0-9]
    if [ -d "$dir/res" ]; then
      python3 scripts/aapt1-compat.py "$dir/res"
    fi
    touch "$dir/.done"
  fi
  if [ ! -f "$T/classes/.aar-$name" ]; then
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes" -x 'META-INF/*'
    done
    touch "$T/classes/.aar-$name"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done
rm -f "$T/classes/module-info.class"; rm -rf "$T/classes/META-INF/versions"

asset_args=()
[ -d src/main/assets ] && asset_args=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK" --extra-packages "$packages" \
  -J "$R_DIR" -F "$T/resources.ap_"

# The AARs' classes read android:lStar (API 31) from styleables; aapt 1 can't link that attribute,
# so those reads take the styleable's own lStar entry.
find "$R_DIR" -name R.java -exec sed -i -E \
  's/^( *)public static final int (\w+)_lStar = ([0-9]+);/&\n\1public static final int \2_android_lStar = \3;/' {} +

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.dranevia
EOF

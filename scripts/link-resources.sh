#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars (classes into target/classes, resources
# beside them) and links the app's resources with theirs through Debian's aapt into
# target/generated-sources/r (R classes) and target/resources.ap_ (read by Robolectric).
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/aar" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

aapt dump resources "$framework" | sed -n 's#.* android:attr/\([A-Za-z0-9_]*\):.*#\1#p' > "$target/framework-attrs.txt"
res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
  [ -e "$aar" ] || continue
  dir=$target/aar/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir"
    [ -d "$dir/res" ] && python3 scripts/aapt1-res.py "$dir/res" "$target/framework-attrs.txt"
  fi
  # Maven puts no AAR on a class path: their classes join the app's own.
  if [ ! -e "$target/classes/.aars/$(basename "$dir")" ]; then
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
    done
    mkdir -p "$target/classes/.aars" && touch "$target/classes/.aars/$(basename "$dir")"
  fi
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
# Packages whose R the code imports beside the AARs'.
packages+=(com.example.countdown com.calrizo)

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_custom_package=com.briverex.itime
PROPS

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
# Links again only when the inputs changed since the last link.
stamp=$( (printf '%s\n' "${res_args[@]}" "${packages[@]}"; find src/main/res ${assets[1]:-} src/main/AndroidManifest.xml \
  scripts/link-resources.sh -type f -exec md5sum {} + | sort) | md5sum)
if [ -f "$target/resources.ap_" ] && [ "$(cat "$target/aapt.stamp" 2>/dev/null)" = "$stamp" ]; then
  exit 0
fi
# The app's id (package in the linked manifest and resource table, what WeChat's callbacks and the
# FileProvider authority name) is com.example.countdown; its classes and R stay in com.briverex.itime,
# the source manifest's package, against which its relative class names resolve.
sed -e 's/package="com.briverex.itime"/package="com.example.countdown"/' \
  -e 's/android:name="\./android:name="com.briverex.itime./' src/main/AndroidManifest.xml > "$target/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay --no-version-vectors --custom-package com.briverex.itime \
  -M "$target/AndroidManifest.xml" -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$target/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$target/resources.ap_"
# aapt1 drops android:lStar (API 31) from ColorStateListItem, whose index androidx.core still
# reads: it reads the library's own lStar attribute instead.
find "$target/generated-sources/r" -name R.java -exec sed -i -E \
  's/^(\s*)public static final int ColorStateListItem_lStar = ([0-9]+);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/' {} +
echo "$stamp" > "$target/aapt.stamp"


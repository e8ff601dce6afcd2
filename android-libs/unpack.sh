#!/usr/bin/env bash
# Does for Maven what the Android build does with the AARs: their classes go into this module's
# target/classes (test AARs: target/test-classes), Debian's aapt makes R for the app and for every
# library package plus the resource file Robolectric loads, and test_config.properties tells
# Robolectric where these are.
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target app=$(cd ../src/main && pwd)
rm -rf "$t/unpacked" "$t/res" "$t/r-gen"
mkdir -p "$t/unpacked" "$t/classes" "$t/test-classes/com/android/tools" "$t/res" "$t/r-gen"
pkgs=() res=()
for kind in main test; do
  out=$t/classes; [ $kind = test ] && out=$t/test-classes
  for aar in "$t/aar/$kind"/*.aar; do
    name=$(basename "$aar" .aar) dir=$t/unpacked/$name
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
    done
    [ $kind = main ] || continue
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
      # aapt v1 knows neither android:lStar (API 31) nor the <id name="x"/> shorthand.
      cp -r "$dir/res" "$t/res/$name"
      find "$t/res/$name" -name '*.xml' -exec sed -i -e 's/ android:lStar="[^"]*"//g' \
        -e '/<attr name="android:lStar"/d' -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
      res+=(-S "$t/res/$name")
    fi
  done
done
[ -d "$app/res" ] && res=(-S "$app/res" "${res[@]}")
aapt package -f -m --auto-add-overlay -M "$app/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -J "$t/r-gen" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/resources.ap_"
# androidx.core's code reads the field for the attribute that was dropped above.
sed -i 's/\(\s*public static \(final \)\?int ColorStateListItem_\)lStar\(\s*=\s*[0-9]*;\)/&\n\1android_lStar\3/' \
  "$t/r-gen/androidx/core/R.java"
javac -nowarn -d "$t/classes" $(find "$t/r-gen" -name '*.java')
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$app/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=pl.elvotix.app
PROPS

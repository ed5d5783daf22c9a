#!/bin/bash
# Run by Maven (generate-sources) after dependency:copy-dependencies put the AARs/apklib in target/libs/{main,test}/.
# 1) unpacks each AAR/apklib to target/libs/{main,test}/<artifactId>/ and puts its classes.jar on the class path
#    (main -> target/classes, test-only -> target/test-classes)
# 2) aapt: R.java for the app + library packages, and target/android/resources.ap_ (res + assets + manifest)
# 3) writes com/android/tools/test_config.properties for Robolectric
set -euo pipefail
base=$1; t=$base/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/android"
for kind in main test; do
  out=$t/classes; [ $kind = test ] && out=$t/test-classes
  for a in "$t"/libs/$kind/*.aar "$t"/libs/$kind/*.apklib; do
    [ -e "$a" ] || continue
    d=${a%.*}; rm -rf "$d"; unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
  done
done
# apklib source: a private method clashes with a @hide protected one in android-all's LinearLayout: rename it
sed -i 's/hasDividerBeforeChildAt/vpiHasDividerBeforeChildAt/g' "$t/libs/main/library/src/com/viewpagerindicator/IcsLinearLayout.java"
res=(-S "$base/src/main/res")
for r in "$t"/libs/main/*/res; do [ -n "$(ls -A "$r")" ] && res+=(-S "$r"); done
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages android.support.v7.recyclerview:com.viewpagerindicator \
  -J "$t/generated-sources/r" -F "$t/android/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/android/resources.ap_
android_custom_package=com.lengjing.ktyaokong2
P

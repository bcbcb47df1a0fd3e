#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, process-sources): Maven cannot put AARs on a class
# path, so this unpacks each AAR's classes into target/classes (test AARs into target/test-classes),
# runs Debian's aapt over the app's resources and every AAR's resources, compiles the R classes and
# writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
MANIFEST=src/main/AndroidManifest.xml
rm -rf "$T/aar/x" "$T/gen"
mkdir -p "$T/aar/x" "$T/gen" "$T/classes" "$T/test-classes"
res_args=(-S src/main/res)
pkgs=()
for scope in main test; do
  dest="$T/classes"; [ "$scope" = test ] && dest="$T/test-classes"
  for aar in "$T/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    [ "$scope" = test ] && [ -e "$T/aar/main/$(basename "$aar")" ] && continue
    d="$T/aar/x/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$dest"
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -q -o "$j" -d "$dest"; done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
        -e '/<attr name="android:lStar"\/>/d' {} +
      res_args+=(-S "$d/res")
    fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$MANIFEST" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/gen" -F "$T/resources.ap_" --extra-packages "$extra"
find "$T/gen" -name 'R.java' > "$T/aar/r-files.txt"
javac -nowarn -d "$T/classes" @"$T/aar/r-files.txt"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/$MANIFEST
android_resource_apk=$(pwd)/$T/resources.ap_
android_custom_package=ar.belnoren.lavitrola.mobile
PROPS

#!/usr/bin/env bash
# Build step (run by exec-maven-plugin in generate-sources):
#  - rewrites the old support-library artifacts (target/support-libs) to AndroidX with Jetifier;
#  - unpacks every AAR's classes (and the rewritten jars) into target/classes;
#  - makes the AARs' res/ acceptable to aapt v1 and runs aapt once over the app's and the
#    libraries' res, giving R.java for the app and each library package and target/resources.ap_;
#  - writes Robolectric's test_config.properties.
# Usage: aar-res.sh <basedir> <app package> [<build dir>]
set -euo pipefail
basedir=$1; pkg=$2; t=${3:-$basedir/target}
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"

jet=$t/jetified
if [ ! -d "$jet" ] || [ -n "$(find "$t/support-libs" -newer "$jet" -type f)" ]; then
  rm -rf "$jet"
  java -cp "$(ls "$t"/jetifier/*.jar | paste -sd:)" "$basedir/build/Jetify.java" "$jet" "$t"/support-libs/*
fi
for j in "$jet"/*.jar; do unzip -q -o "$j" -d "$t/classes"; done

resdirs=("$basedir/src/main/res"); libpkgs=()
for a in "$t"/aars/*.aar "$jet"/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  unzip -q -o "$a" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$t/classes"
  done
  if [ -d "$d/res" ]; then
    # framework-res.apk is API 29: drop resource dirs qualified for API 30+
    find "$d/res" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended \
      -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?' -exec rm -rf {} +
    # aapt v1: <id name=x/> -> <item type="id" name=x/>; no format= on android: attr refs
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' \
      -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
    resdirs+=("$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && libpkgs+=("$p")
  fi
done
# aapt v1 rejects forward references to ids declared later with @+id: pre-declare them all
ids=$t/aar/_ids/res/values; mkdir -p "$ids"
{ echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_.]+' "${resdirs[@]}" | sort -u | sed -E 's#@\+id/(.*)#<item type="id" name="\1"/>#'
  echo '</resources>'; } > "$ids/ids.xml"
resdirs+=("$t/aar/_ids/res")
resargs=(); for r in "${resdirs[@]}"; do resargs+=(-S "$r"); done
assets=(); [ -d "$basedir/src/main/assets" ] && assets=(-A "$basedir/src/main/assets")
extra=$(printf '%s\n' "${libpkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M "$basedir/src/main/AndroidManifest.xml" "${resargs[@]}" "${assets[@]}" -I "$fw" \
  --custom-package "$pkg" --extra-packages "$extra" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$basedir/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=$pkg
EOP

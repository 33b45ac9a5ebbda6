#!/bin/sh
# android-prep.sh APP_PACKAGE MIN_SDK TARGET_SDK EXTRA_PACKAGES   (run by exec-maven-plugin in ${project.basedir})
#
# Input: target/aars-main.txt and target/aars-test.txt, the ':'-separated aar paths that
# `dependency:build-classpath -DincludeTypes=aar` wrote (Maven resolution order).
#  1. unpacks each aar to target/aars/NN-name/ and its classes.jar (+ libs/*.jar) into
#     target/classes (compile/runtime aars) or target/test-classes (test-only aars);
#  2. runs aapt once: R.java for the app package and, via --extra-packages, for every library
#     package with resources; plus the resource apk target/android/resources.ap_;
#  3. writes the manifest/assets Robolectric reads and
#     target/generated-test-resources/com/android/tools/test_config.properties.
set -eu
PKG=$1 MIN_SDK=$2 TARGET_SDK=$3 EXTRA=$4
T=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FW" ] || {
  echo "android-prep: needs Debian's aapt and android-framework-res (apt-get install aapt android-framework-res)" >&2; exit 1; }

rm -rf "$T/aars" "$T/generated-sources/r" "$T/android"
mkdir -p "$T/aars" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/android/assets" \
         "$T/generated-test-resources/com/android/tools"

i=0
unpack() { # $1 = aar path list, $2 = directory that gets the classes
  [ -s "$1" ] || return 0
  for aar in $(tr ':' ' ' < "$1"); do
    i=$((i + 1))
    d=$T/aars/$(printf '%02d' $i)-$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
  done
}
unpack "$T/aars-main.txt" "$T/classes"
unpack "$T/aars-test.txt" "$T/test-classes"

# App resources first: with several -S, aapt keeps the first definition of a resource.
set -- -S "$PWD/src/main/res"
[ -d src/main/assets ] && cp -R src/main/assets/. "$T/android/assets/"
pkgs=$EXTRA
for d in "$T"/aars/*; do
  [ -d "$d/assets" ] && cp -Rn "$d/assets/." "$T/android/assets/"
  has_res=$(ls -A "$d/res" 2>/dev/null | head -n 1)
  [ -n "$has_res" ] && set -- "$@" -S "$d/res"
  [ -s "$d/R.txt" ] || [ -n "$has_res" ] || continue   # no resources -> no R class
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  case ":$pkgs:" in *":$p:"*) ;; *) pkgs=${pkgs:+$pkgs:}$p ;; esac
done

aapt package -f -m --auto-add-overlay --no-crunch \
  --min-sdk-version "$MIN_SDK" --target-sdk-version "$TARGET_SDK" \
  -M "$PWD/src/main/AndroidManifest.xml" "$@" -A "$T/android/assets" -I "$FW" \
  -J "$T/generated-sources/r" --extra-packages "$pkgs" \
  --output-text-symbols "$T/android" -F "$T/android/resources.ap_"

# "Merged" manifest = the app's own plus <uses-sdk> (Robolectric takes targetSdkVersion from this
# text file; the support 28 library manifests add nothing a test needs).
if grep -q '<uses-sdk' src/main/AndroidManifest.xml; then
  cp src/main/AndroidManifest.xml "$T/android/AndroidManifest.xml"
else
  sed -z "s|\(<manifest[^>]*>\)|\1\n    <uses-sdk android:minSdkVersion=\"$MIN_SDK\" android:targetSdkVersion=\"$TARGET_SDK\" />|" \
    src/main/AndroidManifest.xml > "$T/android/AndroidManifest.xml"
fi

cat > "$T/generated-test-resources/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$T/android/AndroidManifest.xml
android_merged_assets=$T/android/assets
android_resource_apk=$T/android/resources.ap_
android_custom_package=$PKG
EOF
echo "android-prep: $i aars unpacked; R for $PKG and $(echo "$pkgs" | tr ':' '\n' | wc -l) library packages"

#!/usr/bin/env bash
# Android resource/AAR preparation for a Maven + Robolectric build (no Gradle, no Android SDK).
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin has copied
#   compile-scope AARs to  <build>/aar/main/*.aar   and   test-only AARs to  <build>/aar/test/*.aar
# It
#   1. unpacks every AAR next to itself (<build>/aar/main/<name>/...)
#   2. puts the AARs' classes (classes.jar + libs/*.jar) into <build>/classes (main) or <build>/test-classes (test-only)
#   3. links src/main/res + every AAR's res with Debian's aapt (v1) against framework-res.apk (API 29):
#        R.java with final ids for the app and for each AAR package (-> <build>/generated-sources/r)
#        a resource APK (-> <build>/android/resources.ap_)
#   4. writes <build>/test-classes/com/android/tools/test_config.properties, which Robolectric reads to find the
#      manifest, the resource APK, the assets and the R package (the same file the Android Gradle plugin writes).
# Needs: bash, unzip, sed, sort, paste; aapt and android-framework-res (Debian packages).
set -euo pipefail

base=${1:?usage: android-prep.sh <project basedir> <build dir>}
out=${2:?usage: android-prep.sh <project basedir> <build dir>}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

manifest=$base/src/main/AndroidManifest.xml
res=$base/src/main/res
assets=$base/src/main/assets
gen=$out/generated-sources/r
apk=$out/android/resources.ap_

command -v "$AAPT" >/dev/null || { echo "android-prep: '$AAPT' not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-prep: $FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

manifest_package() { sed -n 's/^\(.*[[:space:]]\)\{0,1\}package="\([^"]*\)".*/\2/p' "$1" | head -n 1; }

# 1 + 2: unpack AARs, extract their classes into the given class directory
unpack_aars() { # <dir with *.aar> <class output dir>
  local aar d jar
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    d=${aar%.aar}
    rm -rf "$d" && mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
}
unpack_aars "$out/aar/main" "$out/classes"
unpack_aars "$out/aar/test" "$out/test-classes"

# 3: aapt. The app's res comes first (it wins over the libraries'), then each AAR's res as an overlay.
lib_res=() lib_assets=() packages=()
for d in "$out"/aar/main/*/; do
  d=${d%/}
  if [ -d "$d/res" ]; then lib_res+=(-S "$d/res"); fi
  if [ -d "$d/assets" ]; then lib_assets+=(-A "$d/assets"); fi
  # every AAR whose R.txt is not empty gets its own R class (androidx.appcompat.R, ...), with the app's final ids
  if [ -s "$d/R.txt" ]; then
    p=$(manifest_package "$d/AndroidManifest.xml")
    if [ -n "$p" ]; then packages+=("$p"); fi
  fi
done
app_assets=()
if [ -d "$assets" ]; then app_assets=(-A "$assets"); fi   # the app's assets first, then the AARs'
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

rm -rf "$gen" && mkdir -p "$gen" "$(dirname "$apk")"
cmd=("$AAPT" package -f -m --auto-add-overlay
     -M "$manifest" -I "$FRAMEWORK_RES"
     -S "$res" "${lib_res[@]}" "${app_assets[@]}" "${lib_assets[@]}"
     -J "$gen" -F "$apk")
if [ -n "$extra" ]; then cmd+=(--extra-packages "$extra"); fi
printf '%q ' "${cmd[@]}" > "$out/android/aapt-command.txt"; echo >> "$out/android/aapt-command.txt"
"${cmd[@]}"

# 4: Robolectric's build-system config (absolute paths)
cfg=$out/test-classes/com/android/tools/test_config.properties
mkdir -p "$(dirname "$cfg")"
cat > "$cfg" <<PROPS
android_merged_manifest=$manifest
android_merged_resources=$res
android_merged_assets=$assets
android_resource_apk=$apk
android_custom_package=$(manifest_package "$manifest")
PROPS

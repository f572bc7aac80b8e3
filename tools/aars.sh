#!/bin/bash
# AAR support for a plain Maven build (needs: bash, unzip, perl, Debian's aapt + android-framework-res).
#  aars.sh unpack AAR_FILES_DIR AARS_DIR CLASSES_DIR [SKIP_DIR]
#     unpacks every AAR_FILES_DIR/*.aar into AARS_DIR/<g.a-v>/, rewrites the few aapt2-only forms
#     of its res/ that aapt v1 rejects, merges its classes.jar + libs/*.jar into CLASSES_DIR;
#     AARs whose file name is also in SKIP_DIR are skipped.
#  aars.sh aapt SRC_MAIN TARGET APP_PACKAGE AARS_DIR [MORE_PACKAGES]
#     aapt v1: R.java for APP_PACKAGE, MORE_PACKAGES (colon-separated) and every AAR package
#     (TARGET/generated-sources/r), binary resource APK TARGET/resources.ap_, Robolectric's
#     com/android/tools/test_config.properties
set -euo pipefail
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

fix_res() {
  [ -d "$1/res" ] || return 0
  find "$1/res" -path '*/values*/*.xml' -print0 | xargs -0 -r perl -0pi -e '
    s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;                 # <id/> shorthand
    s{<id name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
    s{<attr format="[^"]*" name="(android:[^"]+)"}{<attr name="$1"}g;          # format= on android: attrs
    s{<attr name="(android:[^"]+)" format="[^"]*"}{<attr name="$1"}g;'
  # aapt v1 does not resolve forward references to ids that a later element declares with @+id
  find "$1/res" -name '*.xml' ! -path '*/values*/*' -print0 | xargs -0 -r perl -pi -e 's{"\@id/}{"\@+id/}g'
}

cmd_unpack() {
  local files=$1 aars=$2 classes=$3 skip=${4:-}
  mkdir -p "$aars" "$classes"
  for f in "$files"/*.aar; do
    [ -e "$f" ] || continue
    [ -n "$skip" ] && [ -e "$skip/$(basename "$f")" ] && continue
    local d="$aars/$(basename "$f" .aar)"
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"; fix_res "$d"
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$classes"; fi
    done
  done
  rm -f "$classes/META-INF/MANIFEST.MF" "$classes/module-info.class"
}

cmd_aapt() {
  local base; base=$(cd "$1" && pwd); local t=$2 pkg=$3 aars=$4 more=${5:-}
  local gen=$t/generated-sources/r
  rm -rf "$gen"; mkdir -p "$gen" "$t/test-classes/com/android/tools" "$t/assets"
  local res_args=(-S "$base/res")   # first -S wins on duplicates: app res overrides libraries'
  local pkgs=() d m p
  for d in "$aars"/*/; do
    m="$d/AndroidManifest.xml"; [ -f "$m" ] || continue
    p=$(tr '\n' ' ' < "$m" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    [ -n "$p" ] && pkgs+=("$p")
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  done
  local assets=$base/assets; [ -d "$assets" ] || assets=$t/assets
  [ -n "$more" ] && pkgs+=(${more//:/ })
  local extra; extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$pkg" | paste -sd: -)
  aapt package -f -m --auto-add-overlay \
    -M "$base/AndroidManifest.xml" "${res_args[@]}" -A "$assets" \
    -I "$FRAMEWORK" -J "$gen" --extra-packages "$extra" -F "$t/resources.ap_"
  cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/AndroidManifest.xml
android_merged_assets=$assets
android_resource_apk=$t/resources.ap_
android_custom_package=$pkg
PROPS
  echo "aars.sh: $(find "$gen" -name R.java | wc -l) R.java files from $(( ${#res_args[@]} / 2 )) res dirs"
}

c=$1; shift; "cmd_$c" "$@"

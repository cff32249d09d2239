#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (their classes.jar into the class output folders)
# and links the app's resources with theirs through Debian's aapt: R.java for every package and
# the resource table that Robolectric loads (target/resources.ap_).
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target=${1:-$root/target}
aars=$target/aar
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes" "$gen"
# The app's res plus values/public.xml and ids.xml made from resources/*.java: every literal id in
# ViewIds, LayoutIds, MenuIds and IdResources that a res folder defines keeps its number.
res=$target/app-res
rm -rf "$res"; cp -r "$root/src/main/res" "$res"; mkdir -p "$res/values"
consts() { sed -n -E 's/.*static final int ([A-Za-z0-9_]+) = ([0-9]+);.*/\1 \2/p' "$root/src/main/java/com/brarorel/core/resources/$1.java"; }
defined() { # type name: does any res folder define it?
  case $1 in
    layout|menu) for f in "$root"/src/main/res/$1*/"$2".xml "$aars"/*/res/$1*/"$2".xml; do [ -e "$f" ] && return 0; done; return 1 ;;
    array) grep -qs "name=\"$2\"" "$root"/src/main/res/values*/*.xml ;;
    *) true ;;
  esac
}
{
  echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  for pair in id:ViewIds layout:LayoutIds menu:MenuIds array:IdResources; do
    type=${pair%%:*}
    consts "${pair#*:}" | while read -r name value; do
      if defined "$type" "$name"; then printf '    <public type="%s" name="%s" id="0x%08x" />\n' "$type" "$name" "$value"; fi
    done
  done
  echo '</resources>'
} > "$res/values/public.xml"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  consts ViewIds | while read -r name value; do printf '    <item type="id" name="%s" />\n' "$name"; done
  echo '</resources>'
} > "$res/values/ids_pinned.xml"
res_args=(-S "$res")
packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$aars/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  fi
  out=$target/classes
  case $name in androidx.test.*) out=$target/test-classes ;; esac
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$out" -x "META-INF/*" 2>/dev/null || [ $? -eq 11 ]; fi
  case $name in androidx.test.*) continue ;; esac
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$gen" -F "$target/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.brarorel.core
PROPS

#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class paths and makes R with Debian's aapt.
# Called by the pom in generate-sources: prepare-android.sh <basedir> <target dir>
set -euo pipefail
base="$1"; target="$2"
fw=/usr/share/android-framework-res/framework-res.apk
unpacked="$target/aars/unpacked"
mkdir -p "$unpacked" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack() { # aar file, classes destination
  local aar="$1" dest="$2" name
  name=$(basename "$aar" .aar)
  if [ ! -d "$unpacked/$name" ]; then
    mkdir -p "$unpacked/$name"
    unzip -qo "$aar" -d "$unpacked/$name"
  fi
  [ -f "$unpacked/$name/classes.jar" ] && unzip -qo "$unpacked/$name/classes.jar" -d "$dest"
  return 0
}

res_args=(); packages=()
for aar in "$target"/aars/main/*.aar; do
  unpack "$aar" "$target/classes"
  name=$(basename "$aar" .aar)
  if [ -d "$unpacked/$name/res" ] && [ -n "$(ls -A "$unpacked/$name/res")" ]; then
    res_args+=(-S "$unpacked/$name/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$unpacked/$name/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$target"/aars/test/*.aar; do
  [ -f "$target/aars/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  --extra-packages "$extra" -I "$fw" "${assets[@]}" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

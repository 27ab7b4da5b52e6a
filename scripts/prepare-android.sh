#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (their classes go to target/classes, androidx.test's to
# target/test-classes), then runs aapt once: R for the app and each AAR, and the resource package Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/aar-unpacked; gen=target/generated-sources/r
mkdir -p "$out" "$gen" target/classes target/test-classes
res_args=(); pkgs=()
for aar in target/aar/*.aar; do
  name=$(basename "$aar" .aar); dir="$out/$name"
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
  dest=target/classes; case "$name" in androidx.test*) dest=target/test-classes;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$dest" -x 'META-INF/*'
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [ "$dest" = target/classes ]; then
    res_args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets \
  -F target/resources.ap_

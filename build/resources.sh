#!/usr/bin/env bash
# Puts the support library's AARs on the class paths and compiles the resources with aapt:
# R for the app and for the libraries that read their own R, and target/resources.ap_ for Robolectric.
# Run by Maven (generate-sources) from the project's root; $1 is the framework-res.apk to link against,
# $2 the build directory.
set -euo pipefail
framework="$1"
target="$2"
unpacked="$target/aar/unpacked"
res_args=(-S src/main/res)
for scope in main test; do
  classes="$target/classes"; [ "$scope" = test ] && classes="$target/test-classes"
  mkdir -p "$classes"
  [ -d "$target/aar/$scope" ] || continue
  while IFS= read -r aar; do
    dir="$unpacked/$scope/${aar#$target/aar/$scope/}"
    dir="${dir%.aar}"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      unzip -qo "$aar" -d "$dir"
    fi
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
    if [ "$scope" = main ] && [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
  done < <(find "$target/aar/$scope" -name '*.aar' | sort)
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" "${res_args[@]}" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout

#!/usr/bin/env bash
# Android build step that Maven can't do: unpacks the AARs that maven-dependency-plugin copied to
# target/aars (their classes go into target/classes, so javac and surefire see them), then runs
# Debian's aapt to write R.java for the app and every library package, and the resource package
# (app.ap_) that Robolectric loads. Usage: build/android.sh <target dir>
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
out=$target/aar
gen=$target/generated-sources/r
mkdir -p "$out" "$target/classes" "$gen"
res=()
packages=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$out/$name
    if [ ! -f "$dir/.unpacked" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$target/classes"; fi
        done
        touch "$dir/.unpacked"
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    # AndroidX resources clash with the support library's attrs; their R classes are still written
    case $name in androidx.*) continue ;; esac
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -J "$gen" \
    -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" \
    -A "$root/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
    -F "$target/app.ap_" --extra-packages "$extra"

#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs, puts their classes on the
# class path, makes their res/ readable by Debian's aapt 1, generates R for the app and for every
# library package, and packs the resource apk (with the assets) that Robolectric loads.
# Usage: aapt.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
aar=$target/aar
rm -rf "$aar" "$target/generated-sources/r"
mkdir -p "$aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack() { # <aar file> <classes dir>
    local name dir
    name=$(basename "$1" .aar)
    dir=$aar/$name
    mkdir -p "$dir"
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    return 0
}
for f in "$target"/aars/*.aar; do unpack "$f" "$target/classes"; done
for f in "$target"/test-aars/*.aar; do
    [ -e "$target/aars/$(basename "$f")" ] || unpack "$f" "$target/test-classes"
done

# aapt 1 rejects three forms that aapt2 takes: rewrite them in the unpacked res/
res_dirs=()
packages=()
for dir in "$aar"/*/; do
    [ -f "$dir/AndroidManifest.xml" ] && [ -f "$dir/classes.jar" ] &&
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    [ -d "$dir/res" ] || continue
    find "$dir/res" -name '*.xml' -exec perl -0pi -e '
        s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
        s/(<attr name="android:[^"]+")\s+format="[^"]*"/$1/g;
        s/<attr\s+format="[^"]*"\s+(name="android:[^"]+")/<attr $1/g;
    ' {} +
    res_dirs+=(-S "$dir/res")
done

# every @+id/ declared up front, since aapt 1 rejects forward @id references
ids=$target/aar/ids/res/values
mkdir -p "$ids"
{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$base/src/main/res" "$aar"/*/res 2>/dev/null |
        sed 's/@+id\///' | sort -u | sed 's/.*/    <item type="id" name="&"\/>/'
    echo '</resources>'
} > "$ids/ids.xml"

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" -S "$target/aar/ids/res" "${res_dirs[@]}" \
    -A "$base/src/main/assets" \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" \
    --extra-packages "$extra"

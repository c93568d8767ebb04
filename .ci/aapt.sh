#!/bin/bash
# Unpacks the AARs that Maven copied (it puts none on a class path) and makes R and the resource apk with aapt.
set -e
T="$1"
cd "$T"
mkdir -p classes test-classes generated-sources/r tmp aar
RES=()
PKGS=()
unpack() { # $1 aar file, $2 where its classes go
    local d="aar/$(basename "$1" .aar)"
    if [ ! -f "$d/.done" ]; then
        rm -rf "$d"; mkdir -p "$d"
        (cd "$d" && jar xf "$OLDPWD/$1")
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && (cd "$2" && jar xf "$OLDPWD/$j" && rm -rf META-INF)
        done
        touch "$d/.done"
    fi
    [ "$2" = classes ] || return 0
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
    local p
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ -d "$d/res" ] && PKGS+=("$p")
    return 0
}
for a in aar-files/main/*.aar; do unpack "$a" classes; done
for a in aar-files/test/*.aar; do unpack "$a" test-classes; done
B=$(dirname "$T")
ASSETS=()
[ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$B/src/main/res" "${RES[@]}" "${ASSETS[@]}" \
    -J generated-sources/r --extra-packages "$EXTRA" -F resources.ap_

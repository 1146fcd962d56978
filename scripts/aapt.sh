#!/usr/bin/env bash
# Build step run by the pom (generate-sources): puts the unpacked aars' classes on the class path,
# compiles src/main/res together with the aars' res into R.java and a resource apk with Debian's
# aapt, and writes the test_config.properties through which Robolectric finds them.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
out=target
mkdir -p $out/classes $out/test-classes/com/android/tools $out/generated-sources/r

for aar in $out/aar-files/*.aar; do
    dir=$out/aars/$(basename "$aar" .aar)
    [ -d "$dir" ] || (mkdir -p "$dir" && cd "$dir" && jar xf "$OLDPWD/$aar")
done

res=(-S src/main/res)
packages=(com.dmcbig.mediapicker)
for dir in $out/aars/*/; do
    name=$(basename "$dir")
    dest=$out/classes
    case $name in *.monitor-*|*.espresso-idling-resource-*) dest=$out/test-classes ;; esac
    for jar in "$dir"classes.jar "$dir"libs/*.jar; do
        [ -f "$jar" ] && (cd $dest && jar xf "$OLDPWD/$jar")
    done
    rm -rf $dest/META-INF
    if [ -d "${dir}res" ] && [ -n "$(ls -A "${dir}res")" ]; then
        res+=(-S "${dir}res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${dir}AndroidManifest.xml" | head -1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I "$framework" -J $out/generated-sources/r -F $out/resources.ap_ \
    --extra-packages "$extra"

cat > $out/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.elvozo
PROPS

#!/usr/bin/env bash
# Run by the Maven build (generate-sources): unpacks the AARs that copy-dependencies left in
# target/aars, links the app's resources with every AAR's through Debian's aapt (R sources and a
# resource apk for Robolectric), builds the MakSekure stand-in library and writes Robolectric's
# test_config.properties. Argument: the JDK home, for the JNI headers.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
jdk=$1
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/native

res=()
packages=()
for f in $t/aars/*.aar; do
    d=$t/aar/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d $t/classes
    done
    [ -d "$d/res" ] && res+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
rm -rf $t/classes/META-INF

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -F $t/resources.ap_ -J $t/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" \
    stubs/native/MakSekure.c -o $t/native/libMakSekure.so

cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$t/resources.ap_
android_custom_package=mirirex.glare.photo.effect
PROPS

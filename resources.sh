#!/bin/bash
# Does an Android build's resource step for Maven: unpacks each AAR that Maven copied into
# target/aars, puts its classes on the class path, makes R and the resource package with Debian's
# aapt, and tells Robolectric where they are.
set -e
cd "$(dirname "$0")"
res=(-S src/main/res)
packages=()
for file in target/aars/*.aar; do
    aar="${file%.aar}"
    rm -rf "$aar"
    unzip -qo "$file" -d "$aar"
    if [ -f "$aar/classes.jar" ]; then
        unzip -qo "$aar/classes.jar" -d target/classes -x 'META-INF/*'
    fi
    if [ -d "$aar/res" ]; then
        res+=(-S "$aar/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
done
mkdir -p target/generated-sources/r target/classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    -F target/resources.ap_ --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > target/classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.dorlavia.healthybreakfastrecipes
END

#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (listed by maven-dependency-plugin) and makes R and the
# resource APK with Debian's aapt; writes the config that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
res=(-S src/main/res)
packages=()
unpack() { # $1: file listing AAR paths, $2: folder that takes their classes
    local aar dir
    for aar in $(tr ':' ' ' < "$1"); do
        dir=target/aar/$(basename "$aar" .aar)
        rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qqo "$dir/classes.jar" -d "$2"
        if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
            res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
}
mkdir -p target/aar target/classes target/test-classes/com/android/tools target/generated-sources/r
unpack target/aars-main.txt target/classes
unpack target/aars-test.txt target/test-classes
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.welrofen.generalknowledgebook
END

#!/usr/bin/env bash
# Puts the AAR libraries on the class path and links all resources with Debian's aapt.
#   aars.sh unpack            unzip each AAR copied by maven-dependency-plugin into target/aar/<scope>/<name>
#   aars.sh link <framework>  unzip their classes into target/(test-)classes, then make R and the resource apk
set -euo pipefail
cd "$(dirname "$0")/.."
t=target

case "$1" in
unpack)
    for scope in main test; do
        for aar in "$t/aars/$scope"/*.aar; do
            [ -e "$aar" ] || continue
            dir="$t/aar/$scope/$(basename "$aar" .aar)"
            rm -rf "$dir" && mkdir -p "$dir"
            unzip -qo "$aar" -d "$dir"
        done
    done
    ;;
link)
    framework="$2"
    res=(-S src/main/res)
    packages=()
    for scope in main test; do
        classes="$t/classes"; [ "$scope" = test ] && classes="$t/test-classes"
        mkdir -p "$classes"
        for dir in "$t/aar/$scope"/*/; do
            [ -d "$dir" ] || continue
            for jar in "$dir"classes.jar "$dir"libs/*.jar; do
                [ -e "$jar" ] || continue
                # unzip exits 11 when a jar has no META-INF to leave out
                unzip -qo "$jar" -d "$classes" -x 'META-INF/*' || [ $? -eq 11 ]
            done
            [ "$scope" = main ] || continue
            [ -d "$dir"res ] && res+=(-S "${dir}res")
            packages+=("$(grep -o 'package="[^"]*"' "${dir}AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
        done
    done
    mkdir -p "$t/generated-sources/r"
    aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
        -J "$t/generated-sources/r" -F "$t/resources.ap_" \
        --extra-packages "$(IFS=:; echo "${packages[*]}")" "${res[@]}"
    config="$t/test-classes/com/android/tools"
    mkdir -p "$config"
    cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=studio.briretix.whatchat
PROPS
    ;;
esac

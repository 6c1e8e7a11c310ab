#!/usr/bin/env bash
# Runs in Maven's generate-sources (pom.xml): unpacks the AARs that maven-dependency-plugin
# copied into target/aars, puts their classes into target/classes (those in target/test-aars,
# which only the tests use, into target/test-classes), and runs Debian's aapt on the
# app's manifest, resources and assets with the AARs' resources. It writes R for the app and each
# library package into target/generated-sources/r and the resource APK that Robolectric reads
# (src/test/resources/com/android/tools/test_config.properties) to target/resources.ap_.
set -euo pipefail
target=${1:-target}
framework=/usr/share/android-framework-res/framework-res.apk
# src/main/java holds these two R classes already.
given_r=" androidx.cardview androidx.lifecycle.viewmodel.savedstate "

mkdir -p "$target/classes" "$target/generated-sources/r"
res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
    done
    if [ -d "$dir/res" ]; then
        # aapt 1 takes <item type="id"/> where some AARs write <id/>.
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$dir/res")
    fi
    package=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    case "$given_r" in
        *" $package "*) ;;
        *) packages+=("$package") ;;
    esac
done

# The AARs that only the tests use (Robolectric's androidx.test) go onto the test classpath.
mkdir -p "$target/test-classes"
for aar in "$target"/test-aars/*.aar; do
    unzip -q -o -d "$target/test-aars" "$aar" classes.jar
    unzip -q -o "$target/test-aars/classes.jar" -d "$target/test-classes"
    rm "$target/test-aars/classes.jar"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I "$framework" -J "$target/generated-sources/r" --extra-packages "$extra" \
    -F "$target/resources.ap_"

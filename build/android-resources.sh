#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-files, puts their classes in target/classes
# (Maven puts no AAR on a class path), and builds the Android resources with Debian's aapt, as the Android Gradle plugin would:
# merges src/main/res with the res/ of each unpacked AAR (target/aar), writes the resource apk
# that Robolectric loads, R for the app's code and an R for each library that reads its own
# resources, and the test_config.properties through which Robolectric finds the apk.
# Usage: build/android-resources.sh <basedir> <build directory>
set -euo pipefail
base=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen" "$target/test-classes/com/android/tools"

rm -rf "$target/aar" && mkdir -p "$target/aar" "$target/classes"
for file in "$target"/aar-files/*.aar; do
	dir=$target/aar/$(basename "$file" .aar)
	unzip -q -o "$file" -d "$dir"
	for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
		[ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
	done
	# aapt reads an id declared as <item type="id">, not as <id>.
	[ -d "$dir/res/values" ] && sed -i 's/<id name=/<item type="id" name=/g' "$dir"/res/values/*.xml
done

res=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aar/*/; do
	[ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] && res+=(-S "$aar/res")
	# A library whose R.txt names resources reads its R at run time.
	if [ -s "$aar/R.txt" ]; then
		package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
		# cardview's R is in the sources with fixed ids (src/main/res/values/public.xml).
		[ -n "$package" ] && [ "$package" != androidx.cardview ] && packages+=("$package")
	fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay --no-version-vectors \
	-M "$base/src/main/AndroidManifest.xml" "${res[@]}" -I "$framework" \
	-J "$gen" --custom-package com.obretor.androidcv.app --extra-packages "$extra" \
	-F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
PROPERTIES

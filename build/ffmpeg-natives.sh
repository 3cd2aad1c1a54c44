#!/usr/bin/env bash
# Puts the FFmpeg libraries that CVApplication loads through ReLinker (System.loadLibrary) on
# target/natives, the tests' java.library.path. Where Maven served the natives of this platform
# (linux-x86_64, copied to target/natives-jars), they are extracted under the names loadLibrary
# looks for. Elsewhere (linux-arm64, which FFmpeg 4.1-1.4.4 is not served for) the names get empty
# stand-in libraries built with gcc, so the app starts and only FFmpeg's own calls fail.
# Usage: build/ffmpeg-natives.sh <build directory>
set -euo pipefail
target=$1
natives=$target/natives
rm -rf "$natives" && mkdir -p "$natives"
libraries="avutil swresample avcodec swscale postproc avformat avfilter avdevice"
jars=$(ls "$target"/natives-jars/*.jar 2>/dev/null || true)
if [ -n "$jars" ]; then
	for jar in $jars; do
		unzip -q -o -j "$jar" '*.so*' -d "$natives"
	done
	for library in $libraries; do
		for file in "$natives"/lib$library.so.*; do
			[ -f "$file" ] && cp "$file" "$natives/lib$library.so"
		done
	done
else
	for library in $libraries; do
		for name in $library jni$library; do
			gcc -shared -o "$natives/lib$name.so" -x c /dev/null
		done
	done
fi

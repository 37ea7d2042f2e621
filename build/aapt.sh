#!/usr/bin/env bash
# Makes the resource table and R from AndroidManifest.xml, res/ and the assets, with Debian's aapt.
# Usage: aapt.sh OUT_DIR ASSETS_DIR
set -eu
out=$1 assets=$2
framework=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
cd "$(dirname "$0")/.."
mkdir -p "$out/gen"
aapt package -f -m -M AndroidManifest.xml -S res -A "$assets" -I "$framework" -F "$out/resources.ap_" -J "$out/gen"

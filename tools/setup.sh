#!/usr/bin/env bash
# Installs the Debian packages the build needs (aapt and the framework resources it compiles against,
# unzip for the AARs) when they are missing.
set -euo pipefail
need=()
for p in aapt android-framework-res unzip; do
  dpkg -s "$p" >/dev/null 2>&1 || need+=("$p")
done
if [ ${#need[@]} -gt 0 ]; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y "${need[@]}"
fi

#!/usr/bin/env bash
# Installs what the build, the tests and the start use, from Debian's packages, when missing:
# aapt and the framework resources it links against, prosody (and its modules) for the chat.
set -euo pipefail
need=()
command -v aapt >/dev/null || need+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
command -v unzip >/dev/null || need+=(unzip)
command -v prosody >/dev/null || need+=(prosody)
[ -d /usr/lib/prosody/modules/mod_privacy_lists ] || need+=(prosody-modules)
command -v openssl >/dev/null || need+=(openssl)
if [ ${#need[@]} -gt 0 ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${need[@]}" >/dev/null
  # The package's own service would hold port 5222; build/chat/start.sh runs its own prosody.
  service prosody stop >/dev/null 2>&1 || true
fi

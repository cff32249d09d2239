#!/usr/bin/env bash
# Stops the chat server that build/chat/start.sh started for this build dir (its pid file).
#   bash build/chat/stop.sh [build dir, default target]
# Accounts, rooms and history stay in <build dir>/chat/data; delete that folder for a clean server.
set -euo pipefail
root=$(cd "$(dirname "$0")/../.." && pwd)
run=${1:-$root/target}/chat
pid=$(cat "$run/prosody.pid" 2>/dev/null || true)
if [ -z "$pid" ] || ! kill -0 "$pid" 2>/dev/null; then
  echo "chat server not running"; rm -f "$run/prosody.pid"; exit 0
fi
kill "$pid"
for _ in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
if kill -0 "$pid" 2>/dev/null; then kill -9 "$pid"; fi
rm -f "$run/prosody.pid" "$run/prosody.sock"
echo "chat server stopped (pid $pid)"

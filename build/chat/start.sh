#!/usr/bin/env bash
# Starts the loopback chat server (Debian's prosody, XMPP domain chat.app.example, c2s port 5222
# with STARTTLS required) for the app under Robolectric, and makes sure its rooms exist.
#   bash build/chat/start.sh [build dir, default target]
# Environment: CHAT_ADDRESS (loopback address to listen on, default 127.0.0.1; must be the address
# the JVM hosts file gives chat.app.example), CHAT_ADMINS (more admin JIDs or localparts, comma
# separated), CHAT_ROOMS (default "main flood photos").
# Uses <build dir>/certs from build/certs.sh (the app's JVM trusts <build dir>/certs/truststore.p12)
# and keeps config, data, pid, log and admin socket in <build dir>/chat. Safe to run again: a running
# server is kept, missing rooms and the admin account are added.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
root=$(cd "$here/../.." && pwd)
target=$(mkdir -p "${1:-$root/target}" && cd "${1:-$root/target}" && pwd)
run=$target/chat
certs=$target/certs
address=${CHAT_ADDRESS:-127.0.0.1}
domain=chat.app.example
muc=conference.$domain
rooms=(${CHAT_ROOMS:-main flood photos})
cfg=$run/prosody.cfg.lua
ctl() { prosodyctl --config "$cfg" "$@"; }
accepts() { timeout 1 bash -c "exec 3<>/dev/tcp/$address/5222" 2>/dev/null; }

command -v prosody >/dev/null || { echo "prosody is not installed (apt-get install prosody prosody-modules)" >&2; exit 1; }
out=$(bash "$root/build/certs.sh" "$target" 2>&1) || { echo "$out" >&2; exit 1; }
openssl x509 -in "$certs/cert.pem" -noout -ext subjectAltName 2>/dev/null | grep -q "DNS:$domain" \
  || { echo "$certs/cert.pem has no SAN $domain: delete $certs and run again" >&2; exit 1; }

mkdir -p "$run/data"
{
  echo "-- Written by build/chat/start.sh from build/chat/prosody.cfg.lua; edit that file, not this one."
  printf 'local CHAT_RUN_DIR, CHAT_CERT_DIR, CHAT_MODULE_DIR = "%s", "%s", "%s"\n' "$run" "$certs" "$here/modules"
  printf 'local CHAT_ADDRESS, CHAT_ADMINS = "%s", "%s"\n' "$address" "${CHAT_ADMINS:-}"
  cat "$here/prosody.cfg.lua"
} > "$cfg.new"
mv "$cfg.new" "$cfg"

pid=$(cat "$run/prosody.pid" 2>/dev/null || true)
if [ -n "$pid" ] && kill -0 "$pid" 2>/dev/null && accepts; then
  echo "chat server already running (pid $pid) on $address:5222"
else
  if accepts; then
    echo "port $address:5222 is taken by another process; stop it first" >&2; exit 1
  fi
  rm -f "$run/prosody.pid" "$run/prosody.sock"
  setsid prosody --config "$cfg" -F >>"$run/prosody.out" 2>&1 </dev/null &
  for _ in $(seq 100); do accepts && [ -S "$run/prosody.sock" ] && [ -s "$run/prosody.pid" ] && break; sleep 0.1; done
  if ! accepts; then
    echo "chat server did not start; see $run/prosody.err and $run/prosody.out:" >&2
    tail -n 20 "$run/prosody.err" "$run/prosody.out" >&2 2>/dev/null || true
    exit 1
  fi
  echo "chat server started (pid $(cat "$run/prosody.pid")) on $address:5222, domain $domain"
fi

# Rooms: public, persistent, non-anonymous (the muc_room_default_* options), saved to storage so
# that disco#items on the MUC service lists them, with the room name capitalised. (">" runs the
# line in prosody's global environment.)
lua=">local muc = prosody.hosts['$muc'].modules.muc; local made = {}"
for r in "${rooms[@]}"; do
  lua+="; if not muc.get_room_from_jid('$r@$muc') then local room = muc.create_room('$r@$muc');"
  lua+=" room:set_name((('$r'):gsub('^%l', string.upper))); room:save(true); made[#made + 1] = '$r' end"
done
# mod_muc lists rooms in disco#items from a cache that the first save of any room after a restart
# would otherwise leave holding that room only: put every public room in it now.
lua+="; for room in muc.all_rooms() do if room:get_public() then room:save() end end"
lua+="; return true, 'rooms created: ' .. (#made > 0 and table.concat(made, ' ') or 'none')"
ctl shell "$lua"
ctl shell muc list "$muc" | grep "@" | sort | sed "s/^/  room /"

# Admin account for tests (server admin = owner of every room).
if ! ctl shell user list "$domain" 2>/dev/null | grep -qx "admin@$domain"; then
  ctl register admin "$domain" admin && echo "account admin@$domain created (password admin)"
fi
echo "create or update an account: prosodyctl --config $cfg register <localpart> $domain <password>"
echo "JVM: -Djavax.net.ssl.trustStore=$certs/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit"

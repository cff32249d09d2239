#!/usr/bin/env bash
# A command on the chat server that build/chat/start.sh runs for a build dir (default target), for the
# app server stand-in's assign page (AssignHandler). About 0.1 s.
#   bash build/chat/chatctl.sh [-b <build dir>] affiliation <room> <user> <owner|admin|member|none|outcast>
#       (room or user: localpart or JID)
set -euo pipefail
root=$(cd "$(dirname "$0")/../.." && pwd)
target=$root/target
if [ "${1:-}" = "-b" ]; then target=$2; shift 2; fi
cfg=$target/chat/prosody.cfg.lua
domain=chat.app.example
muc=conference.$domain
[ -f "$cfg" ] || { echo "no $cfg: run build/chat/start.sh first" >&2; exit 1; }
safe() { [[ $1 =~ ^[A-Za-z0-9._@/-]+$ ]] || { echo "unsupported characters in '$1'" >&2; exit 2; }; }
room_jid() { safe "$1"; case $1 in *@*) echo "$1" ;; *) echo "$1@$muc" ;; esac; }
user_jid() { safe "$1"; case $1 in *@*) echo "$1" ;; *) echo "$1@$domain" ;; esac; }

cmd=${1:-}; shift || true
case $cmd in
  affiliation)
    [ $# -eq 3 ] || { echo "usage: affiliation <room> <user> <affiliation>" >&2; exit 2; }
    case $3 in owner|admin|member|none|outcast) ;; *) echo "bad affiliation $3" >&2; exit 2 ;; esac
    room=$(room_jid "$1"); user=$(user_jid "$2")
    prosodyctl --config "$cfg" shell ">local room = prosody.hosts['$muc'].modules.muc.get_room_from_jid('$room'); if not room then return nil, 'no such room' end; return room:set_affiliation(true, '$user', '$3')" ;;
  *)
    sed -n '2,5p' "$0" >&2; exit 2 ;;
esac

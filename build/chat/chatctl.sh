#!/usr/bin/env bash
# Commands on the chat server that build/chat/start.sh runs for a build dir (default target), for the
# app server stand-in and tests. Each takes about 0.1 s.
#   bash build/chat/chatctl.sh [-b <build dir>] register <localpart> <password>
#       create the account <localpart>@chat.app.example or set its password (works stopped or running)
#   ... affiliation <room> <user> <owner|admin|member|none|outcast>   (room or user: localpart or JID)
#   ... members-only <room> <true|false>    (true: joins without membership get registration-required)
#   ... rooms                               (the rooms of conference.chat.app.example)
# The first is just: prosodyctl --config <build dir>/chat/prosody.cfg.lua register <localpart> chat.app.example <password>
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
room_lua() { echo "local room = prosody.hosts['$muc'].modules.muc.get_room_from_jid('$1'); if not room then return nil, 'no such room' end"; }
shell() { prosodyctl --config "$cfg" shell ">$1"; }

cmd=${1:-}; shift || true
case $cmd in
  register)
    [ $# -eq 2 ] || { echo "usage: register <localpart> <password>" >&2; exit 2; }
    prosodyctl --config "$cfg" register "$1" "$domain" "$2" ;;
  affiliation)
    [ $# -eq 3 ] || { echo "usage: affiliation <room> <user> <affiliation>" >&2; exit 2; }
    case $3 in owner|admin|member|none|outcast) ;; *) echo "bad affiliation $3" >&2; exit 2 ;; esac
    room=$(room_jid "$1"); user=$(user_jid "$2")
    shell "$(room_lua "$room"); return room:set_affiliation(true, '$user', '$3')" ;;
  members-only)
    [ $# -eq 2 ] && [[ $2 =~ ^(true|false)$ ]] || { echo "usage: members-only <room> <true|false>" >&2; exit 2; }
    room=$(room_jid "$1")
    shell "$(room_lua "$room"); room:set_members_only($2); room:save(true); return true, 'members-only $2'" ;;
  rooms)
    prosodyctl --config "$cfg" shell muc list "$muc" ;;
  *)
    sed -n '2,9p' "$0" >&2; exit 2 ;;
esac

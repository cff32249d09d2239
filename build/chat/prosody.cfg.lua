-- Prosody 0.12 configuration of the loopback chat server (XMPP domain chat.app.example).
-- build/chat/start.sh copies it to <run dir>/prosody.cfg.lua with two lines in front that set
-- CHAT_RUN_DIR, CHAT_CERT_DIR, CHAT_MODULE_DIR (build/chat/modules), CHAT_ADDRESS and CHAT_ADMINS, so
-- that prosody and every prosodyctl call work with `--config <run dir>/prosody.cfg.lua` and no
-- environment. (Used in place, it reads environment variables of the same names: ENV_x = getenv.)

local run_dir = CHAT_RUN_DIR or ENV_CHAT_RUN_DIR or error("CHAT_RUN_DIR is not set")
local cert_dir = CHAT_CERT_DIR or ENV_CHAT_CERT_DIR or (run_dir .. "/../certs")
local address = CHAT_ADDRESS or ENV_CHAT_ADDRESS or "127.0.0.1"
local domain = "chat.app.example"

plugin_paths = { CHAT_MODULE_DIR or ENV_CHAT_MODULE_DIR or (prosody.config_file:match("^(.*)/") .. "/modules") }

-- Runs as the calling user (root in the build container); everything lives in the run dir.
run_as_root = true
data_path = run_dir .. "/data"
pidfile = run_dir .. "/prosody.pid"
log = {
	{ levels = { min = ENV_CHAT_LOG_LEVEL or "info" }, to = "file", filename = run_dir .. "/prosody.log" };
	{ levels = { min = "error" }, to = "file", filename = run_dir .. "/prosody.err" };
}
admin_socket = run_dir .. "/prosody.sock"

-- c2s on the loopback address only, plain port 5222 with STARTTLS; no s2s, no HTTP, no direct TLS.
interfaces = { address }
local_interfaces = { address }
c2s_ports = { 5222 }
c2s_direct_tls_ports = { }
modules_disabled = { "s2s", "s2s_auth_certs", "dialback" }

-- Certificate made by build/certs.sh (SANs chat.app.example, conference.chat.app.example).
certificates = cert_dir
ssl = {
	certificate = cert_dir .. "/cert.pem";
	key = cert_dir .. "/key.pem";
}
c2s_require_encryption = true
allow_unencrypted_plain_auth = false

-- Accounts come from the app server stand-in (reg1) through `prosodyctl register`, never in-band.
authentication = "internal_hashed"
storage = "internal"
allow_registration = false

-- Server admins: room owners in every room (kick/ban). "admin" is created by start.sh for tests;
-- more bare JIDs can be given comma-separated in CHAT_ADMINS when the server starts.
local admin_jids = { "admin@" .. domain }
for jid in (CHAT_ADMINS or ENV_CHAT_ADMINS or ""):gmatch("[^,%s]+") do
	admin_jids[#admin_jids + 1] = jid:find("@") and jid or (jid .. "@" .. domain)
end
admins = admin_jids

modules_enabled = {
	"roster";        -- jabber:iq:roster
	"saslauth";      -- SCRAM-SHA-1, PLAIN (PLAIN only after TLS)
	"tls";           -- STARTTLS
	"disco";         -- XEP-0030
	"ping";          -- XEP-0199
	"smacks";        -- XEP-0198 stream management with resumption (core module in 0.12)
	"privacy_lists"; -- XEP-0016, from prosody-modules (/usr/lib/prosody/modules/mod_privacy_lists)
	"posix";         -- pidfile, signals
	"admin_shell"; "admin_socket"; -- `prosodyctl shell` (rooms, affiliations)
	-- presence, message, iq, offline, c2s are loaded automatically
}
smacks_hibernation_time = 60

VirtualHost (domain)

-- Multi-user chat: rooms public, persistent, unlocked and non-anonymous (real JIDs to everyone).
Component ("conference." .. domain) "muc"
	name = "Rooms"
	restrict_room_creation = true -- only admins (and start.sh) create rooms
	muc_room_locking = false
	muc_room_default_public = true
	muc_room_default_persistent = true
	muc_room_default_members_only = false
	muc_room_default_moderated = false
	muc_room_default_public_jids = true -- whois = anyone
	muc_room_default_history_length = 50
	max_history_messages = 50
	muc_room_default_change_subject = false
	modules_enabled = { "chat_karma" } -- build/chat/modules: karma totals from the rooms' votes
